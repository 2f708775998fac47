/*
 * A title-less splash screen that waits two seconds after each onStart. It then opens
 * SearchActivity when a positive portalID is saved, or SettingsActivity otherwise, and finishes.
 * The wait and the choice run on a background thread kept in a field, so onStop can interrupt it.
 */
package braleZo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class JobportalActivity extends Activity {
	private SharedPreferences p;
	private Thread background;
	private static final String PREF_FILE_NAME = "PrefFile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
	}

	@Override
	protected void onStart() {
		super.onStart();

		p = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);

		background = new Thread(new Runnable() {
			public void run() {
				try {

					Thread.sleep(2000);
					// Read after the delay, so the value saved at that moment decides; the default
					// of 0 leads to settings.
					int selectedPortal = p.getInt("portalID", 0);

					if (selectedPortal > 0) {
						Intent i = new Intent(JobportalActivity.this,
								SearchActivity.class);
						startActivity(i);
						finish();
					} else {
						Intent i = new Intent(JobportalActivity.this,
								SettingsActivity.class);
						startActivity(i);
						finish();
					}
				} catch (Exception e) {
					Log.d("restfull", e.toString());
				}
			}
		});

		background.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// leaving during the delay stops the hand-on; onStart starts it again
		background.interrupt();
	}

}
