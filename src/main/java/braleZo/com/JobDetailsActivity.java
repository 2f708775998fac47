/*
 * Renders the HTML details of the parcelled searchresult in a zoomable WebView and sets the
 * inherited JobID from it; back only finishes.
 */
package braleZo.com;

import android.os.Bundle;
import android.webkit.WebView;

import classes.searchresult;

import code.MenuActivity;

public class JobDetailsActivity extends MenuActivity {
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_webview);

		searchresult sr = getIntent().getExtras().getParcelable("searchresult");
		JobID = sr.ID;
		
		wv = (WebView) findViewById(R.id.WVJobDetails);
		// HTMLDetails is wrapped in a full page that declares UTF-8. It is then loaded as
		// text/html with no base URL and no history URL.
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
		content += sr.HTMLDetails + "</body></html>";
		wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
	}
	  @Override
	    public void onBackPressed() {
	        finish();
	    }
}
