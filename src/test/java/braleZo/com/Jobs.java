package braleZo.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jobservice.JobService;

/** Shared set-up of the job tests: the stand-in, the stored settings and following intents. */
class Jobs {
	static void startService() throws Exception {
		JobService.startOnce();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
	}

	static void settings(int portal, String username, String password) {
		prefs().edit().putInt("portalID", portal).putString("username", username).putString("password", password).commit();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Waits till the threads that the screens start have ended, then runs what they handed to the main thread. */
	static void settle() {
		for (int waited = 0; waited < 200 && screenThreadRuns(); waited++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The screens start their threads unnamed, so only theirs are called Thread-N here. */
	private static boolean screenThreadRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().matches("Thread-\\d+"))
				return true;
		return false;
	}

	/** The intent of the screen that activity started last. */
	static Intent next(Activity activity) {
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen that activity started last, with the intent it was given. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity activity) {
		Intent intent = next(activity);
		try {
			return (T) open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a picker of the profile screen, ticks rows and takes them. */
	static ListView pick(ProfileActivity screen, int button, int... positions) {
		screen.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.LVDialogPickerMultiple);
		for (int position : positions)
			list.performItemClick(null, position, 0);
		dialog.findViewById(R.id.BDialogPickerMultiple).performClick();
		return list;
	}

	/** Fills the user screen's fields, presses its button and gives the toast it shows. */
	static String createUser(CreateUserActivity screen, String oldPassword, String name, String email, String password, String repeat) {
		((EditText) screen.findViewById(R.id.ETCreateUserPassEntry)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.ETCreateUserName)).setText(name);
		((EditText) screen.findViewById(R.id.ETCreateUserEmail)).setText(email);
		((EditText) screen.findViewById(R.id.ETCreateUserPass1)).setText(password);
		((EditText) screen.findViewById(R.id.ETCreateUserPass2)).setText(repeat);
		screen.findViewById(R.id.BCreateUser).performClick();
		return toast();
	}

	static String toast() {
		settle();
		return ShadowToast.getTextOfLatestToast();
	}
}
