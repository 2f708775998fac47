/*
 * Shows the results of a search as a list and loads them in pages of 30. The search parameters
 * come from the Intent extras that SearchActivity sets. The first page is fetched on a worker
 * thread and bound to a SearchResultAdapter on the UI thread. If that page is full, a scroll
 * listener starts loadMoreListItems on a new thread whenever the last row is visible and no load
 * is running. That runnable fetches the next page and posts returnRes, which adds the rows to the
 * adapter and clears loadingMore. Tapping a row passes the sr_data entry at that position to
 * OpenJobFacts.
 */
package braleZo.com;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import classes.searchresult;

import code.MenuActivity;
import code.SearchResultAdapter;

import java.util.ArrayList;

public class SearchResultActivity extends MenuActivity {
	private ListView				listView1;
	/**
	 * Every result loaded so far, in row order, so a clicked position picks its entry.
	 */
	private ArrayList<searchresult> sr_data;
	/**
	 * Latest page fetched by loadMoreListItems, handed over to returnRes on the UI thread.
	 */
	private ArrayList<searchresult> new_srdata;
	private SearchResultAdapter 	SRA;
	private Bundle					searchPara;
	/**
	 * True from the start of a page load until returnRes has added its rows, so onScroll starts no
	 * second load while one is running.
	 */
	private Boolean					loadingMore;
	/**
	 * Incremented after each fetch, so it holds the number of the next page to request: 1 for the
	 * first, then 2, and so on.
	 */
	private int						pageNumber = 1;
	
	
	public void onCreate(Bundle savedInstanceState) {
		loadingMore = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_searchresult);
		
		searchPara = getIntent().getExtras();
		TextView header = (TextView) findViewById(R.id.TVSeachResultHeader);
		header.setText(R.string.foundJobs);
		listView1 = (ListView) findViewById(R.id.SearchResultLV);
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				OpenJobFacts(sr_data.get(i));
				
			}
		});
		
		// the first page is fetched off the UI thread, and the list shows it once it has come
		new Thread(new Runnable() {
			public void run() {
				// 30 is the page size; the first request uses pageNumber 1.
				sr_data = ws.GetSearchResults(searchPara.getString("SearchText"), GetSiteID(), searchPara.getInt("GeoID"), searchPara.getInt("WorkID"), searchPara.getInt("SpecialityID"), 30, pageNumber);
				pageNumber++;
				runOnUiThread(new Runnable() {
					public void run() {
						SRA = new SearchResultAdapter(SearchResultActivity.this, R.layout.item_searchresult, sr_data); 
						listView1.setAdapter(SRA);
						// A full first page means more results may follow, so load further pages on scrolling to the end
						if (sr_data.size() > 29){
							listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
							    public void onScrollStateChanged(AbsListView view, int scrollState) { }
							    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							    	// Example: firstVisibleItem 20 with 10 rows visible gives 30.
							    	// If totalItemCount is also 30, the last row is on screen and
							    	// the next page is requested.
							    	int lastInScreen = firstVisibleItem + visibleItemCount;
	    		
						    	    if((lastInScreen == totalItemCount) && (!loadingMore)){
						    	    	Log.i("restfull", "Reloading");
						    	    	loadingMore = true;
						    	    	Thread thread =  new Thread(null, loadMoreListItems);
						    	    	thread.start();
						    	    }
						    	}
						    });	
						}
						else if (sr_data.size() == 0) {
							Toast toast = Toast.makeText(SearchResultActivity.this,  getResources().getString(R.string.noMatchingSearch), Toast.LENGTH_LONG);
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	
	@Override
    public void onBackPressed() {
    	finish(); 
        return;    
    } 
	
	/**
	 * Runs on the UI thread, so adapter changes happen on the thread that draws the list.
	 */
	private Runnable returnRes = new Runnable() {
        public void run() 
        {
       
              if(new_srdata != null && new_srdata.size() >= 0){
            	  for(int i=0;i<new_srdata.size();i++)
                      SRA.add(new_srdata.get(i));
              }
        	  new_srdata.clear();
        	  
			SRA.notifyDataSetChanged();
			// Clearing the flag only after the rows are in lets the next scroll to the end request
			// the following page.
			loadingMore = false;
        	
        }
      };
      private Runnable loadMoreListItems = new Runnable() {
          public void run() {
        	  loadingMore = true;
              new_srdata = ws.GetSearchResults(searchPara.getString("SearchText"), GetSiteID(), searchPara.getInt("GeoID"), searchPara.getInt("WorkID"), searchPara.getInt("SpecialityID"), 30, pageNumber);
              pageNumber++;
              // sr_data is extended here, before the adapter gets the same rows in returnRes.
              sr_data.addAll(new_srdata);
            
              runOnUiThread(returnRes);
          }
      };
}
