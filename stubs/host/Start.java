/*
 * The start: Robolectric stands in for the Android device that hosts the app. This runs under
 * Robolectric's test runner only to be that host; it is no test. It starts the job service's
 * stand-in, launches JobportalActivity with the portal given as -Dportal (none: no portal), lets
 * it hand on, and prints the screen it reached and what that screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import braleZo.com.JobportalActivity;
import jobservice.JobService;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("job service: " + JobService.startOnce());
		int portal = Integer.parseInt(System.getProperty("portal", "0"));
		if (portal > 0)
			RuntimeEnvironment.getApplication().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit().putInt("portalID", portal).commit();
		Activity launcher = Robolectric.buildActivity(JobportalActivity.class).setup().get();
		Intent next = null;
		for (int waited = 0; next == null && waited < 100; waited++) {
			Thread.sleep(50);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		show(screen.getWindow().getDecorView());
	}

	private static void show(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			StringBuilder entries = new StringBuilder();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				entries.append(i == 0 ? "" : " | ").append(list.getAdapter().getItem(i));
			System.out.println("  list: " + entries);
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			System.out.println("  " + (text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i));
		}
	}
}
