/*
 * Shows one form that either registers a new account or edits the signed-in one, chosen by the int
 * extra senderActivity: 1 creates and 2 edits. onCreate reads that mode and binds the fields. In
 * mode 2 it also fills name and email from the parcelled user and relabels the screen. The button
 * handler runs Validate first and sends the form only when it passes. On a true result it stores
 * the email and the new password under the preference keys username and password, then opens
 * SettingsActivity (mode 1) or JobMatchActivity (mode 2) and finishes.
 */
package braleZo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import classes.user;

import code.MenuActivity;

public class CreateUserActivity extends MenuActivity {
	private SharedPreferences settings;
	/**
	 * Mode from the launching intent: 1 is create and 2 is edit. The switch has no default, so any
	 * other value makes the button do nothing after validation.
	 */
	private int senderActivity;
	/**
	 * Set only in mode 2, from the user extra. Validate and the edit branch read it only in that
	 * mode, so in mode 1 it stays null without being touched.
	 */
	private user u;
	private EditText ETName,ETEmail,ETPass1,ETPass2,etOldPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_createuser);

		// Read with no null check, so the activity must be started with extras that hold
		// senderActivity.
		final Bundle extras = getIntent().getExtras();
		senderActivity = extras.getInt("senderActivity");
		settings = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		
		TextView tvTitle = (TextView) findViewById(R.id.TVCreateUserTitle);
		ETName = (EditText)findViewById(R.id.ETCreateUserName);
		ETEmail = (EditText)findViewById(R.id.ETCreateUserEmail);
		etOldPass = (EditText)findViewById(R.id.ETCreateUserPassEntry);
		ETPass1 = (EditText)findViewById(R.id.ETCreateUserPass1);
		ETPass2 = (EditText)findViewById(R.id.ETCreateUserPass2);
		Button bCreate = (Button) findViewById(R.id.BCreateUser);

		bCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validate shows its own toast when it fails, so nothing else is done here on
				// false.
				if (Validate()) {
					SharedPreferences.Editor prefEditor = settings.edit();

					Intent i;
					switch (senderActivity) {
					case 1:
						// The username stored below is the email field, not the name, so later
						// logins use the email.
						if (ws.CreateNewUser(
								GetSiteID(),
								((EditText) findViewById(R.id.ETCreateUserName))
										.getText().toString(),
								((EditText) findViewById(R.id.ETCreateUserEmail))
										.getText().toString(),
								((EditText) findViewById(R.id.ETCreateUserPass1))
										.getText().toString())) {
							i = new Intent(CreateUserActivity.this,
									SettingsActivity.class);
							prefEditor
									.putString(
											"username",
											((EditText) findViewById(R.id.ETCreateUserEmail))
													.getText().toString());
							prefEditor
									.putString(
											"password",
											((EditText) findViewById(R.id.ETCreateUserPass1))
													.getText().toString());
							// commit writes synchronously, so JobMatchActivity finds these keys
							// already stored when it reads them.
							prefEditor.commit();
							startActivity(i);
							finish();
						} else {
							// A false result is always reported as the user-exists message.
							Toast toast = Toast.makeText(CreateUserActivity.this, getResources().getString(R.string.userExist), Toast.LENGTH_LONG);
							toast.show();
						};
						break;
						
					case 2: //Update user
						// Saved before u is overwritten with the form values.
						String oldPassword = u.Password;
						u.Name = ((EditText) findViewById(R.id.ETCreateUserName)).getText().toString();
						u.Email = ((EditText) findViewById(R.id.ETCreateUserEmail)).getText().toString();
						u.Password = ((EditText) findViewById(R.id.ETCreateUserPass1)).getText().toString();
						
						// On success the new email and password replace the stored login, so the
						// next JobMatchActivity login uses the changed credentials.
						if (ws.EditUser(GetSiteID(), u)) {						
							i = new Intent(CreateUserActivity.this,JobMatchActivity.class);
							prefEditor.putString("username", u.Email);
							prefEditor.putString("password", u.Password);
							prefEditor.commit();
							startActivity(i);
							finish();
						} else {
							// the service kept the old password, so the next try is checked against it
							u.Password = oldPassword;
							Toast toast = Toast.makeText(CreateUserActivity.this, getResources().getString(R.string.saveFailed), Toast.LENGTH_LONG);
							toast.show();
						}
						break;
					}

					
				}
			}
		});
		
		if (senderActivity == 1) { //Settings Window - Create user
			etOldPass.setVisibility(View.GONE);
		} else if (senderActivity == 2) { //Jobmatch window - edit user
			// The parcelled user must be present in mode 2, because its Name and Email are read
			// just below.
			u = extras.getParcelable("user");
			settings = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
			
			setTitle(R.string.changeUser);

			tvTitle.setText(R.string.changeUser);
			bCreate.setText(R.string.saveChanges);
			etOldPass.setHint(R.string.oldpassword);
			ETPass1.setHint(R.string.newPassword);
			ETPass2.setHint(R.string.newPasswordRepeat);


			ETName.setText(u.Name);
			ETEmail.setText(u.Email);
			
			
		}

	}
	
	private boolean Validate() {
		boolean valid = true;
		String Errors = "";
		// A non-zero default, so outside edit mode the empty-field check below never fails because
		// of the old-password field.
		int oldPassLenght = 10;
		
		if (senderActivity == 2) {
			oldPassLenght = etOldPass.getText().length(); //old password needs to be fulfilled also!
			if (!etOldPass.getText().toString().equals(u.Password)) {
				Errors = getResources().getString(R.string.oldPassIncorrect);
				valid = false;
			} 
			
		}

		// Fields are tested by length only, so text made of spaces counts as filled.
		if (ETName.getText().length() == 0 ||  ETEmail.getText().length() == 0 || ETPass1.getText().length() == 0 || ETPass2.getText().length() == 0 || oldPassLenght == 0) {
			valid = false;
			Errors = getResources().getString(R.string.missingField);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(ETEmail.getText().toString()).matches()) {
			valid = false;
			Errors = getResources().getString(R.string.validEmail);
		} else if (!ETPass1.getText().toString().equals(ETPass2.getText().toString())) {
			valid = false;
			Errors = getResources().getString(R.string.passwordMissmatch);			
		} else if (ETPass1.getText().toString().length() < 4) {
			valid = false;
			Errors = getResources().getString(R.string.passwordLength);
		}
		
		if (!valid) {
			Toast toast = Toast.makeText(CreateUserActivity.this, Errors, Toast.LENGTH_LONG);
			toast.show();
		}
		
		return valid;
	}
}
