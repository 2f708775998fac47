/*
 * Robolectric tests that drive SettingsActivity and CreateUserActivity and check what they leave
 * in the shared preferences, in the favourites database and on the job service. Each test sets up
 * stored settings with Jobs.settings, then opens an activity through Jobs.open. It acts through
 * preference change listeners, button clicks or the forgotten-password dialog, then checks
 * preferences, the latest toast and the next started activity. setUp runs before every test
 * because the password and user tests call RestWebservice.
 */
package braleZo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import classes.searchresult;
import code.Database;
import code.RestWebservice;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	@Before
	public void setUp() throws Exception {
		Jobs.startService();
	}

	/** Enters value in a settings field, as its dialog does. */
	private boolean change(SettingsActivity settings, int category, int index, String value) {
		// category picks a PreferenceGroup on the screen and index picks a field inside it, so (0,
		// 0) is the portal and (1, 0) the interval. Calling the listener directly gives its
		// accept-or-reject answer without opening a dialog.
		Preference field = ((PreferenceGroup) settings.getPreferenceScreen().getPreference(category)).getPreference(index);
		return field.getOnPreferenceChangeListener().onPreferenceChange(field, value);
	}

	@Test
	public void choosingAPortalStoresItClearsTheLoginAndFavouritesAndStylesTheScreens() {
		Jobs.settings(0, "a@b.dk", "secret");
		SettingsActivity settings = Jobs.open(SettingsActivity.class, null);
		// A stored favourite lets the test show that changing the portal empties the favourites
		// table.
		new Database(settings).insert(new searchresult(1, "Job", null, null, new Date(), null, null));

		assertTrue(change(settings, 0, 0, "3"));

		assertEquals(3, Jobs.prefs().getInt("portalID", 0));
		// The login is cleared to empty strings, not removed: a removed key would give the null
		// default here.
		assertEquals("", Jobs.prefs().getString("username", null));
		assertEquals("", Jobs.prefs().getString("password", null));
		assertTrue(new Database(settings).selectAllFavorites().isEmpty());
		// A screen opened after the change takes its theme and site name from portal 3.
		FavActivity fav = Jobs.open(FavActivity.class, null);
		assertEquals(R.style.radiografjob, fav.getThemeResId());
		assertEquals("radiograf.jobportal.example", fav.GetSiteName());
	}

	@Test
	public void theIntervalMustBeANumberAndSaveNeedsAPortal() {
		Jobs.settings(0, "", "");
		SettingsActivity settings = Jobs.open(SettingsActivity.class, null);
		// A non-numeric interval is refused; "14" is accepted and stored as the int 14.
		assertFalse(change(settings, 1, 0, "two"));
		assertTrue(change(settings, 1, 0, "14"));
		change(settings, 1, 1, "a@b.dk");
		change(settings, 1, 2, "secret");
		assertEquals(14, Jobs.prefs().getInt("jobMatchTime", 0));
		assertEquals("a@b.dk", Jobs.prefs().getString("username", ""));
		assertEquals("secret", Jobs.prefs().getString("password", ""));

		// With portal 0, Save shows pleasePickPortal and starts no activity.
		settings.findViewById(R.id.BSettingsSave).performClick();
		assertEquals(settings.getString(R.string.pleasePickPortal), Jobs.toast());
		assertNull(Jobs.next(settings));

		change(settings, 0, 0, "1");
		settings.findViewById(R.id.BSettingsSave).performClick();
		assertEquals(SearchActivity.class.getName(), Jobs.next(settings).getComponent().getClassName());
	}

	/**
	 * Opens the dialog, checks that it is prefilled with the stored username, enters email,
	 * presses OK and runs the click's own message, then returns the latest toast.
	 */
	private String forgotPassword(SettingsActivity settings, String email) {
		settings.findViewById(R.id.BSettingsForgottenPass).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals(Jobs.prefs().getString("username", ""), input.getText().toString());
		input.setText(email);
		// Pending main-thread work runs first, so earlier toasts are already counted in shown.
		ShadowLooper.idleMainLooper();
		int shown = ShadowToast.shownToastCount();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the button's own message
		// a wrong email is told at once; the service's answer is not awaited on the main thread
		assertEquals(email.contains("@") ? shown : shown + 1, ShadowToast.shownToastCount());
		return Jobs.toast();
	}

	@Test
	public void aForgottenPasswordIsSentToAKnownEmail() {
		Jobs.settings(0, "", "");
		SettingsActivity settings = Jobs.open(SettingsActivity.class, null);
		// With portal 0 the button shows a toast instead of the dialog.
		settings.findViewById(R.id.BSettingsForgottenPass).performClick();
		assertEquals(settings.getString(R.string.pleasePickPortal), Jobs.toast());

		// Registers the email on site 2, which makes it a known address for the first
		// forgotPassword call.
		new RestWebservice().CreateNewUser(2, "Forgetful", "forgot@b.dk", "secret");
		Jobs.settings(2, "forgot@b.dk", "");
		settings = Jobs.open(SettingsActivity.class, null);
		assertEquals(settings.getString(R.string.emailSend), forgotPassword(settings, "forgot@b.dk"));
		assertEquals(settings.getString(R.string.validEmail), forgotPassword(settings, "forgot"));
		// The three emails cover a known address, one without '@' and an unknown one.
		assertEquals(settings.getString(R.string.emailSendFail), forgotPassword(settings, "nobody@b.dk"));
	}

	@Test
	public void aNewUserIsCreatedOnTheServiceAndStored() {
		Jobs.settings(1, "", "");
		SettingsActivity settings = Jobs.open(SettingsActivity.class, null);
		settings.findViewById(R.id.BSettingsNewUser).performClick();
		Intent intent = Jobs.next(settings);
		// senderActivity tells CreateUserActivity which screen sent it; here the value is 1.
		assertEquals(1, intent.getIntExtra("senderActivity", 0));
		CreateUserActivity create = Jobs.open(CreateUserActivity.class, intent);
		// Passwords that differ give passwordMissmatch, and the valid call after it creates Ann.
		assertEquals(create.getString(R.string.passwordMissmatch), Jobs.createUser(create, "", "Ann", "ann@b.dk", "secret", "secrets"));
		Jobs.createUser(create, "", "Ann", "ann@b.dk", "secret", "secret");

		// A successful login returns an id above 0, which shows that the user exists on the
		// service.
		assertTrue(new RestWebservice().DoLogin(1, "ann@b.dk", "secret") > 0);
		assertEquals("ann@b.dk", Jobs.prefs().getString("username", ""));
		assertEquals("secret", Jobs.prefs().getString("password", ""));
		assertEquals(SettingsActivity.class.getName(), Jobs.next(create).getComponent().getClassName());

		// Reusing the intent with the same email gives userExist, and it neither changes the
		// stored login nor starts an activity.
		create = Jobs.open(CreateUserActivity.class, intent);
		assertEquals(create.getString(R.string.userExist), Jobs.createUser(create, "", "Ann", "ann@b.dk", "other", "other"));
		assertEquals("ann@b.dk", Jobs.prefs().getString("username", ""));
		assertEquals("secret", Jobs.prefs().getString("password", ""));
		assertNull(Jobs.next(create));
	}
}
