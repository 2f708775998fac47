/*
 * Shows a form for creating or editing a job-matching profile taken from the launching intent,
 * with a name field, an email-update spinner, two checkboxes and three multi-select pickers for
 * locations, work types and specialities. onCreate fetches the three option lists through ws for
 * the current site, marks which positions the profile already contains, and wires the buttons.
 * Each picker button opens CreateDialog, which reads one of the three SparseBooleanArray fields
 * and replaces it when the user confirms. Save runs Validate, rebuilds the profile's lists from
 * those positions, sends the profile through ws and closes the activity. Delete asks for
 * confirmation, then removes the profile by ID.
 */
package braleZo.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import classes.geolocation;
import classes.jobprofile;
import classes.speciality;
import classes.worktype;

import code.MenuActivity;

import java.util.List;

public class ProfileActivity extends MenuActivity{
	private jobprofile Profile;
	private int JobMatchUserId;
	private List<geolocation> GeoLocations;
	private List<worktype> Worktypes;
	private List<speciality> Specialitys;
	/**
	 * The three selection maps are keyed by position in the matching list field, not by item ID,
	 * so each list's order must stay the same from the fetch in onCreate until save.
	 */
	private SparseBooleanArray GeoSelections, WorkTypeSelections, SpecialitySelections;
	private EditText tvName;
	private CheckBox cbSendEmail, cbDeactive;
	private Spinner sEmail;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 //SETTINGS LAYOUT
		setContentView(R.layout.job_profile);
      //GET LISTS
		Bundle bundle = getIntent().getExtras();
		// Profile is used without a null check, so the caller must always supply both the
		// "Profile" and "JobMatchUserId" extras.
		Profile = bundle.getParcelable("Profile");
		JobMatchUserId = bundle.getInt("JobMatchUserId");
		GeoLocations = ws.GetLocations(GetSiteID());
		Worktypes = ws.GetWorktype(GetSiteID());
		Specialitys = ws.GetSpecialitys(GetSiteID());
		//FRESH ARRAYS FOR PICKERS
		GeoSelections = new SparseBooleanArray();
		WorkTypeSelections = new SparseBooleanArray();
		SpecialitySelections = new SparseBooleanArray();
    //INIT INTERFACE
		final TextView tvHeader = (TextView) findViewById(R.id.TVJobProfileHeader);
		tvName = (EditText) findViewById(R.id.ETJobProfileName);
		cbDeactive = (CheckBox) findViewById(R.id.CBJobProfileDeactive);
		cbSendEmail = (CheckBox) findViewById(R.id.CBJobProfileSendEmails);
		sEmail = (Spinner) findViewById(R.id.SJobProfileEmails);
		Button bSave = (Button) findViewById(R.id.BJobProfileSave);
		Button bDelete = (Button) findViewById(R.id.BJobProfileDelete);
		//IF EXISTING PROFILE
		if (Profile.ID != 0){
			//HEADER
			tvHeader.setText(getResources().getString(R.string.editProfile));
			//SAVE BUTTON TEXT
			bSave.setText(getResources().getString(R.string.saveProfile));
			 
		//FILL LISTS WITH SELECTIONS
			int i;
			// An ID of zero marks a new profile. For an existing one, the maps are rebuilt by
			// asking the profile whether it holds each item's ID. Example: with locations [A, B,
			// C] and a profile holding only B's ID, only position 1 becomes true.
			GeoSelections = new SparseBooleanArray(GeoLocations.size());
			WorkTypeSelections = new SparseBooleanArray(Worktypes.size());
			SpecialitySelections = new SparseBooleanArray(Specialitys.size()); 
			
			for (i = 0; i < GeoLocations.size(); i++){
				//IF GEO IN PROFILE, SET BOOL TRUE
				if(Profile.HasGeoLocation(GeoLocations.get(i).ID)){
					GeoSelections.put(i, true);
				}
			}
			for (i = 0; i < Worktypes.size(); i++){
				//IF WORKTYPE IN PROFILE, SET BOOL TRUE
				if (Profile.HasWorkType(Worktypes.get(i).ID)){
					WorkTypeSelections.put(i, true);
				}
			}
			for (i = 0; i < Specialitys.size(); i++){
				//IF SPECIALITY IN PROFILE, SET BOOL TRUE
				if (Profile.HasSpeciality(Specialitys.get(i).ID)){
					SpecialitySelections.put(i, true);
				}
			}
			
		//FILL UI
			//NAME
			tvName.setText(Profile.Name);
			//UPDATES
			sEmail.setSelection(Profile.Updates.getValue());
			//DEACTIVE
			cbDeactive.setChecked(Profile.Deactive);
			//SEND EMAIL
			cbSendEmail.setChecked(Profile.SendEmail);
			
		//DELETE			
			bDelete.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
		    		  new AlertDialog.Builder(ProfileActivity.this)
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setTitle(R.string.confirmDelete)
					    .setMessage(R.string.confirmDeleteMsg)
					    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
								// Deletion goes by ID only, and finish runs as soon as the call
								// returns, closing the form.
								ws.DeleteJobProfile(Profile.ID);
								//GO BACK
								finish();
					        }
					    })
					    .setNegativeButton(R.string.no, null)
					    .show();
		    	}
		    });
		}else{
			//HEADER
			tvHeader.setText(getResources().getString(R.string.newProfile));
			//SAVE BUTTON TEXT
			bSave.setText(getResources().getString(R.string.createProfile));
			//INVISIBLE DELETE BUTTON
			bDelete.setVisibility(Button.INVISIBLE);
			//FRESH ARRAYS FOR PICKERS
			GeoSelections = new SparseBooleanArray();
			WorkTypeSelections = new SparseBooleanArray();
			SpecialitySelections = new SparseBooleanArray();
		}
		
	    //BUTTON + ON CLICKLISTENER INIT
		Button bGeo = (Button) findViewById(R.id.BJobProfileGeo);
		Button bWorktype = (Button) findViewById(R.id.BJobProfileWorkType);
		Button bSpeciality = (Button) findViewById(R.id.BJobProfileSpe);
		
		bGeo.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		  // The last argument picks which selection map the dialog reads and writes: 1 for
	    		  // locations, 2 for work types, 3 for specialities.
	    		  CreateDialog(TransformGeoList(GeoLocations), getResources().getString(R.string.pickGeo), 1).show();
	    	}
	    });
		bWorktype.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		  CreateDialog(TransformWorkList(Worktypes), getResources().getString(R.string.pickJobtype), 2).show();
	    	}
	    });
		bSpeciality.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		  CreateDialog(TransformSpeList(Specialitys), getResources().getString(R.string.pickSpeciality), 3).show();
	    	}
	    });
		
		bSave.setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    		// The profile is changed only if Validate passes; a failed check just shows a
	    		// toast and leaves the form open.
	    		if (Validate()){
		    		Profile.Name = tvName.getText().toString();
		    		// Each list is cleared and refilled from the checked positions, so unticking
		    		// an item drops it from the profile. New objects copied from the fetched
		    		// entries are added, not the fetched entries themselves.
		    		Profile.Geo.clear();
		    		int i;
					for (i = 0; i < GeoLocations.size(); i++){
						if(GeoSelections.get(i)){
							geolocation geo = new geolocation(GeoLocations.get(i).ID, GeoLocations.get(i).Name, GeoLocations.get(i).Parent);
							//ADD GEOLOCATON TO LIST OF CHOSEN GEOS
							Profile.Geo.add(geo);
						}
					}
					Profile.WorkType.clear();
					for (i = 0; i < Worktypes.size(); i++){
						if (WorkTypeSelections.get(i)){
							worktype type = new worktype(Worktypes.get(i).ID, Worktypes.get(i).Title);
							Profile.WorkType.add(type);
						}
					}
					Profile.Speciality.clear();
					for (i = 0; i < Specialitys.size(); i++){
						if (SpecialitySelections.get(i)){
							speciality spe = new speciality(Specialitys.get(i).ID, Specialitys.get(i).Name);
							Profile.Speciality.add(spe);
						}
					}
					// The spinner position is turned back into an update setting, mirroring
					// setSelection(Profile.Updates.getValue()) when editing, so the spinner's
					// order must match those values.
					Profile.Updates = Profile.JobMatchUpdatesfromInt(sEmail.getSelectedItemPosition());
					Profile.Deactive = cbDeactive.isChecked();
					Profile.SendEmail = cbSendEmail.isChecked();
		    		//SAVE THE PROFILE
					ws.SaveJobMatchProfile(JobMatchUserId, Profile);
		    		//GO BACK
					finish();
	    		} 
	    	}
	    });
	}
	/**
	 * Builds, but does not show, a multi-choice list dialog over inputData, pre-ticking each row
	 * whose position is true in the map chosen by output. Pressing its button stores the
	 * ListView's checked positions as that map; closing the dialog any other way leaves the map
	 * unchanged.
	 */
	public Dialog CreateDialog(String[] inputData, String Title, final int output){
		 final Dialog dialog = new Dialog(this, GetDialogThemeStyle());
			
		 dialog.setContentView(R.layout.dialog_pickitems);
		 dialog.setTitle(Title);
		  
		 final ListView lv = (ListView) dialog.findViewById(R.id.LVDialogPickerMultiple);
		 lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 
		 lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, inputData));
		 //TICK CHECKED ITEMS
		 for (int i = 0; i < lv.getCount(); i++){
			 switch(output){
			 	case 1:
			 		if (GeoSelections.get(i)){lv.setItemChecked(i,true);}
			 		break;	
			 	case 2:
			 		if (WorkTypeSelections.get(i)){lv.setItemChecked(i,true);}
			 		break;		
			 	case 3:
			 		if (SpecialitySelections.get(i)){lv.setItemChecked(i,true);}
			 		break;		
			 }
		 }
		 //IF ITS GEOLOCATION, HANDLE PARENT/CHILD RELATION
		 if(output == 1){
			 // For locations only, a click also ticks or clears every descendant of the clicked
			 // row. pos indexes GeoLocations directly, so the dialog rows must line up with that
			 // list. Example: clearing a country clears its regions and their towns.
			 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					SparseBooleanArray checked = lv.getCheckedItemPositions();
				    if (checked.get(pos)){
						//GET ALL CHILDEN AND THEIR CHILDREN AND SO FORTH
				    	CheckChildren(GeoLocations.get(pos).ID, true, lv);
				    }else{
				    	CheckChildren(GeoLocations.get(pos).ID, false, lv);
				    }
				}
			 });
		 }
		 //BUTTON
		 Button bBDialogPickerMultiple = (Button) dialog.findViewById(R.id.BDialogPickerMultiple);
		 bBDialogPickerMultiple.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				
				switch(output){
				 	case 1:
				 		// The whole map is swapped for the list's checked positions, so reopening
				 		// the dialog starts from what was last confirmed.
				 		GeoSelections = lv.getCheckedItemPositions();
				 		break;
				 	case 2:
				 		WorkTypeSelections = lv.getCheckedItemPositions();
				 		break;		
				 	case 3:
				 		SpecialitySelections = lv.getCheckedItemPositions();
				 		break;		
				 }
	            dialog.dismiss();
			}  
		 });
		 return dialog;
	}
	/**
	 * Counts the true positions within each list's size, and requires a non-empty name plus at
	 * least one pick from each list. Counts never go below zero, so the <= 0 tests agree with the
	 * == 0 tests that build the message.
	 */
	public boolean Validate(){
		boolean Valid = true;
		int geoCount = 0;
		int worktypeCount = 0;
		int specialityCount = 0;
		
		int i;
		for (i = 0; i < GeoLocations.size(); i++){
			if(GeoSelections.get(i)){
				geoCount++;
			}
		}
		for (i = 0; i < Worktypes.size(); i++){
			if (WorkTypeSelections.get(i)){
				worktypeCount++;
			}
		}
		for (i = 0; i < Specialitys.size(); i++){
			if (SpecialitySelections.get(i)){
				specialityCount++;
			}
		}
		
		if((tvName.getText().toString().length() == 0) || (geoCount <= 0) || (worktypeCount <= 0) || (specialityCount <= 0)){
			String error = "";
			if (tvName.getText().toString().length() == 0){
				error += getResources().getString(R.string.profileName) + ", ";
			}
			if (geoCount == 0){
				error += getResources().getString(R.string.geo) + ", ";
			}
			if (worktypeCount == 0){
				error += getResources().getString(R.string.jobtype) + ", ";
			}
			if (specialityCount == 0){
				error += getResources().getString(R.string.speciality) + ", ";
			}
			// Each missing field adds a trailing ", ", and at least one was added, so cutting two
			// characters drops only the last separator. Example: if the resources read Name and
			// Location, an empty name with no location gives "Name, Location, ", then "Missing
			// Name, Location!".
			error = error.substring(0, error.length()-2);
			error = getResources().getString(R.string.missing) + " " + error + "!";
			//TOAST 
			Toast toast = Toast.makeText(this, error, Toast.LENGTH_LONG);
		    toast.show();
		    // Valid is set to false only here, on the way out; the other branch returns its
		    // initial true.
		    return Valid = false;
		}else{
			return Valid;
		}
	}
	/**
	 * Walks GeoLocations depth-first. Every entry whose Parent equals id gets the same checked
	 * state, then its own children are visited by recursion. Example: with IDs 1, 2 (Parent 1) and
	 * 3 (Parent 2), ticking 1 ticks 2, and the recursive call for 2 ticks 3.
	 */
	private void CheckChildren(int id, boolean checked, ListView lv) {
		for (int i = 0; i < GeoLocations.size(); i++){
			//IF ITEM IS A CHILD OF ID
			if (GeoLocations.get(i).Parent == id){
				lv.setItemChecked(i,checked);
				//CHECK ITS CHILDRENS KIDS
				CheckChildren(GeoLocations.get(i).ID, checked, lv);
			}
		}
	}

}
