/*
 * Lists the favorites stored in the local Database and opens the job facts screen for a tapped
 * row. The list is loaded in onCreate and again in onResume, each time with a new adapter, so
 * removals made on the facts screen show on return. Back goes to SearchActivity, not to the
 * previous screen.
 */
package braleZo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import classes.searchresult;

import code.Database;
import code.MenuActivity;
import code.SearchResultAdapter;

import java.util.ArrayList;

public class FavActivity extends MenuActivity {
    private ArrayList<searchresult> sr_data;
    private Database db;
	private ListView listView1;
	private SearchResultAdapter SRA;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_fav);

		db = new Database(this);
		sr_data = db.selectAllFavorites();

        listView1 = (ListView) findViewById(R.id.LVFavList);
        SRA = new SearchResultAdapter(this,R.layout.item_searchresult, sr_data);
        listView1.setAdapter(SRA);
        
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The listener reads the sr_data field, which onResume replaces, so position
				// indexes the same list the current adapter shows.
				OpenJobFacts(sr_data.get(position));
        	}
        }); 
        
	}

	@Override
	public void onResume() {
		super.onResume();
		
		sr_data = db.selectAllFavorites();

        SRA = new SearchResultAdapter(this,R.layout.item_searchresult, sr_data);
        listView1.setAdapter(SRA);

	}
	
    @Override
    public void onBackPressed() {
    	Intent i = new Intent(FavActivity.this, SearchActivity.class);
    	startActivity(i);
        finish();	
    }
}
