/*
 * Covers the search side of the app against the job service: the search form's lists per portal,
 * the no-network dialog and paged results. It also covers the job facts and details screens,
 * favourites, sharing, the menu and help. setUp starts the service once and selects portal 1 with
 * no login, so every test begins on the same portal. Results load on background threads, so the
 * tests call Jobs.settle, next or follow before reading adapters, toasts or started intents.
 */
package braleZo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import classes.searchresult;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	@Before
	public void setUp() throws Exception {
		Jobs.startService();
		Jobs.settings(1, "", "");
	}

	/**
	 * Builds the extras that SearchResultActivity reads; the tests pass 0 for all three IDs and
	 * filter by text alone.
	 */
	private Intent search(int geo, int work, int speciality, String text) {
		return new Intent().putExtra("GeoID", geo).putExtra("WorkID", work).putExtra("SpecialityID", speciality).putExtra("SearchText", text);
	}

	/**
	 * Gives the entry text at a position, through the adapter item's toString.
	 */
	private String entry(Spinner spinner, int position) {
		return spinner.getAdapter().getItem(position).toString();
	}

	@Test
	public void theSearchScreenOffersThePortalsListsAndSearches() {
		// The controller is kept so the screen can be paused and resumed after the portal changes.
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = controller.get();
		Spinner geo = (Spinner) search.findViewById(R.id.SSearchGeo);
		Spinner speciality = (Spinner) search.findViewById(R.id.SSearchSpeciality);
		// Position 0 holds the prompt, so real places start at 1 and Aalborg is at 2.
		assertEquals("Pick place...", entry(geo, 0));
		assertEquals("Aalborg", entry(geo, 2));
		assertEquals("Trainee", entry((Spinner) search.findViewById(R.id.SSearchWorktype), 3));
		// Portal 1 offers specialities: three of them plus the prompt, and the spinner is shown.
		assertEquals(4, speciality.getCount());
		assertEquals(View.VISIBLE, speciality.getVisibility());

		geo.setSelection(2);
		speciality.setSelection(3);
		((EditText) search.findViewById(R.id.etSearchText)).setText("post");
		search.findViewById(R.id.SearchSB).performClick();
		Intent intent = Jobs.next(search);
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("GeoID", -1));
		// The work type spinner was left at its prompt, so WorkID is 0.
		assertEquals(0, intent.getIntExtra("WorkID", -1));
		assertEquals(3, intent.getIntExtra("SpecialityID", -1));
		assertEquals("post", intent.getStringExtra("SearchText"));
		// Enter in the text field starts the same search as the button.
		search.findViewById(R.id.etSearchText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("post", Jobs.next(search).getStringExtra("SearchText"));

		Jobs.settings(2, "", "");
		// A pause and resume are enough for the lists to follow the new portal: portal 2 lists
		// Capital first and hides the speciality spinner.
		controller.pause().resume();
		assertEquals("Capital", entry(geo, 1));
		assertEquals(View.GONE, speciality.getVisibility());
		Jobs.settings(1, "", "");
		controller.pause().resume();
		// Back on portal 1 the spinner is shown again, so resume sets the visibility both ways.
		assertEquals(View.VISIBLE, speciality.getVisibility());
	}

	@Test
	public void withoutNetworkTheSearchScreenSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen report that there is no internet.
		shadowOf(cm).setActiveNetworkInfo(null);
		SearchActivity search = Jobs.open(SearchActivity.class, null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(search.getString(R.string.noInternet), dialog.getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// OK on the dialog closes the screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void resultsComeThirtyAPageAndTheNextLoadsAtTheEnd() {
		// Only create() has run and nothing was settled yet, so the first page cannot have
		// arrived.
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search(0, 0, 0, "")).create().get();
		ListView list = (ListView) results.findViewById(R.id.SearchResultLV);
		assertNull(list.getAdapter()); // the first page is not awaited on the main thread
		Jobs.settle();
		assertEquals(30, list.getAdapter().getCount());

		// The list's scroll listener is read from its private field and called directly, since
		// nothing really scrolls here.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible row 20 plus 10 visible rows reaches the total of 30, the end of the list,
		// so the next page is requested. It brings the remaining 5, giving 35.
		scroll.onScroll(list, 20, 10, 30);
		Jobs.settle();
		assertEquals(35, list.getAdapter().getCount());
		// Item 34 is the 35th and last result.
		assertEquals("Paediatrician 35 in Aalborg", ((searchresult) list.getAdapter().getItem(34)).Title);

		Jobs.open(SearchResultActivity.class, search(0, 0, 0, "nothing like this"));
		// A text that nothing matches gives the noMatchingSearch toast.
		assertEquals(results.getString(R.string.noMatchingSearch), Jobs.toast());
	}

	/** Taps the first job of a search for text and opens its facts. */
	private JobfactsActivity facts(String text) {
		// Opens the first result's facts screen; the tap starts a background load, which follow
		// waits for.
		SearchResultActivity results = Jobs.open(SearchResultActivity.class, search(0, 0, 0, text));
		ListView list = (ListView) results.findViewById(R.id.SearchResultLV);
		list.performItemClick(null, 0, 0);
		return Jobs.follow(results);
	}

	@Test
	public void jobFactsShowTheSummaryAndTheDetails() {
		// Portal 2 for this test, whose job lies in Zealand.
		Jobs.settings(2, "", "");
		SearchResultActivity results = Jobs.open(SearchResultActivity.class, search(0, 0, 0, "zealand"));
		ListView list = (ListView) results.findViewById(R.id.SearchResultLV);
		list.performItemClick(null, 0, 0);
		// Right after the tap no screen has started yet. Jobs.next then waits for it and takes it,
		// so the second tap's intent is the only one follow sees.
		assertNull(shadowOf(results).peekNextStartedActivity()); // the tap waits for no answer on the main thread
		Jobs.next(results);
		list.performItemClick(null, 0, 0);
		JobfactsActivity facts = Jobs.follow(results);
		assertEquals("Nurse in Zealand", ((TextView) facts.findViewById(R.id.TVJobFactsTitle)).getText().toString());
		assertEquals("Job type: Substitute", ((TextView) facts.findViewById(R.id.TVJobFactsType)).getText().toString());
		assertEquals("Speciality: Nursing", ((TextView) facts.findViewById(R.id.TVJobFactsSpeciality)).getText().toString());
		// The job's deadline is expected five days after now, shown as dd/MM-yyyy.
		String deadline = new SimpleDateFormat("dd/MM-yyyy").format(new Date(System.currentTimeMillis() + 5 * 24 * 3600 * 1000L));
		assertEquals("Deadline: " + deadline, ((TextView) facts.findViewById(R.id.TVJobFactsDeadline)).getText().toString());
		assertEquals("Place: Zealand, Copenhagen", ((TextView) facts.findViewById(R.id.TVJobFactsGeo)).getText().toString());

		facts.findViewById(R.id.BJobFactsJobDetails).performClick();
		JobDetailsActivity details = Jobs.follow(facts);
		WebView web = (WebView) details.findViewById(R.id.WVJobDetails);
		// The details HTML is loaded into the WebView with a base URL, and the job's paragraph
		// must appear in it.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Day shifts, 80% of full time.</p>"));
	}

	@Test
	public void aJobIsAddedToAndRemovedFromTheFavourites() {
		JobfactsActivity facts = facts("Surgeon 4 ");
		Button fav = (Button) facts.findViewById(R.id.BJobFactsAddFav);
		assertEquals(facts.getString(R.string.addfav), fav.getText().toString());
		fav.performClick();
		assertEquals(facts.getString(R.string.addfavcomplete), Jobs.toast());
		// Each press flips the button between add and remove; adding also shows a toast.
		assertEquals(facts.getString(R.string.remfav), fav.getText().toString());
		// A second job is added from a fresh facts screen.
		facts("Surgeon 1 ").findViewById(R.id.BJobFactsAddFav).performClick();

		FavActivity favourites = Jobs.open(FavActivity.class, null);
		ListView list = (ListView) favourites.findViewById(R.id.LVFavList);
		assertEquals(2, list.getAdapter().getCount());
		// Surgeon 4 is listed before Surgeon 1, so row 1 opens the latter.
		assertEquals("Surgeon 4 in Odense", ((searchresult) list.getAdapter().getItem(0)).Title);
		list.performItemClick(null, 1, 0);
		JobfactsActivity opened = Jobs.follow(favourites);
		assertEquals("Surgeon 1 in Aalborg", ((TextView) opened.findViewById(R.id.TVJobFactsTitle)).getText().toString());
		favourites.onBackPressed();
		// Back from the favourites starts the search screen.
		assertEquals(SearchActivity.class.getName(), Jobs.next(favourites).getComponent().getClassName());

		// The first facts screen is still open, and pressing again removes its job, leaving one
		// favourite.
		fav.performClick();
		assertEquals(facts.getString(R.string.addfav), fav.getText().toString());
		assertEquals(1, Jobs.open(FavActivity.class, null).<ListView>findViewById(R.id.LVFavList).getAdapter().getCount());
	}

	@Test
	public void shareSendsTheJobsLink() {
		JobfactsActivity facts = facts("Surgeon 1 ");
		shadowOf(facts).clickMenuItem(R.id.itemShare);
		Intent chooser = Jobs.next(facts);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text is the job's link, built from portal 1's site and job id 101.
		assertEquals("http://laege.jobportal.example/job.asp?id=101", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theMenuOpensEachScreen() {
		FavActivity screen = Jobs.open(FavActivity.class, null);
		// Menu items and the screens they start are paired by index. Even the favourites screen's
		// own item starts that screen anew.
		int[] items = { R.id.itemSearch, R.id.itemMatch, R.id.itemFav, R.id.itemSettings, R.id.itemHelp };
		Class<?>[] screens = { SearchActivity.class, JobMatchActivity.class, FavActivity.class, SettingsActivity.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(screen).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), Jobs.next(screen).getComponent().getClassName());
		}
	}

	@Test
	public void helpLoadsThePortalsHelpPage() {
		SearchActivity search = Jobs.open(SearchActivity.class, null);
		shadowOf(search).clickMenuItem(R.id.itemHelp);
		HelpActivity help = Jobs.follow(search);
		// The help page address is built from portal 1's site.
		assertEquals("http://laege.jobportal.example/androidhelp.asp", shadowOf((WebView) help.findViewById(R.id.WVJobDetails)).getLastLoadedUrl());
		help.onBackPressed();
		// Back from help starts the search screen.
		assertEquals(SearchActivity.class.getName(), Jobs.next(help).getComponent().getClassName());
	}
}
