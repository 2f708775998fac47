/*
 * Builds a search form from three drop-downs (location, work type, speciality) and a free-text
 * field, then opens SearchResultActivity with the chosen IDs and text. UpdateSpinners fetches the
 * three lists through ws for the current site ID, puts a placeholder with ID 0 at the front of
 * each, and binds the lists to the spinners. The click handler and the Enter-key handler both read
 * each spinner's selected position back into the matching list, so lists and spinners must stay in
 * step. onResume reloads the lists when the site ID has changed since they were last loaded. When
 * offline, only a dialog is shown, and its button finishes the activity.
 */
package braleZo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import classes.geolocation;
import classes.speciality;
import classes.worktype;

import code.MenuActivity;

import java.util.List;

public class SearchActivity extends MenuActivity {
	
	/**
	 * Site ID the spinner lists were last loaded for; onResume compares it with GetSiteID() to
	 * decide whether to reload.
	 */
	private int 					SiteID;
	/**
	 * Each list holds the placeholder at index 0 and the fetched entries after it, so a spinner's
	 * selected position is used directly as the list index.
	 */
	private List<geolocation> 		GeoLocations;
	private List<speciality> 		Specialitys;
	private List<worktype> 			Worktypes;
	private Spinner 				spinderGeo;
	private Spinner 				spinderWorktype;
	private Spinner 				spinderSpeciality;
	private EditText 				tvSearchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_search);
		Log.i("restfull","SiteID: " + GetSiteID());
		SiteID = GetSiteID();
		// Offline, no views are looked up and no lists are loaded, so the spinner and text fields
		// stay null.
		if (isOnline()){
			
			spinderGeo = (Spinner)findViewById(R.id.SSearchGeo);
			spinderWorktype = (Spinner)findViewById(R.id.SSearchWorktype);
			spinderSpeciality = (Spinner)findViewById(R.id.SSearchSpeciality);
			Button searchb = (Button)findViewById(R.id.SearchSB);
			tvSearchText = (EditText)findViewById(R.id.etSearchText);
			
			UpdateSpinners();
		
			
			searchb.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
					// An untouched spinner stays at position 0, the placeholder, so its ID is sent
					// as 0.
					i.putExtra("GeoID",GeoLocations.get(spinderGeo.getSelectedItemPosition()).ID );
					i.putExtra("WorkID",Worktypes.get(spinderWorktype.getSelectedItemPosition()).ID);
					i.putExtra("SpecialityID",Specialitys.get(spinderSpeciality.getSelectedItemPosition()).ID);
					i.putExtra("SearchText", tvSearchText.getText().toString());
					startActivity(i);					
				}
			});
			
			tvSearchText.setOnKeyListener(new View.OnKeyListener() {
				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					// Only the key-down of Enter starts a search, and returning true consumes it.
					// Any other key returns false, so the EditText handles it as usual.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
				        switch (keyCode) {
				        case KeyEvent.KEYCODE_ENTER:
				        	Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
				        	i.putExtra("GeoID",GeoLocations.get(spinderGeo.getSelectedItemPosition()).ID );
							i.putExtra("WorkID",Worktypes.get(spinderWorktype.getSelectedItemPosition()).ID);
							i.putExtra("SpecialityID",Specialitys.get(spinderSpeciality.getSelectedItemPosition()).ID);
							i.putExtra("SearchText", tvSearchText.getText().toString());
				        	startActivity(i);	
				            return true;
				        default:
				            break;
				        }
				    }
					return false;
				}
			});
			
			
		}
		else{
			new AlertDialog.Builder(this)
			.setTitle(R.string.noInternet)
			.setMessage(R.string.noInternetMsg)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SearchActivity.this.finish();
				}
			}).show();

		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs right after onCreate. The IDs match then, so nothing is fetched
		// twice.
		if (SiteID != GetSiteID()) {
			SiteID = GetSiteID();
			UpdateSpinners();
		}
	}
	
	private void UpdateSpinners(){
		Worktypes = ws.GetWorktype(SiteID);
		Specialitys = ws.GetSpecialitys(SiteID);
		GeoLocations = ws.GetLocations(SiteID);
		// Index 0 of each list is a prompt such as "pickGeo..." with ID 0, inserted after the
		// fetch so it sits above all real entries.
		GeoLocations.add(0, new geolocation(0, getResources().getString(R.string.pickGeo)+"...",0));
		Worktypes.add(0,new worktype(0,getResources().getString(R.string.pickWorkType)+"..."));
		Specialitys.add(0,new speciality(0,getResources().getString(R.string.pickSpeciality)+"..."));
		
		// The search handlers index GeoLocations, Worktypes and Specialitys by spinner position,
		// so these adapters must list items in the same order as those lists.
		spinderGeo.setAdapter(new ArrayAdapter(this,R.layout.spinnerlayout,TransformGeoList(GeoLocations)));
		spinderWorktype.setAdapter(new ArrayAdapter(this,R.layout.spinnerlayout,TransformWorkList(Worktypes)));
		spinderSpeciality.setAdapter(new ArrayAdapter(this,R.layout.spinnerlayout,TransformSpeList(Specialitys)));
		
		// A size of 2 means the placeholder plus a single speciality, so the spinner is hidden.
		// setAdapter has just reset its selection to position 0, so such a search sends
		// SpecialityID 0. Any other size, including the placeholder alone, keeps it visible.
		if (Specialitys.size() == 2)
			spinderSpeciality.setVisibility(View.GONE);
		else
			spinderSpeciality.setVisibility(View.VISIBLE);
	}
}
