/*
 * Checks the three leaderboard screens by opening each from a screen that links to it, following
 * the activity that screen starts, and comparing the list rows' texts (rank, name, place, score)
 * with the expected ones. Each test gets a fresh StubServer started before it and stopped after
 * it, with a signed-in user from Umren block saved first. The list helper waits until the adapter
 * holds exactly the given row count, so each expected count must match what the server returns.
 */
package com.meldalia.tests;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.tests.Screens.dialog;
import static com.meldalia.tests.Screens.list;
import static com.meldalia.tests.Screens.row;
import static com.meldalia.tests.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.openforum.OpenforumCatActivity;
import com.meldalia.toppers.ToppersActivity;
import com.meldalia.toppers.ToppersOpenforumActivity;
import com.meldalia.toppers.ToppersOverallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StubServer;

/** The leaderboards: test toppers by block, the overall one and the forum's contributors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ToppersTest {

    private StubServer server;

    @Before
    public void startServer() {
        // The server starts before the profile is saved, and both happen again for every test.
        server = AppRobot.startServer();
        Screens.signIn("asha.meena@example.com", "Asha Meena", "Umren");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void testToppersListAllBlocksAndTheChosenBlock() {
        TestCatActivity cats = Robolectric.buildActivity(TestCatActivity.class).setup().get();
        shadowOf(cats).clickMenuItem(R.id.toppers);
        ToppersActivity all = follow(cats);
        // Five rows are expected, and texts(rows) gives four texts per row in the order rank,
        // name, place, score.
        RecyclerView rows = list(all, 5);
        assertEquals(Arrays.asList("Topperlist", "Online Test Toppers"), Arrays.asList(text(all, R.id.testname), text(all, R.id.testdetail)));
        // first scores of the practice tests plus the live tests' scores
        assertEquals(Arrays.asList("1", "Asha Meena", "Bahala, Umren, Alwar", "25", "2", "Mohit Saini", "Tehla, Rajgarh, Alwar", "20",
                "3", "Sunita Sharma", "Alwar City, Alwar", "11", "4", "Ravi Yadav", "Naugaon, Ramgarh, Alwar", "10",
                "5", "Pooja Jangid", "Pratapgarh, Thanagazi, Alwar", "4"), texts(rows));

        Spinner blocks = (Spinner) ((Toolbar) all.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btoppers).getActionView();
        // Index 4 is the spinner's fifth entry, which the next list shows to be Rajgarh, since
        // only Mohit Saini's row remains.
        blocks.setSelection(4);
        AppRobot.idleFor(10);
        // Picking a block finishes this screen and starts a new ToppersActivity for that block
        // instead of filtering the list in place, so the next step follows the started activity.
        assertTrue(all.isFinishing());
        ToppersActivity rajgarh = follow(all);
        assertEquals(Arrays.asList("1", "Mohit Saini", "Tehla, Rajgarh, Alwar", "20"), texts(list(rajgarh, 1)));
    }

    @Test
    public void leaderboardFromTheHomeTileAndDrawerOpensATopperCardsDetails() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page index 13 on the home screen starts ToppersOverallActivity, as the follow call that
        // comes next checks.
        home.openPageByIndex(13);
        ToppersOverallActivity board = follow(home);
        RecyclerView rows = list(board, 6);
        assertEquals("Leaderboard", text(board, R.id.testname));
        // test scores plus 5 a topic and 2 a comment in the forum
        assertEquals(Arrays.asList("1", "Asha Meena", "Bahala, Umren, Alwar", "49", "2", "Ravi Yadav", "Naugaon, Ramgarh, Alwar", "31"),
                texts(rows).subList(0, 8));
        // Position 1 is the second row, Ravi Yadav, whose score of 31 the dialog repeats.
        row(rows, 1).performClick();
        assertEquals(Arrays.asList("Ravi Yadav", "He is from Naugaon, Ramgarh, Alwar", "31", "OK"), texts(dialog().getWindow().getDecorView()));
        dialog().findViewById(R.id.buttonOk).performClick();
        // The dialog's OK button dismisses it, so the latest dialog no longer shows.
        assertFalse(dialog().isShowing());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer's selection handler is called directly with the leaderboard item, so the
        // drawer is never opened on screen.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.leaderboard));
        assertEquals(ToppersOverallActivity.class, follow(home).getClass());
    }

    @Test
    public void forumContributorsFromTheForumCategoriesMenu() {
        OpenforumCatActivity forum = Robolectric.buildActivity(OpenforumCatActivity.class).setup().get();
        shadowOf(forum).clickMenuItem(R.id.toppers);
        ToppersOpenforumActivity contributors = follow(forum);
        RecyclerView rows = list(contributors, 6);
        assertEquals(Arrays.asList("Open Forum Contributors", "Top 10 Open Forum Contributors"),
                Arrays.asList(text(contributors, R.id.testname), text(contributors, R.id.testdetail)));
        assertEquals(Arrays.asList("1", "Asha Meena", "Bahala, Umren, Alwar", "24", "2", "Ravi Yadav", "Naugaon, Ramgarh, Alwar", "21"),
                texts(rows).subList(0, 8));
    }
}
