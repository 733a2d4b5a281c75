/*
 * Robolectric tests cover the screens reached from the home drawer: settings switches and their
 * stored values, the profile's fields, counts and score, and the certificate list, each against a
 * local server started for every test. fromDrawer() opens MainActivity, taps a drawer item and
 * follows the started intent into the next screen, and Session.tap presses a view by its text. The
 * certificate tests stop and restart the server inside a test to compare a live reply, no reply
 * and a list saved from an earlier reply, so the order of those steps matters.
 */
package com.meldalia;

import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.meldalia.certificates.CertListActivity;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.settings.SettingsActivity;
import com.meldalia.signin.RegisterActivity;
import com.meldalia.tests.CertificateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.ServerRows;
import stubserver.StubServer;

/** Settings, the profile and my certificates, opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ProfileSettingsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the home screen and the screen of a drawer item. */
    private static Activity fromDrawer(int item) {
        Activity home = Session.open(MainActivity.class);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // follow returns the screen that the drawer tap started, so callers can check its class
        // and views.
        return AppRobot.follow(home);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchesAreKeptAndNightModeAppliesAtOnce() {
        Session.asha();
        Activity settings = fromDrawer(R.id.settings);
        assertEquals(SettingsActivity.class, settings.getClass());
        Session.tap(settings, "Notification Sound");
        Session.tap(settings, "Mute Open Forum Notifications");
        // The switches are stored in the default shared preferences, read here through the
        // application context.
        SharedPreferences kept = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(kept.getBoolean("notisound", false));
        assertTrue(kept.getBoolean("openforumnoti", false));
        // Before the Night Mode switch is touched, the app-wide night mode is off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        Session.tap(settings, "Night Mode");
        assertTrue(kept.getBoolean("nightmode", false));
        // Turning the switch on changes AppCompatDelegate's default mode at once, without
        // reopening the screen.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A fresh settings screen shows the saved on state, so a single tap turns it off again.
        settings = Session.open(SettingsActivity.class);
        Session.tap(settings, "Night Mode");
        assertFalse(kept.getBoolean("nightmode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void profileShowsFieldsCountsAndScoreAndItsButtonsOpenTheirScreens() {
        Session.asha();
        Activity profile = fromDrawer(R.id.profile);
        waitUntil(() -> texts(profile).contains("Asha Meena"));
        assertTrue(texts(profile).containsAll(List.of("14.08.2001", "Female", "Student", "Alwar", "Umren", "Bahala",
                "9876500001", "A1001")));
        // topics, comments, tests attempted, test score, live tests, certificates
        int[] counts = {R.id.openforumtopics, R.id.totalcomments, R.id.testattempt, R.id.tscore, R.id.totaltests, R.id.totalcert};
        // expected[i] is the text shown in the view counts[i].
        String[] expected = {"4", "2", "2", "25", "2", "3"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], text(profile, counts[i]));
        }
        // 4 topics x 5 + 2 comments x 2 + 25
        assertEquals("Your Shakti Score is 49", text(profile, R.id.personpower));

        Session.tap(profile, "Edit Profile");
        // Edit Profile is only checked for the screen it starts, without following it.
        assertEquals(RegisterActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        Session.tap(profile, "Certificates");
        Activity certificates = AppRobot.follow(profile);
        assertEquals(CertListActivity.class, certificates.getClass());
        RecyclerView rows = certificates.findViewById(R.id.recyclerview);
        // Three rows, one for each certificate in the server's reply.
        waitUntil(() -> rows.getChildCount() == 3);
        // newest first; the date as "MMM dd, yyyy"
        assertEquals(List.of("General Knowledge Test 1", "Certificate of Merit", "Mar 02, 2024", "100%"),
                texts(rows.getChildAt(2)));
        assertEquals("District Live Quiz", texts(rows.getChildAt(0)).get(0));
        rows.getChildAt(0).performClick();
        Intent certificate = AppRobot.nextIntent(certificates);
        assertEquals(CertificateActivity.class.getName(), certificate.getComponent().getClassName());
        // The tapped row's testid is sent as a string extra.
        assertEquals("6", certificate.getStringExtra("testid"));

        // a date the app cannot read is shown as the server sent it
        ServerRows.set(server, "certificates", 0, "testdate", "02.03.2024");
        RecyclerView again = Session.open(CertListActivity.class).findViewById(R.id.recyclerview);
        waitUntil(() -> again.getChildCount() == 3 && texts(again.getChildAt(2)).contains("02.03.2024"));
    }

    @Test
    public void certificatesWithoutAReplyShowTheSavedCopyOrNoData() {
        Session.asha();
        // With no server and no saved copy, the list shows the empty text and hides its spinner.
        server.stop();
        Activity none = Session.open(CertListActivity.class);
        waitUntil(() -> texts(none).contains("Nothing here yet."));
        assertEquals(View.GONE, none.findViewById(R.id.progressBar2).getVisibility());

        // The new server is stored in the field so that @After stops it.
        server = AppRobot.startServer();
        RecyclerView rows = Session.open(CertListActivity.class).findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getChildCount() == 3);
        server.stop();
        Activity offline = Session.open(CertListActivity.class);
        AppRobot.settle();
        // One earlier good reply was saved, so the offline open still shows its three rows and no
        // empty text.
        assertEquals(3, ((RecyclerView) offline.findViewById(R.id.recyclerview)).getChildCount());
        assertFalse(texts(offline).contains("Nothing here yet."));
    }

    @Test
    public void profileCardsFollowRoleReferralAndBlock() {
        Session.save("ravi.yadav@example.com", "Ravi Yadav", "Ravi Yadav", "Male", "Teacher", "Naugaon", "Naugaon",
                "Ramgarh", "Alwar", "9876500002", "02.03.1990", "admin");
        Activity admin = Session.open(ProfileActivity.class);
        waitUntil(() -> texts(admin).contains("Ravi Yadav"));
        // For this saved profile the score text gains a second line, and line2 becomes visible.
        assertEquals("Your Shakti Score is 31\nMeldalia admin", text(admin, R.id.personpower));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.line2).getVisibility());

        // Alwar City: no module and certificate cards; referred by A1001: no referral card
        Session.sunita();
        Activity user = Session.open(ProfileActivity.class);
        waitUntil(() -> texts(user).contains("Sunita Sharma"));
        assertEquals(View.GONE, user.findViewById(R.id.line2).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.alwarinfo).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.card3).getVisibility());

        // a user the server does not know (an empty list): the spinner stays, no profile is read
        Session.asha().savePref("email", "new.user@example.org");
        Activity unknown = Session.open(ProfileActivity.class);
        AppRobot.settle();
        // The visible progress bar shows that the profile was never filled in for this address.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.progressBar2).getVisibility());
    }
}
