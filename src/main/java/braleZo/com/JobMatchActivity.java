/*
 * Acts as the gate and hub for the job-match features. onCreate needs a stored username and
 * password; if either is empty, it sends the user to SettingsActivity. Otherwise it logs in
 * through ws.DoLogin, and on an id above zero it wires four buttons: show current matches, start a
 * blank profile, pick an existing profile from a dialog, or edit the account. A failed login
 * returns to SearchActivity. Each handler passes on the JobmatchUserID captured at login.
 */
package braleZo.com;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import classes.jobprofile;
import classes.searchresult;

import code.MenuActivity;

import java.util.ArrayList;

public class JobMatchActivity extends MenuActivity {
	private SharedPreferences p;
	/**
	 * Set once per onCreate from the login; at zero or below no button gets a listener.
	 */
	private int JobmatchUserID;
	/**
	 * Refilled on each press of the edit-profile button. The dialog's row click looks up
	 * jobs.get(position), so the picker rows are taken to follow this list's order.
	 */
	private ArrayList<jobprofile> jobs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_jobmatch);

		p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);

		// Both keys use an empty default, so a missing key counts the same as an empty value.
		if (p.getString("username", "").length() == 0
				|| p.getString("password", "").length() == 0) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.noUser), Toast.LENGTH_LONG);
			toast.show();

			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			finish();
		} else {
			JobmatchUserID = ws.DoLogin(GetSiteID(),
					p.getString("username", ""), p.getString(
							"password", ""));

			if (JobmatchUserID > 0) {
				// jobmatch id > 0 which means valid login
				Button bGetCurrent = (Button) findViewById(R.id.BJobMatchShowJobmatchs);
				Button bNewProfile = (Button) findViewById(R.id.BJobMatchNewProfile);
				Button bEditProfile = (Button) findViewById(R.id.BJobMatchOpenProfile);
				Button bEditUser = (Button) findViewById(R.id.BJobMatchEditUser);
				
				bGetCurrent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<searchresult> sr = ws.GetCurrentJobMatch(
								JobmatchUserID,
								p.getInt("jobMatchTime", 60)); 
												
						Intent i = new Intent(JobMatchActivity.this, JobMatchSearchActivity.class);
						
						// JobMatchSearchActivity reads this list back under the same key with
						// getParcelableArrayList.
						i.putExtra("jobmatches", sr);

						startActivity(i);
					}
				});
				
				bNewProfile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The new-profile template is built from 0, an empty string, three empty
						// lists, ONLYTHURSDAY and two false flags.
						jobprofile job = new jobprofile(0,"",new ArrayList(),new ArrayList(),new ArrayList(),jobprofile.JobMatchUpdates.ONLYTHURSDAY,false,false);
												
						Intent i = new Intent(JobMatchActivity.this, ProfileActivity.class);
						
						i.putExtra("Profile", job);	
						i.putExtra("JobMatchUserId", JobmatchUserID);

						startActivity(i);
					}
				});				
				
				bEditProfile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jobs = ws.GetJobProfiles(JobmatchUserID);
						
			            final Dialog dialog = new Dialog(JobMatchActivity.this, GetDialogThemeStyle());
			            dialog.setContentView(R.layout.dialog_pickitem);
			            dialog.setTitle(R.string.pickProfile);

			            ListView lv = (ListView) dialog.findViewById(R.id.LVDialogPicker);
			            lv.setAdapter(new ArrayAdapter(JobMatchActivity.this, android.R.layout.simple_list_item_1, TransformProfileList(jobs)));
			            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			            	@Override
			            	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			            		// The list entry only seeds the details request; ProfileActivity
			            		// gets the object that ws.GetJobProfileDetails returns.
			            		jobprofile job = ws.GetJobProfileDetails(jobs.get(position));
			            			
			            		Intent intend = new Intent(JobMatchActivity.this, ProfileActivity.class);	
			            		intend.putExtra("Profile", job);
			            		intend.putExtra("JobMatchUserId", JobmatchUserID);
								
			            		startActivity(intend);
			            		dialog.dismiss();
			            	}

			            });
			            
			            dialog.show();
			            			           
				
					}
				});
				
				bEditUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(JobMatchActivity.this,CreateUserActivity.class);
						// Mode 2 tells CreateUserActivity to edit; that mode also needs the user
						// extra, fetched here at click time.
						i.putExtra("senderActivity", 2);
						i.putExtra("user", ws.GetUser(GetSiteID(),JobmatchUserID));	
						
						startActivity(i);
					}
				});
				
			} else {
				// The stored credentials are left unchanged.
				Toast toast = Toast.makeText(this, R.string.loginFail, Toast.LENGTH_LONG);
				toast.show();
				
				Intent i = new Intent(this, SearchActivity.class);
				startActivity(i);
				finish();
			}

		}
	}
	  @Override
	    public void onBackPressed() {
	    	Intent i = new Intent(JobMatchActivity.this, SearchActivity.class);
	    	startActivity(i);
	        finish();
	    }
}
