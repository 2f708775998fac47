/*
 * Settings screen built in code: a portal picker, a job-match interval, and a username and
 * password. Each value is written to the private "PrefFile" SharedPreferences as soon as it
 * changes. The three buttons and the back key each check that a portal ID above 0 is stored before
 * leaving; otherwise they show the pleasePickPortal toast. New user opens CreateUserActivity; Save
 * and back open SearchActivity, each finishing this screen. Forgotten password asks for an e-mail
 * address, checks its format, and sends it with the portal ID through RestWebservice on a worker
 * thread, reporting the result in a toast.
 */
package braleZo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import code.Database;
import code.RestWebservice;

public class SettingsActivity extends PreferenceActivity {
	
	/**
	 * Preferences file read and written through p, under the keys portalID, username, password and
	 * jobMatchTime.
	 */
	private static final String PREF_FILE_NAME = "PrefFile";
	/**
	 * createPreference runs from onCreate before onCreate assigns p, so it loads p itself first.
	 */
	private SharedPreferences p;
	/**
	 * Created only after createPreference returns; it is used only in the portal change listener,
	 * which runs later when the user picks a portal.
	 */
	private Database db;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setPreferenceScreen(createPreference());
		setContentView(R.layout.mm_settings);
		p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		db = new Database(this);
		
		Button 	BNewUser 		= (Button) findViewById(R.id.BSettingsNewUser);
		Button	BForgotPass 	= (Button) findViewById(R.id.BSettingsForgottenPass);
		Button 	BSave 			= (Button) findViewById(R.id.BSettingsSave);
		
		BForgotPass.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// portalID reads as 0 when never stored, so any value of 0 or below counts as no
				// portal picked.
				if (p.getInt("portalID", 0) > 0){
					final EditText emailinput = new EditText(SettingsActivity.this);
					emailinput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					// Starts with the stored username, which the user can send unchanged or edit.
					emailinput.setText(p.getString("username", ""));
					new AlertDialog.Builder(SettingsActivity.this)
					.setTitle(R.string.forgotPass)
					.setMessage(R.string.emailSendingAdress)
					.setView(emailinput)
					.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Toast toast;
							// The format is checked before any request. An invalid address shows
							// validEmail, and the dialog still closes because the positive button
							// dismisses it.
							if (Patterns.EMAIL_ADDRESS.matcher(emailinput.getText().toString()).matches()){
								final RestWebservice ws = new RestWebservice();
								// the request is sent off the UI thread, and its toast shows once it has been answered
								new Thread(new Runnable() {
									public void run() {
										// The result is final so the UI-thread runnable can read
										// it to choose the toast.
										final boolean returned = ws.SendPassword(p.getInt("portalID", 0), emailinput.getText().toString());
										runOnUiThread(new Runnable() {
											public void run() {
												Toast toast;
												if (returned)
													toast = Toast.makeText(SettingsActivity.this, R.string.emailSend, Toast.LENGTH_LONG);
												else
													toast = Toast.makeText(SettingsActivity.this, R.string.emailSendFail, Toast.LENGTH_LONG);
												toast.show();
											}
										});
									}
								}).start();
							}
							else {
								toast = Toast.makeText(SettingsActivity.this, R.string.validEmail, Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
				else{
					Toast toast = Toast.makeText(SettingsActivity.this, R.string.pleasePickPortal, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		
		BNewUser.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int selectedPortal = p.getInt("portalID", 0);
				if (selectedPortal > 0) {
					Intent i = new Intent(SettingsActivity.this, CreateUserActivity.class);
					// CreateUserActivity receives the senderActivity extra with the value 1.
					i.putExtra("senderActivity",1);
					startActivity(i);
					// Finishing here removes this screen from the back stack, so back from
					// CreateUserActivity does not return to it.
					SettingsActivity.this.finish();
				}
				else{
					Toast toast = Toast.makeText(SettingsActivity.this, R.string.pleasePickPortal, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
		
		BSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int selectedPortal = p.getInt("portalID", 0);
				if (selectedPortal > 0){
					Intent i = new Intent(SettingsActivity.this, SearchActivity.class);
						startActivity(i);
						SettingsActivity.this.finish();
				}
				
				else{
					Toast toast = Toast.makeText(SettingsActivity.this, R.string.pleasePickPortal, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	private PreferenceScreen createPreference(){
		p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		
		PreferenceCategory firstCat = new PreferenceCategory(this);
		firstCat.setTitle(R.string.pickPortal);
		root.addPreference(firstCat);
		
		ListPreference JobPortal = new ListPreference(this);
		JobPortal.setEntries(getResources().getStringArray(R.array.jobportalName));
		JobPortal.setEntryValues(getResources().getStringArray(R.array.jobportalValue));
		JobPortal.setDialogTitle(R.string.pickPortal);
		JobPortal.setTitle(R.string.pickPortal);
		int selectedPortal = p.getInt("portalID", 0);
		if (selectedPortal > 0) {
			JobPortal.setValue(Integer.toString(selectedPortal));
		} else Toast.makeText(this, R.string.pleasePickPortal, Toast.LENGTH_LONG).show();
		// Switching portal clears the stored login and the favorites
		JobPortal.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				// newValue is the chosen string from jobportalValue, parsed to the int kept under
				// portalID. Username and password are blanked in the same commit.
				editor.putInt("portalID", Integer.parseInt(newValue.toString()));
				editor.putString("username", "");
				editor.putString("password", "");
				// commit writes synchronously, so the new portal is stored before the favorites
				// are deleted below.
				editor.commit();
				db.deleteAllFavorites();
				// Returning true accepts the change, so the list shows the new choice.
				return true;
			}

		});
		firstCat.addPreference(JobPortal);
		
		PreferenceCategory secoundCat = new PreferenceCategory(this);
		secoundCat.setTitle(R.string.jobmatchuser);

		root.addPreference(secoundCat);
		
		EditTextPreference jobMatchTime = new EditTextPreference(this);
		// The number keyboard is only a hint and the text can still be empty, which is why the
		// listener below parses defensively.
		jobMatchTime.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		jobMatchTime.setDialogTitle(R.string.emptyJobmatchInterval);
	    // Defaults to 60 when no interval is stored. It is shown as text because
	    // EditTextPreference edits strings.
	    jobMatchTime.setText(String.valueOf(p.getInt("jobMatchTime", 60)));
		jobMatchTime.setTitle(R.string.emptyJobmatchIntervalShort);
		jobMatchTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int interval;
				try {
					// Text that is not an int, such as "" or "99999999999", throws here. Returning
					// false then rejects the edit and leaves the stored interval unchanged.
					interval = Integer.parseInt(newValue.toString());
				} catch (NumberFormatException e) {
					return false;
				}
				p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putInt("jobMatchTime", interval);
				editor.commit();
				return true;
			}
		});
		secoundCat.addPreference(jobMatchTime);
		
		EditTextPreference userName = new EditTextPreference(this);
		userName.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userName.setDialogTitle(R.string.username);
		// Like the other fields, it starts from the value in PrefFile and writes back to it on
		// each accepted change.
		userName.setText(p.getString("username", ""));
		userName.setTitle(R.string.username);
		userName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putString("username", newValue.toString());
				editor.commit();
				return true;
			}
		});
		secoundCat.addPreference(userName);
		
		EditTextPreference password = new EditTextPreference(this);
		// The password variation masks the typed characters in the edit dialog.
		password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setDialogTitle(R.string.password);
		password.setText(p.getString("password", ""));
		password.setTitle(R.string.password);
		password.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = p.edit();
				editor.putString("password", newValue.toString());
				editor.commit();
				return true;
			}
		});
		secoundCat.addPreference(password);
		
		return root;
	}
	
	@Override
    public void onBackPressed() {
		// Back does not return to the previous screen: with a portal it opens SearchActivity, and
		// without one it stays here with a toast.
		if (p.getInt("portalID", 0) > 0) {
			Intent i = new Intent(this, SearchActivity.class);
			startActivity(i);
			this.finish();
		}
		else {
			Toast toast = Toast.makeText(this, R.string.pleasePickPortal, Toast.LENGTH_LONG);
			toast.show();
		}
    } 
}
