/*
 * Shows one search result's type, speciality, deadline and locations, with buttons to open its
 * full details and to toggle it as a stored favorite. The parcelled result sets the inherited
 * JobID, which keys each Database favorite lookup and delete. The fav field mirrors the stored
 * favorite and is read again after each toggle. That keeps the button label and the next click's
 * choice in step.
 */
package braleZo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import classes.searchresult;

import code.Database;
import code.MenuActivity;

import java.text.SimpleDateFormat;

public class JobfactsActivity extends MenuActivity {
	private Button BAddFav;
	private Database db;
	/**
	 * sr is the shown result and is replaced by the details fetch. fav is the Database copy, and
	 * an ID at or below zero means the job is not a favorite.
	 */
	private searchresult sr, fav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_jobfacts);

		sr = getIntent().getExtras().getParcelable("searchresult");
		JobID = sr.ID;

		db = new Database(this);

		TextView vTitle = (TextView) findViewById(R.id.TVJobFactsTitle);
		vTitle.setText(sr.Title);

		Button BJobDetails = (Button) findViewById(R.id.BJobFactsJobDetails);
		BAddFav = (Button) findViewById(R.id.BJobFactsAddFav);
		TextView TVType = (TextView) findViewById(R.id.TVJobFactsType);
		TextView TVSpeciality = (TextView) findViewById(R.id.TVJobFactsSpeciality);
		TextView TVDeadline = (TextView) findViewById(R.id.TVJobFactsDeadline);
		TextView TVGeo = (TextView) findViewById(R.id.TVJobFactsGeo);

		// Formats deadlines as day/month-year, with a dash before the year.
		SimpleDateFormat df =  new SimpleDateFormat("dd/MM-yyyy");
		
		TVType.setText(getResources().getText(R.string.jobtype) + ": " + sr.WorkType.Title);
		TVSpeciality.setText(getResources().getText(R.string.speciality) + ": " + sr.Speciality.Name);
		TVDeadline.setText(getResources().getText(R.string.deadline) + ": " + df.format(sr.Deadline));
		TVGeo.setText(getResources().getText(R.string.geo) + ": " + sr.GetGeoList());

		BJobDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because sr is replaced here, a favorite inserted later stores the detailed
				// result.
				sr = ws.GetDetails(sr);
				Intent i = new Intent(JobfactsActivity.this,JobDetailsActivity.class);
				i.putExtra("searchresult", sr);

				startActivity(i);
			}
		});

		// Add search result to favorites
		fav = db.GetFavorites(JobID);
		
		BAddFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (fav.ID <= 0) {
					// The label changes only when insert returns a positive value; otherwise the
					// button stays as it was.
					if (db.insert(sr) > 0) {
						BAddFav.setText(R.string.remfav);
						//Display a toast to indicate that adding to favorites is complete 
						Toast toast = Toast.makeText(JobfactsActivity.this, getResources().getString(R.string.addfavcomplete), Toast.LENGTH_LONG);
						toast.show();
					}
					
				} else {
					db.deleteFavorite(JobID);
					BAddFav.setText(R.string.addfav);
				}

				
				fav = db.GetFavorites(JobID);
				
			}
		});

		if (fav.ID <= 0) {
			BAddFav.setText(R.string.addfav);
		} else {
			BAddFav.setText(R.string.remfav);
		}
	}
	  @Override
	    public void onBackPressed() {
	      finish();
	    }	
}
