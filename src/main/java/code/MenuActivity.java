/*
 * Base activity that the app's screens extend for a shared theme, options menu and helpers. The
 * theme and site name come from the portalID int kept in preferences, which defaults to 1. Menu
 * items open the other screens with FLAG_ACTIVITY_CLEAR_TOP, or share or open links built from the
 * site name. The helpers turn lists of model objects into name arrays, check connectivity, and
 * load a job's details on a worker thread before opening JobfactsActivity.
 */
package code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import classes.geolocation;
import classes.jobprofile;
import classes.searchresult;
import classes.speciality;
import classes.worktype;

import java.util.List;

import braleZo.com.FavActivity;
import braleZo.com.HelpActivity;
import braleZo.com.JobMatchActivity;
import braleZo.com.JobfactsActivity;
import braleZo.com.R;
import braleZo.com.SearchActivity;
import braleZo.com.SettingsActivity;

public abstract class MenuActivity extends Activity {
	protected static final String PREF_FILE_NAME = "PrefFile";
    /**
     * Static, so every subclass instance shares one RestWebservice.
     */
    protected static RestWebservice ws = new RestWebservice();
	/**
	 * Must hold the current job id before Share is chosen, since the shared link is built from it.
	 */
	public int JobID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the chosen style is in place when the window is set up.
		setTheme(GetSiteTheme());
		super.onCreate(savedInstanceState);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submenu, menu);
		// Share is shown only for JobfactsActivity, compared by exact class, so a subclass of it
		// would not get the item.
		if (getClass() == JobfactsActivity.class ){
			 MenuItem Share = menu.findItem(R.id.itemShare);
			 Share.setEnabled(true);
			 Share.setVisible(true);
		 }

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Intent myIntent = null;
		switch (menuItem.getItemId()) {
		case R.id.itemSearch:
			myIntent = new Intent(MenuActivity.this, SearchActivity.class);
			// CLEAR_TOP reuses an instance already in the back stack and removes the activities
			// above it, which avoids duplicate screens.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			return true;
		case R.id.itemMatch:
			myIntent = new Intent(MenuActivity.this, JobMatchActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			return true;
		case R.id.itemFav:
				myIntent = new Intent(MenuActivity.this, FavActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				return true;
			case R.id.itemShare:
                String htmllink="http://"+GetSiteName()+"/job.asp?id="+JobID;
                myIntent = new Intent(android.content.Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmllink);
                startActivity(Intent.createChooser(myIntent,getResources().getText(R.string.share)));
                return true;
            case R.id.itemSettings:
                myIntent = new Intent(MenuActivity.this, SettingsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                return true;
            case R.id.itemHelp:
				myIntent = new Intent(MenuActivity.this, HelpActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Passes the help page address under the extra key link.
				myIntent.putExtra("link","http://"+GetSiteName()+"/androidhelp.asp");
				startActivity(myIntent);
				return true;			
		}

		// Items not handled here fall through to the platform default.
		return super.onOptionsItemSelected(menuItem);
	}
	
	public int GetSiteID() {
		SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		// Defaults to 1 when no portalID is stored, which selects the first theme branch.
		return settings.getInt("portalID", 1);
	}
	
	public int GetSiteTheme() {
		// Ids 1 to 3 and 5 to 8 each have their own style; 4 and any other id use jpTheme.
		switch (GetSiteID()) {
		case 1:
			return R.style.laege;
		case 2:
			return R.style.sygeplejerske;
		case 3:
			return R.style.radiografjob;
		case 5:
			return R.style.laegesek;
		case 6:
			return R.style.bioanalytiker;
		case 7:
			return R.style.sosu;
		case 8:
			return R.style.ergo;
		default:
			return R.style.jpTheme;
		}
	}
	public int GetDialogThemeStyle() {
		// Uses the same id mapping as GetSiteTheme, so the two switches must be kept in step.
		switch (GetSiteID()) {
		case 1:
			return R.style.laegeDialogBackgroundStyle;
		case 2:
			return R.style.sygeplejerskeDialogBackgroundStyle;
		case 3:
			return R.style.radiografjobDialogBackgroundStyle;
		case 5:
			return R.style.laegesekDialogBackgroundStyle;
		case 6:
			return R.style.bioanalytikerDialogBackgroundStyle;
		case 7:
			return R.style.sosuDialogBackgroundStyle;
		case 8:
			return R.style.ergoDialogBackgroundStyle;
		default:
			return R.style.DialogBackgroundStyle;
		}
	}
	
	public String GetSiteName(){
		String[] Names = getResources().getStringArray(R.array.jobportalName);
		String[] Numbers = getResources().getStringArray(R.array.jobportalValue);
		// The two resource arrays are parallel, so value "2" at index 1 returns Names[1]. No match
		// returns an empty string, and a non-numeric value throws NumberFormatException.
		for (int i = 0; i < Numbers.length; i++) {
			if (Integer.parseInt(Numbers[i]) == GetSiteID()){
				return Names[i];
			}
		}
		return "";
	}
	
	public String[] TransformGeoList(List<geolocation> list)
	{
		// Each Transform method maps a list to an array of the same length, index for index,
		// holding the display names; an empty list gives an empty array.
		String[] returnable = new String[list.size()];
		for (int i = 0; i < list.size(); i++){
			returnable[i] = list.get(i).Name;
		}
		return returnable;
		
	}
	public String[] TransformWorkList(List<worktype> list)
	{
		String[] returnable = new String[list.size()];
		for (int i = 0; i < list.size(); i++){
			returnable[i] = list.get(i).Title;
		}
		return returnable;
		
	}
	public String[] TransformSpeList(List<speciality> list)
	{
		String[] returnable = new String[list.size()];
		for (int i = 0; i < list.size(); i++){
			returnable[i] = list.get(i).Name;
		}
		return returnable;
	}
	public String[] TransformProfileList(List<jobprofile> list)
	{
		String[] returnable = new String[list.size()];
		for (int i = 0; i < list.size(); i++){
			returnable[i] = list.get(i).Name;
		}
		return returnable;
	}
	/**
	 * Fetches the job's summary off the UI thread and opens its JobfactsActivity once it has come.
	 */
	public void OpenJobFacts(final searchresult sr) {
		new Thread(new Runnable() {
			public void run() {
				final Intent intent = new Intent(MenuActivity.this, JobfactsActivity.class);
				// The result is stored under the extra key searchresult. Each call starts a new
				// thread, so repeated taps start repeated loads.
				intent.putExtra("searchresult", ws.GetDetailsResume(sr));
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(intent);
					}
				});
			}
		}).start();
	}
		public boolean isOnline() {
					ConnectivityManager cm =
							(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					// True while connected or still connecting; false when there is no active
					// network.
					if (netInfo != null && netInfo.isConnectedOrConnecting()) {
						return true;
					}
					return false;
				}
}
