/*
 * Displays the job-match list passed in the jobmatches extra under a fixed header. It opens the
 * facts screen for a tapped row and shows a toast when the list is empty.
 */
package braleZo.com;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import classes.searchresult;

import code.MenuActivity;
import code.SearchResultAdapter;

import java.util.ArrayList;

public class JobMatchSearchActivity extends MenuActivity {
    private ArrayList<searchresult> sr_data;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_searchresult);

        // The launcher must supply this list, because it is read without a null check and used
        // right away.
        sr_data = getIntent().getExtras().getParcelableArrayList("jobmatches"); 
        ((TextView) findViewById(R.id.TVSeachResultHeader)).setText(R.string.currentJobMatch);
        
        ListView lv = (ListView) findViewById(R.id.SearchResultLV);
        lv.setAdapter(new SearchResultAdapter(this,R.layout.item_searchresult, sr_data));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				OpenJobFacts(sr_data.get(position));
        	}

        });
        
        // The list view is still set up with the empty list; the toast only explains the blank
        // screen.
        if (sr_data.size() == 0) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.noMatchingSearch), Toast.LENGTH_LONG);
			toast.show();        	
        }
        

    }

}
