/*
 * Checks that JobportalActivity hands on to SettingsActivity when portalID is 0 and to
 * SearchActivity otherwise, and that it does so only once after being paused and resumed.
 */
package braleZo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	private String handOver(int portal) {
		// commit writes the portal before the launcher is built and reads it.
		Jobs.prefs().edit().putInt("portalID", portal).commit();
		ActivityController<JobportalActivity> launcher = Robolectric.buildActivity(JobportalActivity.class).setup();
		assertEquals(R.id.MainIVLogo, launcher.get().findViewById(R.id.MainIVLogo).getId());
		return Jobs.next(launcher.get()).getComponent().getClassName();
	}

	@Test
	public void launcherHandsOnToSettingsWithoutPortalElseToSearch() throws Exception {
		assertEquals(SettingsActivity.class.getName(), handOver(0));
		assertEquals(SearchActivity.class.getName(), handOver(2));

		// leaving during the delay and coming back hands on once
		ActivityController<JobportalActivity> launcher = Robolectric.buildActivity(JobportalActivity.class).setup();
		// Leaving and returning during the delay must still start one activity: the second read
		// finds none.
		launcher.pause().stop().restart().resume();
		assertEquals(SearchActivity.class.getName(), Jobs.next(launcher.get()).getComponent().getClassName());
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
	}
}
