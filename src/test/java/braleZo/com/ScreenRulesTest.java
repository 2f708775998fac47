/*
 * Checks screen rules that need no answer from the service. It covers which theme, dialog style
 * and site name each portal id selects, and the field checks of the user screen before any service
 * call. It also checks that unticking a place in the profile picker clears the places under it.
 */
package braleZo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import classes.geolocation;
import classes.jobprofile;
import classes.speciality;
import classes.user;
import classes.worktype;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
	@Before
	public void setUp() throws Exception {
		Jobs.startService();
	}

	@Test
	public void eachPortalHasItsThemeDialogStyleAndSiteName() {
		FavActivity screen = Jobs.open(FavActivity.class, null);
		// Portals 1 to 8 each have their own theme and dialog style; 99, outside that range, is
		// expected to get the same defaults as portal 4.
		int[] portals = { 1, 2, 3, 4, 5, 6, 7, 8, 99 };
		int[] themes = { R.style.laege, R.style.sygeplejerske, R.style.radiografjob, R.style.jpTheme, R.style.laegesek,
				R.style.bioanalytiker, R.style.sosu, R.style.ergo, R.style.jpTheme };
		int[] dialogs = { R.style.laegeDialogBackgroundStyle, R.style.sygeplejerskeDialogBackgroundStyle, R.style.radiografjobDialogBackgroundStyle,
				R.style.DialogBackgroundStyle, R.style.laegesekDialogBackgroundStyle, R.style.bioanalytikerDialogBackgroundStyle,
				R.style.sosuDialogBackgroundStyle, R.style.ergoDialogBackgroundStyle, R.style.DialogBackgroundStyle };
		for (int i = 0; i < portals.length; i++) {
			// The screen is opened once before the loop, so each call must read the portal id from
			// the preferences afresh.
			Jobs.settings(portals[i], "", "");
			assertEquals(themes[i], screen.GetSiteTheme());
			assertEquals(dialogs[i], screen.GetDialogThemeStyle());
		}
		Jobs.settings(8, "", "");
		assertEquals("ergo.jobportal.example", screen.GetSiteName());
		Jobs.settings(4, "", "");
		// Portal 4 has no site name, so an empty string is expected.
		assertEquals("", screen.GetSiteName());
	}

	@Test
	public void aUsersFieldsAreCheckedBeforeTheServiceIsAsked() throws Exception {
		Jobs.settings(1, "", "");
		CreateUserActivity screen = Jobs.open(CreateUserActivity.class, new Intent().putExtra("senderActivity", 1));
		// The checks run in order: a missing field first, then the email format, then the password
		// length. Here the empty email trips the first check.
		assertEquals(screen.getString(R.string.missingField), Jobs.createUser(screen, "", "Ann", "", "secret", "secret"));
		// An email without an @ fails the format check.
		assertEquals(screen.getString(R.string.validEmail), Jobs.createUser(screen, "", "Ann", "ann.b.dk", "secret", "secret"));
		// A three-letter password is too short.
		assertEquals(screen.getString(R.string.passwordLength), Jobs.createUser(screen, "", "Ann", "ann@b.dk", "abc", "abc"));

		user u = new user(new JSONObject("{\"Id\": 1, \"Name\": \"Ann\", \"Email\": \"ann@b.dk\", \"Password\": \"secret\"}"));
		// With senderActivity 2 and a user, the old password field is required too. Leaving it
		// empty gives missingField although every other field is filled.
		screen = Jobs.open(CreateUserActivity.class, new Intent().putExtra("senderActivity", 2).putExtra("user", u));
		assertEquals(screen.getString(R.string.missingField), Jobs.createUser(screen, "", "Ann", "ann@b.dk", "better", "better"));
		assertEquals(screen.getString(R.string.passwordLength), Jobs.createUser(screen, "secret", "Ann", "ann@b.dk", "abc", "abc"));
		// No attempt got past the checks, so the screen is still open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unTickingAPlaceUnticksEveryPlaceUnderItAndLeavesThePlaceMissing() {
		Jobs.settings(1, "", "");
		jobprofile empty = new jobprofile(0, "", new ArrayList<geolocation>(), new ArrayList<speciality>(), new ArrayList<worktype>(),
				jobprofile.JobMatchUpdates.ONLYTHURSDAY, false, false);
		ProfileActivity screen = Jobs.open(ProfileActivity.class, new Intent().putExtra("Profile", empty).putExtra("JobMatchUserId", 1));
		((EditText) screen.findViewById(R.id.ETJobProfileName)).setText("South");
		// Ticking row 3 also ticks the rows under it. After the click on row 5 and the second
		// click on row 3, no row may remain ticked.
		ListView places = Jobs.pick(screen, R.id.BJobProfileGeo, 3, 5, 3);
		for (int i = 0; i < places.getCount(); i++)
			assertFalse(places.isItemChecked(i));
		Jobs.pick(screen, R.id.BJobProfileWorkType, 0);
		screen.findViewById(R.id.BJobProfileSave).performClick();
		// The name is set and a work type was picked, so only place and speciality are reported
		// missing.
		assertEquals("Missing Place, Speciality!", Jobs.toast());
		assertFalse(screen.isFinishing());
	}
}
