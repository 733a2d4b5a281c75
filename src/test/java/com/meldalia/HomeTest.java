/*
 * Robolectric tests drive the home screen of MainActivity against a local server that is started
 * before each test and stopped after it, together with a reset of AppUpdateManager's static test
 * state. Each test first saves a signed-in user through Session, then opens the screen with
 * home(), which idles the looper for 100 ms so the first posted work runs. The helpers find views
 * by id: tile() finds a grid cell by its category label, badge() and bellIcon() read the "new"
 * markers, and drawerItem() taps a drawer entry and returns the intent it started. Started
 * activities are read from Robolectric's shadow queue, which hands each intent out once, so every
 * tap's launch is taken off the queue before the next tap.
 */
package com.meldalia;

import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.chatbot.ChatBotActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coursesoptions.CoursesListActivity;
import com.meldalia.directory.DirectoryCatListActivity;
import com.meldalia.faqs.FaqsListActivity;
import com.meldalia.gallery.GalleryCatActivity;
import com.meldalia.minilessons.MiniLessonsActivity;
import com.meldalia.openforum.OpenforumCatActivity;
import com.meldalia.pages.PageActivity;
import com.meldalia.pages.PagesCatActivity;
import com.meldalia.pages.PagesListActivity;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.quotes.QuotesListActivity;
import com.meldalia.settings.SettingsActivity;
import com.meldalia.signin.GoogleSignInActivityNew;
import com.meldalia.tests.TestCatActivity;
import com.meldalia.tests.livetests.TestListSpecialActivity;
import com.meldalia.toppers.ToppersOverallActivity;
import com.meldalia.useful.AboutActivity;
import com.meldalia.util.AppUtils;
import com.meldalia.videos.VideoListActivity;
import com.smarteist.autoimageslider.SliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import stubserver.ServerRows;
import stubserver.StubServer;

/** The home screen: drawer header, tiles, slider, corona card, bell, drawer, in-app update, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class HomeTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the answer and counters that AppUpdateManager keeps statically, so an update
        // answer set in one test does not reach the tests after it.
        AppUpdateManager.resetForTest();
    }

    private static MainActivity home() {
        MainActivity home = Session.open(MainActivity.class);
        // Lets 100 ms of posted work run, so the views and first callbacks are in place before a
        // test reads them.
        AppRobot.idleFor(100);
        return home;
    }

    private static SliderView slider(Activity home) {
        return home.findViewById(R.id.imageSlider);
    }

    private static boolean coronaCardShown(Activity home) {
        return home.findViewById(R.id.coronacard).getVisibility() == View.VISIBLE;
    }

    /** The tile showing this category, as the grid lays it out. */
    private static View tile(Activity home, int index) {
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.gridview);
        // Grid labels break a category name at its first space, so "Online Tests" in the array is
        // matched as "Online\nTests"; a one-word name such as "Career" stays unchanged.
        String name = home.getResources().getStringArray(R.array.category)[index].replaceFirst(" ", "\n");
        // Only the grid's laid-out children are searched, and children without a grid_text view
        // are skipped; a tile that is not laid out ends in the AssertionError below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.grid_text);
            if (text != null && text.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static boolean badge(Activity home, int index) {
        return tile(home, index).findViewById(R.id.newcat).getVisibility() == View.VISIBLE;
    }

    private static int bellIcon(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // A Drawable carries no resource id of its own, so the icon is identified by the resource
        // its Robolectric shadow says it was created from.
        return shadowOf(toolbar.getMenu().findItem(R.id.noti).getIcon()).getCreatedFromResId();
    }

    private static String component(Intent intent) {
        // Meant for explicit intents only, because getComponent() is null for implicit ones.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsDrawerHeaderTilesSliderCoronaCardAndBell() {
        AppUtils prefs = Session.asha();
        // A catnewdataN value of "1" flags category N; badge() takes zero-based indices, so
        // category 1 is index 0 and category 10 is index 9.
        prefs.savePref("catnewdata1", "1");
        prefs.savePref("catnewdata10", "1");
        prefs.savePref("catnewdata100", "1");
        MainActivity home = home();
        // Waits for both server-driven parts: five slides in the slider and the corona card made
        // visible.
        waitUntil(() -> slider(home).getChildCount() == 5 && coronaCardShown(home));

        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(List.of("Asha Meena", "Student, Alwar", "Chat Bot", "Corona Volunteers"), texts(nav.getHeaderView(0)));
        // the grid's header holds the slider and the corona card, no profile row
        assertNull(home.findViewById(R.id.gridview).findViewById(R.id.nameofperson));
        assertTrue(texts(home).contains("Corona Volunteers: stand with your district against COVID-19"));
        assertTrue(texts(home).containsAll(List.of("Career", "Online\nTests", "Leaderboard", "About\nUs")));
        // the "new" badge: set for category 1; category 10 never shows it
        assertTrue(badge(home, 0));
        assertFalse(badge(home, 1));
        assertFalse(badge(home, 9));
        assertEquals(R.drawable.ic_notifications_new, bellIcon(home));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.noti, 0);
        // The bell in the toolbar opens the alert list.
        assertEquals(AlertListActivity.class.getName(), component(shadowOf(home).getNextStartedActivity()));

        // a user without a username: the name; no new alerts: the plain bell
        Session.sunita();
        MainActivity other = home();
        NavigationView otherNav = other.findViewById(R.id.nav_view);
        // Only the first two header texts are compared.
        assertEquals(List.of("Sunita Sharma", "Homemaker, Alwar"), texts(otherNav.getHeaderView(0)).subList(0, 2));
        assertEquals(R.drawable.ic_notifications, bellIcon(other));
    }

    @Test
    public void slidesComeFromTheCacheForTenMinutesThenFromTheServer() {
        AppUtils prefs = Session.asha();
        MainActivity first = home();
        // The first open caches the slides as a JSON array under flashSaved.
        waitUntil(() -> slider(first).getChildCount() == 5);
        // one cached slide, fetched 590 s ago: shown, no new fetch
        String cached = prefs.getStringPref("flashSaved");
        // Keeps only the first object: from "[{..},{..}]" it takes the text after '[' through the
        // first '}' and wraps it in brackets again, which gives a one-element array as long as the
        // first slide holds no nested object.
        prefs.savePref("flashSaved", "[" + cached.substring(1, cached.indexOf('}') + 1) + "]");
        // headerimgtime holds the fetch time in milliseconds; 590_000 ms is 590 s, just inside the
        // ten minutes in the test name.
        prefs.savePref("headerimgtime", "" + (System.currentTimeMillis() - 590_000));
        MainActivity fresh = home();
        waitUntil(() -> coronaCardShown(fresh));
        // The extra idle gives any fetch time to replace the cached slide, so a count of 1 shows
        // that no fetch happened.
        AppRobot.idleFor(500);
        assertEquals(1, slider(fresh).getChildCount());

        // fetched 600 s ago: the server's five
        prefs.savePref("headerimgtime", "" + (System.currentTimeMillis() - 600_000));
        // At exactly 600 000 ms the cache already counts as old, so the ten-minute boundary falls
        // on the fetching side.
        MainActivity stale = home();
        waitUntil(() -> slider(stale).getChildCount() == 5);
    }

    @Test
    public void coronaStatusTwoHidesTheCardFreshAndFromTheCache() {
        Session.asha();
        // Sets the status field of the first coronatexts row to "2" before the home screen asks
        // for it.
        ServerRows.set(server, "coronatexts", 0, "status", "2");
        MainActivity home = home();
        AppUtils prefs = new AppUtils(home);
        // coronaheaderimgtime is written once the reply has been handled, so a non-empty value
        // means the card's visibility has been decided.
        waitUntil(() -> !prefs.getStringPref("coronaheaderimgtime").isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.coronacard).getVisibility());
        // reopened within ten minutes: the cached status "2" (base64, as the server sent it) hides it too
        MainActivity again = home();
        assertEquals(View.GONE, again.findViewById(R.id.coronacard).getVisibility());
        assertFalse(texts(again).contains("Corona Volunteers: stand with your district against COVID-19"));
    }

    @Test
    public void tilesAndSlidesOpenTheirScreens() {
        Session.asha();
        MainActivity home = home();
        // Targets in the order of R.array.category; the first five all open the page list and
        // differ only in their pagekey extra.
        Class<?>[] screens = {PagesListActivity.class, PagesListActivity.class, PagesListActivity.class,
                PagesListActivity.class, PagesListActivity.class, TestCatActivity.class, VideoListActivity.class,
                OpenforumCatActivity.class, GalleryCatActivity.class, QuotesListActivity.class, PagesCatActivity.class,
                MiniLessonsActivity.class, DirectoryCatListActivity.class, ToppersOverallActivity.class, AboutActivity.class};
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < screens.length; i++) {
            View tile = tile(home, i);
            grid.performItemClick(tile, grid.getPositionForView(tile), 0);
            // Taking the intent here keeps each pass of the loop checking only its own tap.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), component(next));
            if (i < 5) {
                // Tiles 0 to 4 send their index plus one as a string, so tile 2 sends "3".
                assertEquals("" + (i + 1), next.getStringExtra("pagekey"));
            }
        }
        // Schemes: an int page key
        grid.performItemClick(tile(home, 10), grid.getPositionForView(tile(home, 10)), 0);
        // getIntExtra falls back to 0, so 12 passes only if the extra was put as an int and not as
        // a string.
        assertEquals(12, shadowOf(home).getNextStartedActivity().getIntExtra("pagekey", 0));

        // The slides come from the server, so the clicks wait until all five are there.
        waitUntil(() -> slider(home).getChildCount() == 5);
        slider(home).getChildAt(0).performClick();
        assertEquals(TestListSpecialActivity.class.getName(), component(nextIntent(home)));
        slider(home).getChildAt(1).performClick();
        Intent page = nextIntent(home);
        assertEquals(PageActivity.class.getName(), component(page));
        assertEquals("4", page.getStringExtra("pagekey"));
        // This slide carries two extras: a string pagekey and an int itemnum.
        assertEquals(8, page.getIntExtra("itemnum", 0));
        slider(home).getChildAt(2).performClick();
        assertEquals("1", nextIntent(home).getStringExtra("pagekey"));
        // the welcome slide is not clickable
        slider(home).getChildAt(4).performClick();
        // Null means nothing was started since the last read, so this click launched no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Lets the drawer's slide run to its end: the clock moves on and a frame is drawn. */
    private static void settle(Activity home) {
        AppRobot.idleFor(500);
        // Drawing the decor view into a 1x1 bitmap runs one frame, so the drawer's animation step
        // runs after the clock has moved on.
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        AppRobot.idleFor(100);
    }

    private static Intent drawerItem(MainActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the tap acts on a drawer that is already open.
        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(id, 0);
        settle(home);
        // Every item must also close the drawer, checked after settle() has let the slide finish.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Session.asha();
        MainActivity home = home();
        // items and screens are parallel arrays, so entry i of one must match entry i of the
        // other.
        int[] items = {R.id.profile, R.id.career, R.id.quote, R.id.directory, R.id.leaderboard, R.id.about_us, R.id.settings};
        Class<?>[] screens = {ProfileActivity.class, CoursesListActivity.class, QuotesListActivity.class,
                DirectoryCatListActivity.class, ToppersOverallActivity.class, FaqsListActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), component(drawerItem(home, items[i])));
        }
        Intent messages = drawerItem(home, R.id.messages);
        assertEquals(PagesListActivity.class.getName(), component(messages));
        // The messages item opens the page list with string page key "11".
        assertEquals("11", messages.getStringExtra("pagekey"));

        // Contact and share start choosers, so the intent they wrap is read from EXTRA_INTENT and
        // checked by its data or text.
        Intent mail = drawerItem(home, R.id.contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@meldalia.example", mail.getData().getSchemeSpecificPart());
        Intent share = drawerItem(home, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is fixed: the app's details link followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.meldalia\n"));
        assertEquals("market://details?id=com.meldalia", drawerItem(home, R.id.feedback).getData().toString());
        assertEquals("market://search?q=pub:example_publisher", drawerItem(home, R.id.moreapps).getData().toString());

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The header's two buttons are plain views rather than menu items, so they are clicked
        // directly and not through drawerItem().
        nav.getHeaderView(0).findViewById(R.id.gochatbot).performClick();
        assertEquals(ChatBotActivity.class.getName(), component(shadowOf(home).getNextStartedActivity()));
        nav.getHeaderView(0).findViewById(R.id.gocoronavolunteer).performClick();
        assertEquals(CoronaIndexActivity.class.getName(), component(shadowOf(home).getNextStartedActivity()));

        // Logout comes last because it clears the saved email, as the empty string read back
        // shows, and it ends the signed-in session for the rest of the test.
        assertEquals(GoogleSignInActivityNew.class.getName(), component(drawerItem(home, R.id.logout)));
        assertEquals("User Sign out!", ShadowToast.getTextOfLatestToast());
        assertEquals("", new AppUtils(home).getStringPref("email"));
    }

    private static View snackbarAction(Activity home) {
        // The snackbar action button uses Material's own id; the lookup returns null while no
        // snackbar is shown.
        return home.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void flexibleUpdateDownloadedOffersRestart() {
        Session.asha();
        MainActivity home = home();
        // With no answer set, opening home starts no update and shows no snackbar.
        assertTrue(AppUpdateManager.getStartedUpdateTypes().isEmpty());
        assertNull(snackbarAction(home));

        // The answer reports an available update that allows both flexible and immediate types;
        // the next assertion shows the screen starts only the flexible one.
        AppUpdateManager.setAnswerForTest(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, InstallStatus.UNKNOWN,
                AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE));
        // Reopened so that the new answer is read.
        home = home();
        assertEquals(List.of(AppUpdateType.FLEXIBLE), AppUpdateManager.getStartedUpdateTypes());
        // Reports a finished download; after idling, the screen shows a snackbar offering the
        // restart.
        AppUpdateManager.sendInstallStateForTest(InstallStatus.DOWNLOADED);
        AppRobot.idleFor(500);
        assertTrue(texts(home).contains("Update Downloaded"));
        snackbarAction(home).performClick();
        // Its action asks the manager to complete the update exactly once.
        assertEquals(1, AppUpdateManager.getCompleteUpdateCount());
        assertEquals("", new AppUtils(home).getStringPref("email"));
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPressWithinTwoSeconds() {
        Session.asha();
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first Back only closes it and leaves the activity running.
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The next Back only warns with a toast and opens a two-second window.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        AppRobot.idleFor(2000);
        home.onBackPressed();
        // After 2000 ms the window has run out, so this press counts as a new first press and does
        // not finish.
        assertFalse(home.isFinishing());
        AppRobot.idleFor(1000);
        home.onBackPressed();
        // This press comes 1000 ms after the previous one, inside the window that press opened, so
        // the activity finishes.
        assertTrue(home.isFinishing());
        // a system that only sends the task to the background keeps this screen: Back asks again
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        // The count goes up by one, so this press still reaches the Back handler and shows its
        // toast even though the activity is finishing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
