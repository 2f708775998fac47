/*
 * Drives the job-match screens end to end against the job service that setUp starts once. The
 * tests cover logging in from stored settings and listing the current matches of the active
 * profiles. They also cover creating, editing and deleting profiles, and editing the user. Each
 * test logs in with its own email, so the accounts made on the shared service stay apart. The
 * screens work on background threads, so the tests read toasts and started intents only through
 * the Jobs helpers, which wait for those threads first.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import classes.geolocation;
import classes.jobprofile;
import classes.searchresult;
import classes.speciality;
import classes.user;
import classes.worktype;
import code.RestWebservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobMatchJobsTest {
	/**
	 * A client of the same service the screens use; it sets up data behind the screens and checks
	 * what they saved.
	 */
	private RestWebservice service;

	@Before
	public void setUp() throws Exception {
		Jobs.startService();
		service = new RestWebservice();
	}

	/** A user of portal 1 on the service, logged in through the settings. */
	private int login(String email) {
		// The account is created first and then stored in the preferences that the screens read.
		// DoLogin returns its user id for the service calls that follow.
		service.CreateNewUser(1, "Bo", email, "secret");
		Jobs.settings(1, email, "secret");
		return service.DoLogin(1, email, "secret");
	}

	private jobprofile profile(String name, boolean deactive) {
		// Place 1, speciality 1, work types 1 and 3, all-weekday updates and e-mail on; only the
		// name and the deactive flag vary.
		return new jobprofile(0, name, new ArrayList<geolocation>(Arrays.asList(new geolocation(1, "Region North", 0))),
				new ArrayList<speciality>(Arrays.asList(new speciality(1, "Surgery"))),
				new ArrayList<worktype>(Arrays.asList(new worktype(1, "Permanent"), new worktype(3, "Trainee"))),
				jobprofile.JobMatchUpdates.ALLWEEKDAYS, deactive, true);
	}

	@Test
	public void theLoginNeedsAStoredUserThatTheServiceKnows() {
		// An empty username and password count as no stored user: the screen toasts noUser and
		// starts the settings screen.
		Jobs.settings(1, "", "");
		JobMatchActivity match = Jobs.open(JobMatchActivity.class, null);
		assertEquals(match.getString(R.string.noUser), Jobs.toast());
		assertEquals(SettingsActivity.class.getName(), Jobs.next(match).getComponent().getClassName());

		login("login@b.dk");
		// A known email with the wrong password gets loginFail and is sent to the search screen
		// instead.
		Jobs.settings(1, "login@b.dk", "wrong");
		match = Jobs.open(JobMatchActivity.class, null);
		assertEquals(match.getString(R.string.loginFail), Jobs.toast());
		assertEquals(SearchActivity.class.getName(), Jobs.next(match).getComponent().getClassName());

		Jobs.settings(1, "login@b.dk", "secret");
		match = Jobs.open(JobMatchActivity.class, null);
		// With correct settings the screen stays open and shows the edit-user button.
		assertFalse(match.isFinishing());
		assertEquals(View.VISIBLE, match.findViewById(R.id.BJobMatchEditUser).getVisibility());
	}

	@Test
	public void currentJobMatchesListTheActiveProfilesJobs() {
		int user = login("current@b.dk");
		Jobs.prefs().edit().putInt("jobMatchTime", 10).commit();
		JobMatchActivity match = Jobs.open(JobMatchActivity.class, null);
		match.findViewById(R.id.BJobMatchShowJobmatchs).performClick();
		Jobs.follow(match);
		// With no profile saved yet, asking for the current matches only shows the
		// noMatchingSearch toast.
		assertEquals(match.getString(R.string.noMatchingSearch), Jobs.toast());

		service.SaveJobMatchProfile(user, profile("Surgery up north", false));
		// The second profile is deactive, so its jobs must not be listed; the two results expected
		// below belong to the active one.
		service.SaveJobMatchProfile(user, profile("Old", true));
		match.findViewById(R.id.BJobMatchShowJobmatchs).performClick();
		JobMatchSearchActivity matches = Jobs.follow(match);
		assertEquals(match.getString(R.string.currentJobMatch), ((TextView) matches.findViewById(R.id.TVSeachResultHeader)).getText().toString());
		ListView list = (ListView) matches.findViewById(R.id.SearchResultLV);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Surgeon 1 in Aalborg", ((searchresult) list.getAdapter().getItem(0)).Title);
		assertEquals("Surgeon 25 in Aalborg", ((searchresult) list.getAdapter().getItem(1)).Title);
		// Row 1 is the second result, whose work type is Trainee, as the facts screen then shows.
		list.performItemClick(null, 1, 0);
		JobfactsActivity facts = Jobs.follow(matches);
		assertEquals("Job type: Trainee", ((TextView) facts.findViewById(R.id.TVJobFactsType)).getText().toString());
	}

	@Test
	public void aNewProfileIsCreatedOnTheService() {
		int user = login("newprofile@b.dk");
		JobMatchActivity match = Jobs.open(JobMatchActivity.class, null);
		match.findViewById(R.id.BJobMatchNewProfile).performClick();
		ProfileActivity profile = Jobs.follow(match);
		profile.findViewById(R.id.BJobProfileSave).performClick();
		// An empty form reports every missing field in one toast, in the order name, place, job
		// type, speciality.
		assertEquals("Missing Profile name, Place, Job type, Speciality!", Jobs.toast());

		((EditText) profile.findViewById(R.id.ETJobProfileName)).setText("South");
		// Ticking row 3 is expected to tick rows 4 and 5 as well, while row 1 stays unticked.
		ListView places = Jobs.pick(profile, R.id.BJobProfileGeo, 3);
		assertTrue(places.isItemChecked(4) && places.isItemChecked(5));
		assertFalse(places.isItemChecked(1));
		Jobs.pick(profile, R.id.BJobProfileWorkType, 1);
		// Positions are list rows, not IDs; row 1 of the work types is saved as work type 2, as
		// checked below.
		Jobs.pick(profile, R.id.BJobProfileSpe, 1, 2);
		((Spinner) profile.findViewById(R.id.SJobProfileEmails)).setSelection(1);
		profile.findViewById(R.id.BJobProfileSave).performClick();
		// A complete form saves and closes the screen.
		assertTrue(profile.isFinishing());

		List<jobprofile> saved = service.GetJobProfiles(user);
		assertEquals(1, saved.size());
		jobprofile details = service.GetJobProfileDetails(saved.get(0));
		assertEquals("South", details.Name);
		// Rows 3, 4 and 5 come back as place IDs 4, 5 and 6: the picked place and the two ticked
		// with it.
		assertEquals(Arrays.asList(4, 5, 6), Arrays.asList(details.Geo.get(0).ID, details.Geo.get(1).ID, details.Geo.get(2).ID));
		assertEquals(2, details.WorkType.get(0).ID);
		assertEquals(2, details.Speciality.size());
		// Spinner position 1 is saved as ALLWEEKDAYS.
		assertEquals(jobprofile.JobMatchUpdates.ALLWEEKDAYS, details.Updates);
	}

	/** Picks the first profile in the Open profile dialog and opens it. */
	private ProfileActivity openProfile(JobMatchActivity match) {
		// Expects the first entry of the picker dialog to be this name, so callers must have saved
		// that profile first.
		match.findViewById(R.id.BJobMatchOpenProfile).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.LVDialogPicker);
		assertEquals("Surgery up north", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		return Jobs.follow(match);
	}

	@Test
	public void aProfileIsOpenedEditedAndDeleted() {
		int user = login("edit@b.dk");
		service.SaveJobMatchProfile(user, profile("Surgery up north", false));
		JobMatchActivity match = Jobs.open(JobMatchActivity.class, null);
		ProfileActivity profile = openProfile(match);
		assertEquals("Surgery up north", ((EditText) profile.findViewById(R.id.ETJobProfileName)).getText().toString());
		// ALLWEEKDAYS shows as spinner position 1, the same mapping the save used.
		assertEquals(1, ((Spinner) profile.findViewById(R.id.SJobProfileEmails)).getSelectedItemPosition());
		assertTrue(((CheckBox) profile.findViewById(R.id.CBJobProfileSendEmails)).isChecked());
		// Work types 1 and 3 sit at rows 0 and 2. Clicking row 0 unticks the already ticked type
		// 1, leaving only row 2.
		ListView jobTypes = Jobs.pick(profile, R.id.BJobProfileWorkType, 0);
		assertFalse(jobTypes.isItemChecked(0));
		assertTrue(jobTypes.isItemChecked(2));

		((CheckBox) profile.findViewById(R.id.CBJobProfileDeactive)).setChecked(true);
		profile.findViewById(R.id.BJobProfileSave).performClick();
		// The stored profile now reflects both edits: it is deactive and keeps the single work
		// type 3.
		jobprofile details = service.GetJobProfileDetails(service.GetJobProfiles(user).get(0));
		assertTrue(details.Deactive);
		assertEquals(1, details.WorkType.size());
		assertEquals(3, details.WorkType.get(0).ID);

		profile = openProfile(match);
		profile.findViewById(R.id.BJobProfileDelete).performClick();
		// Delete asks first; only the positive button deletes. Idling the main looper lets what
		// the click posted run before the checks.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(profile.getString(R.string.confirmDeleteMsg), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(profile.isFinishing());
		assertTrue(service.GetJobProfiles(user).isEmpty());
		// Deleting the same profile again is expected to fail, since it no longer exists on the
		// service.
		assertFalse(service.DeleteJobProfile(details.ID));
	}

	@Test
	public void theUserIsEditedOnTheService() {
		int id = login("old@b.dk");
		JobMatchActivity match = Jobs.open(JobMatchActivity.class, null);
		match.findViewById(R.id.BJobMatchEditUser).performClick();
		Intent intent = Jobs.next(match);
		// senderActivity 2 marks the user screen as opened from job match; there it edits the
		// passed user and asks for the old password.
		assertEquals(2, intent.getIntExtra("senderActivity", 0));
		CreateUserActivity edit = Jobs.open(CreateUserActivity.class, intent);
		assertEquals("Bo", ((EditText) edit.findViewById(R.id.ETCreateUserName)).getText().toString());
		assertEquals("old@b.dk", ((EditText) edit.findViewById(R.id.ETCreateUserEmail)).getText().toString());
		// A wrong old password is refused before anything is saved.
		assertEquals(edit.getString(R.string.oldPassIncorrect), Jobs.createUser(edit, "wrong", "Bodil", "new@b.dk", "better", "better"));
		Jobs.createUser(edit, "secret", "Bodil", "new@b.dk", "better", "better");
		user saved = service.GetUser(1, id);
		assertEquals("Bodil", saved.Name);
		assertEquals("new@b.dk", saved.Email);
		assertEquals("better", saved.Password);
		// The new email and password are also written back to the preferences, so the next login
		// uses them.
		assertEquals("new@b.dk", Jobs.prefs().getString("username", ""));
		assertEquals("better", Jobs.prefs().getString("password", ""));
		assertEquals(JobMatchActivity.class.getName(), Jobs.next(edit).getComponent().getClassName());

		// a user the service no longer knows: the edit is refused and the old password stays the one to give
		user gone = intent.getParcelableExtra("user");
		// Only the parcelled copy changes; the user stored on the service keeps its new values.
		gone.Id = 0;
		edit = Jobs.open(CreateUserActivity.class, new Intent(intent).putExtra("user", gone));
		// Trace: "better" is the right old password, yet the service refuses the save. "newer" is
		// then rejected as incorrect, and "better" again reaches the service and fails. So the old
		// password never changed, as the preference check confirms.
		assertEquals(edit.getString(R.string.saveFailed), Jobs.createUser(edit, "better", "Bo", "gone@b.dk", "newer", "newer"));
		assertEquals(edit.getString(R.string.oldPassIncorrect), Jobs.createUser(edit, "newer", "Bo", "gone@b.dk", "newer", "newer"));
		assertEquals(edit.getString(R.string.saveFailed), Jobs.createUser(edit, "better", "Bo", "gone@b.dk", "newer", "newer"));
		assertEquals("better", Jobs.prefs().getString("password", ""));
		// No screen is started after a failed save.
		assertNull(Jobs.next(edit));
	}
}
