/*
 * Shows the page whose address comes in the link extra in a zoomable WebView; back returns to
 * SearchActivity and closes this screen.
 */
package braleZo.com;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import code.MenuActivity;

public class HelpActivity extends MenuActivity {
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_webview);

		// No null check, so the launcher must supply extras that contain link.
		String url = getIntent().getExtras().getString("link");

		wv = (WebView) findViewById(R.id.WVJobDetails);
		wv.loadUrl(url);

		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
	}
	  @Override
	    public void onBackPressed() {
	    	Intent i = new Intent(HelpActivity.this, SearchActivity.class);
	    	startActivity(i);
	        finish();
	    }
}
