/*
 * Checks the data classes and the favourites store without any screens. It round-trips a
 * searchresult, a jobprofile and a user through a Parcel, and fills a profile from a service-style
 * JSON answer. It also inserts, lists, looks up and deletes favourites in the Database.
 * Robolectric supplies the Parcel and the application context that the Database needs.
 */
package braleZo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import classes.geolocation;
import classes.jobprofile;
import classes.searchresult;
import classes.speciality;
import classes.user;
import classes.worktype;
import code.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
	/**
	 * Writes the object, rewinds the parcel to position 0 so the creator reads from the start, and
	 * rebuilds a new instance from it. Without the rewind the read would begin after the written
	 * data.
	 */
	private <T extends Parcelable> T throughParcel(T object, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		object.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	/**
	 * Builds a result with the fixed work type 2 and speciality 3 and the given places in order.
	 * With no places the Geo list is empty.
	 */
	private searchresult job(int id, String title, Date deadline, geolocation... places) {
		return new searchresult(id, title, new worktype(2, "Temporary"), new speciality(3, "Radiology"), deadline,
				new ArrayList<geolocation>(Arrays.asList(places)), "<p>text</p>");
	}

	@Test
	public void classesComeBackFromAParcelUnchanged() throws Exception {
		searchresult sr = throughParcel(job(7, "Radiologist", new Date(12345), new geolocation(5, "Odense", 4), new geolocation(2, "Aalborg", 1)), searchresult.CREATOR);
		assertEquals(7, sr.ID);
		assertEquals("Radiologist", sr.Title);
		assertEquals("Temporary", sr.WorkType.Title);
		assertEquals("Radiology", sr.Speciality.Name);
		assertEquals(12345, sr.Deadline.getTime());
		assertEquals(4, sr.Geo.get(0).Parent);
		// The places are expected joined in list order with a comma and a space, so Odense, added
		// first, comes first.
		assertEquals("Odense, Aalborg", sr.GetGeoList());
		assertEquals("<p>text</p>", sr.HTMLDetails);

		jobprofile profile = throughParcel(new jobprofile(3, "North", new ArrayList<geolocation>(Arrays.asList(new geolocation(1, "Region North", 0))),
				new ArrayList<speciality>(Arrays.asList(new speciality(1, "Surgery"))), new ArrayList<worktype>(Arrays.asList(new worktype(3, "Trainee"))),
				jobprofile.JobMatchUpdates.ALLWEEKDAYS, true, false), jobprofile.CREATOR);
		assertEquals("North", profile.Name);
		assertTrue(profile.HasGeoLocation(1) && profile.HasSpeciality(1) && profile.HasWorkType(3));
		assertEquals(jobprofile.JobMatchUpdates.ALLWEEKDAYS, profile.Updates);
		assertTrue(profile.Deactive);
		assertFalse(profile.SendEmail);

		user u = throughParcel(new user(new JSONObject("{\"Id\": 4, \"Name\": \"Bo\", \"Email\": \"bo@b.dk\", \"Password\": \"secret\"}")), user.CREATOR);
		// Comparing two lists checks all four fields in one assertion, the password included.
		assertEquals(Arrays.asList(4, "Bo", "bo@b.dk", "secret"), Arrays.<Object>asList(u.Id, u.Name, u.Email, u.Password));
	}

	@Test
	public void aProfileTakesItsDetailsFromTheServicesAnswer() throws Exception {
		// The constructor gets only a Key/Value pair; the lists and flags arrive in a second step
		// through UpdateDetails.
		jobprofile profile = new jobprofile(new JSONObject("{\"Key\": 9, \"Value\": \"South\"}"));
		profile.UpdateDetails(new JSONObject("{\"Geographies\": [{\"Key\": 5, \"Value\": \"Odense\", \"Parent\": 4}],"
				+ " \"JobTypes\": [{\"Key\": 1, \"Value\": \"Permanent\"}], \"Specials\": [{\"Key\": 2, \"Value\": \"Paediatrics\"}],"
				+ " \"Active\": false, \"RecievingDays\": true, \"SendEmails\": true}"));
		assertEquals(4, profile.Geo.get(0).Parent);
		assertTrue(profile.HasWorkType(1) && profile.HasSpeciality(2));
		// RecievingDays true is expected to become ALLWEEKDAYS, and Active false to become
		// Deactive true.
		assertEquals(jobprofile.JobMatchUpdates.ALLWEEKDAYS, profile.Updates);
		assertTrue(profile.Deactive);
		assertTrue(profile.SendEmail);
		// An update code of 7 is expected to map to ONLYTHURSDAY.
		assertEquals(jobprofile.JobMatchUpdates.ONLYTHURSDAY, profile.JobMatchUpdatesfromInt(7));
	}

	@Test
	public void favouritesAreStoredListedAndDeleted() throws Exception {
		Database db = new Database(RuntimeEnvironment.getApplication());
		Date deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-17 15:30");
		db.insert(job(3, "Third", deadline));
		db.insert(job(12, "Twelfth", deadline));
		db.insert(job(5, "Fifth", deadline));

		// Inserted as 3, 12, 5, the favourites are expected back as 12, 5, 3, which is descending
		// ID order rather than insert order.
		assertEquals(Arrays.asList("Twelfth", "Fifth", "Third"), Arrays.asList(db.selectAllFavorites().get(0).Title,
				db.selectAllFavorites().get(1).Title, db.selectAllFavorites().get(2).Title));
		// Only the day is compared, not the time of day that was stored.
		assertEquals("2026-12-17", new SimpleDateFormat("yyyy-MM-dd").format(db.GetFavorites(5).Deadline));
		// An ID with no stored favourite gives an object with ID 0 rather than null, so callers
		// test the ID.
		assertEquals(0, db.GetFavorites(4).ID);

		db.deleteFavorite(12);
		assertEquals(2, db.selectAllFavorites().size());
		// After the delete, the lookup of 12 falls back to the empty object, just like an ID that
		// was never stored.
		assertEquals(0, db.GetFavorites(12).ID);
		db.deleteAllFavorites();
		assertTrue(db.selectAllFavorites().isEmpty());
	}
}
