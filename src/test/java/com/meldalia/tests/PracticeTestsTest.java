/*
 * Drives the practice tests flow under Robolectric against a StubServer started, and signed in to
 * with a fixed account, before each test. The flow runs from the categories screen
 * (TestCatActivity) to a category's list (TestListActivity), the intro (PreTestActivity), the
 * timed test (QuestionActivity), the result (ResultActivity), the review and the certificate. The
 * static helpers build on one another: category opens a list, start opens one of its rows and
 * starts the test, and takeComputerTest answers and submits the first Computer Basics test.
 * Time-dependent behaviour is driven by AppRobot.idleFor. Screens that must survive pause, stop or
 * recreate are built with ActivityController. Option selection and the right or wrong markings are
 * compared through CardView background colours.
 */
package com.meldalia.tests;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static com.meldalia.tests.Screens.answer;
import static com.meldalia.tests.Screens.click;
import static com.meldalia.tests.Screens.dialog;
import static com.meldalia.tests.Screens.list;
import static com.meldalia.tests.Screens.message;
import static com.meldalia.tests.Screens.page;
import static com.meldalia.tests.Screens.row;
import static com.meldalia.tests.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.tests.livetests.TestListSpecialActivity;
import com.meldalia.toppers.ToppersActivity;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The practice tests: categories, a category's tests, the intro, the timed test, the result, the certificate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PracticeTestsTest {

    /**
     * Holds a new stub server per test. The After method stops it, so a test that stops it early
     * must not start screens that need it again.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
        Screens.signIn("asha.meena@example.com", "Asha Meena", "Umren");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the category at this position of the categories screen; its list once it holds this many rows. */
    static RecyclerView category(int position, int rows) {
        // The categories list is awaited at four rows: the latest tests card and the three
        // categories.
        TestCatActivity cats = Robolectric.buildActivity(TestCatActivity.class).setup().get();
        row(list(cats, 4), position).performClick();
        // The category's own list is returned once it holds the given number of rows, for example
        // 10 for a first page of Computer Basics.
        return list(follow(cats), rows);
    }

    /** Opens the test at this row of the list, waits for its questions and starts it. */
    static QuestionActivity start(RecyclerView tests, int position) {
        row(tests, position).performClick();
        PreTestActivity intro = follow((Activity) tests.getContext());
        // Start is enabled only after the intro has fetched the questions, so clicking it earlier
        // would open nothing.
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled());
        intro.findViewById(R.id.buttonStart).performClick();
        return follow(intro);
    }

    /** Test 18 (5 questions: b a c d c) as the first row of Computer Basics, answered and submitted. */
    static ResultActivity takeComputerTest(int... options) {
        // Position 3 is Computer Basics, and its first row, the newest test, is the five-question
        // test answered here.
        QuestionActivity test = start(category(3, 10), 0);
        // An option id of 0 leaves that question unanswered.
        answer(test, options);
        shadowOf(test).clickMenuItem(R.id.submit);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ResultActivity result = follow(test);
        // The result screen reports sending the score in a toast. Waiting for it means the server
        // already holds the score when callers reopen lists.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return result;
    }

    static int color(View card) {
        // Every option view must be a CardView, otherwise this cast fails. The default colour of
        // the background list is the colour shown when the card is in no special state.
        return ((CardView) card).getCardBackgroundColor().getDefaultColor();
    }

    static int color(int id) {
        // Resolves a colour resource, so that it can be compared with the integer a card reports.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void homeTileOpensCategoriesWithLatestFirstToppersAndLiveCard() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openPageByIndex(5) is the home screen's route to the test categories.
        home.openPageByIndex(5);
        TestCatActivity cats = follow(home);
        // The text list is each card's title followed by its subtitle, the latest tests first,
        // then the categories in server order.
        assertEquals(Arrays.asList("Latest Tests", "Last 10 Tests", "General Knowledge", "India and the world",
                "Rajasthan", "History, geography and culture of the state", "Computer Basics",
                "Hardware, software and the internet"), texts(list(cats, 4)));
        shadowOf(cats).clickMenuItem(R.id.toppers);
        assertEquals(ToppersActivity.class, follow(cats).getClass());
        cats.findViewById(R.id.card_view2).performClick();
        assertEquals(TestListSpecialActivity.class.getName(), nextIntent(cats).getComponent().getClassName());
    }

    @Test
    public void openingTheCategoriesClearsTheTestsBadgeNotTheGallerys() {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        // Both keys are set to "1", so the assertions can show which one the categories screen
        // resets.
        prefs.savePref("catnewdata6", "1");
        prefs.savePref("catnewdata9", "1");
        Robolectric.buildActivity(TestCatActivity.class).setup();
        // The screen clears its own key to an empty string while opening, without any user action,
        // and leaves the other key as it was.
        assertEquals("", prefs.getStringPref("catnewdata6"));
        assertEquals("1", prefs.getStringPref("catnewdata9"));
    }

    @Test
    public void categoryListsItsTestsWithMarksAndLoadsTheNextPageOnScroll() {
        RecyclerView gk = category(1, 2);
        assertEquals("General Knowledge", ((TestListActivity) gk.getContext()).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("General Knowledge Test 2", "4 Questions | 10 Minutes", "4 marks out of 4 (100%)",
                "General Knowledge Test 1", "4 Questions | 10 Minutes", "4 marks out of 4 (100%)"), texts(gk));
        RecyclerView latest = category(0, 10);
        // The latest list mixes categories, newest first.
        assertEquals(Arrays.asList("Rajasthan Test 1", "General Knowledge Test 2"),
                Arrays.asList(texts(row(latest, 0)).get(0), texts(row(latest, 1)).get(0)));

        RecyclerView computer = category(3, 10);
        assertEquals("Computer Basics Test 11", texts(row(computer, 0)).get(0));
        // A test with no earlier attempt is listed with 0 marks and 0%.
        assertEquals("0 marks out of 5 (0%)", texts(row(computer, 0)).get(2));
        List<Integer> inserted = new ArrayList<>();
        computer.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.addAll(Arrays.asList(start, count));
            }
        });
        // The returned view is ignored. Reaching row 9, the last of the first ten, is what makes
        // the list request the next page.
        row(computer, 9);
        waitUntil(() -> computer.getAdapter().getItemCount() == 11);
        // The single remaining test is appended at index 10, bringing the list to 11 rows.
        assertEquals(Arrays.asList(10, 1), inserted);
        assertEquals("Computer Basics Test 1", texts(row(computer, 10)).get(0));
    }

    @Test
    public void rowOpensTheIntroOnlineThatFetchesTheQuestionsAndStarts() {
        RecyclerView tests = category(3, 10);
        row(tests, 0).performClick();
        PreTestActivity intro = follow((Activity) tests.getContext());
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled());
        assertEquals(Arrays.asList("Computer Basics Test 11", "Total Questions : 5", "Max. Time : 5 Minutes", "Start Now"),
                texts(intro).subList(1, 5));
        // The certificate button stays hidden for a test with no qualifying score.
        assertEquals(View.GONE, intro.findViewById(R.id.certificate).getVisibility());
        intro.findViewById(R.id.buttonStart).performClick();
        QuestionActivity test = follow(intro);
        // The first page of the pager shows the first fetched question.
        assertEquals("Which key deletes the character before the cursor?",
                text(page(test, 0), R.id.question));

        // Making the network look inactive must stop a row from opening its intro; the row shows
        // this toast instead.
        shadowOf((ConnectivityManager) tests.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        row(tests, 1).performClick();
        assertEquals("Need Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timedTestKeepsAnswersAsksBeforeSubmitOrLeavingAndOpensTheResultAtTimeUp() {
        QuestionActivity test = start(category(3, 10), 0);
        // A five-minute test shows its full time in hours, minutes and seconds before the clock
        // ticks.
        assertEquals("00:05:00", test.getSupportActionBar().getTitle());
        answer(test, R.id.optb, R.id.opta);
        View first = page(test, 0);
        // A chosen option turns primary_light, and the question's clear button becomes visible.
        assertEquals(color(R.color.primary_light), color(first.findViewById(R.id.optb)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.clear).getVisibility());
        // Moving to the last page and back checks that the answer survives its page being
        // destroyed and rebuilt by the pager.
        page(test, 4);
        assertEquals(color(R.color.primary_light), color(page(test, 0).findViewById(R.id.optb)));

        shadowOf(test).clickMenuItem(R.id.submit);
        // Declining the submit dialog keeps the test open with both answers.
        assertEquals("You have attempted 2 questions out of 5 questions", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        test.onBackPressed();
        assertEquals("Do you want to leave the test?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog dismissal run before checking that the screen is not finishing.
        AppRobot.idleFor(10);
        assertFalse(test.isFinishing());

        // One second past the five minutes, the test locks. The title becomes "Completed" and a
        // time-up dialog repeats the count of answered questions.
        AppRobot.idleFor(5 * 60 * 1000 + 1000);
        assertEquals("Completed", test.getSupportActionBar().getTitle());
        assertEquals("Time is over.\nYou have attempted 2 questions out of 5 questions", message(dialog()));
        // The positive button on the time-up dialog opens the result; there is no way to keep
        // answering.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ResultActivity.class.getName(), nextIntent(test).getComponent().getClassName());

        // After time is up, Back still asks first. Confirming it finishes the test and returns to
        // its category list, passing along the category name.
        test.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent list = nextIntent(test);
        assertTrue(test.isFinishing());
        assertEquals(TestListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Computer Basics", list.getStringExtra("testcatname"));
    }

    @Test
    public void timedTestKeepsItsClockAndAnswersWhenAwayOrRecreatedAndItsResultIsSentOnce() {
        RecyclerView tests = category(3, 10);
        row(tests, 0).performClick();
        PreTestActivity intro = follow((Activity) tests.getContext());
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled());
        intro.findViewById(R.id.buttonStart).performClick();
        ActivityController<QuestionActivity> screen = Robolectric.buildActivity(QuestionActivity.class, nextIntent(intro)).setup();
        answer(screen.get(), R.id.optb, R.id.opta);
        AppRobot.idleFor(60 * 1000);
        // Recreating after 60 seconds must keep the deadline. 00:04:00 or 00:04:01 allows for the
        // tick under way.
        QuestionActivity test = screen.recreate().get();
        AppRobot.idleFor(10);
        assertTrue(test.getSupportActionBar().getTitle().toString().matches("00:04:0[01]"));
        // The selection made before recreation is still coloured.
        assertEquals(color(R.color.primary_light), color(page(test, 0).findViewById(R.id.optb)));

        // the user switches to another app until the time is up
        screen.pause().stop();
        // The deadline passes while the screen is stopped; 2 seconds past the remaining four
        // minutes leaves no doubt about that.
        AppRobot.idleFor(4 * 60 * 1000 + 2000);
        screen.restart().resume();
        // On return, the time-up dialog appears at once, with the answers kept.
        assertEquals("Time is over.\nYou have attempted 2 questions out of 5 questions", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, nextIntent(test)).setup();
        waitUntil(() -> "Test submitted.".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record means any toast from here on would come from the recreated
        // result.
        ShadowToast.reset();
        result.recreate();
        AppRobot.settle();
        // A recreated result does not send or announce the score a second time.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testWithoutSavedQuestionsOpensEmptyAndEndsWithNoScore() {
        // Test 99 has no saved questions, so the pager is left without an adapter instead of
        // failing.
        QuestionActivity test = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("testid", 99));
        assertNull(((ViewPager) test.findViewById(R.id.viewpager)).getAdapter());
        // The time-up dialog shows after just over a minute even with no questions. Confirming it
        // opens a result with a score of 0.
        AppRobot.idleFor(62 * 1000);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0", text(follow(test), R.id.marks));
    }

    @Test
    public void failedRequestsShowThatThereIsNothingToShow() {
        // Loading Computer Basics once first, while the server is up, gives the screens saved data
        // to fall back on.
        category(3, 10);
        server.stop();
        TestCatActivity cats = Robolectric.buildActivity(TestCatActivity.class).setup().get();
        waitUntil(() -> cats.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        // Position 3 can still be clicked even though the categories request failed, so the saved
        // categories are shown alongside the no-data box.
        row(list(cats, 4), 3).performClick();
        TestListActivity tests = follow(cats);
        waitUntil(() -> tests.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        // The saved test rows are still listed. The intro that cannot fetch its questions shows an
        // explanation that questions are coming.
        row(list(tests, 10), 0).performClick();
        PreTestActivity intro = follow(tests);
        waitUntil(() -> "Questions will be added soon!".equals(text(intro, R.id.explanation)));
    }

    @Test
    public void resultCountsTheAnswersSendsTheScoreAndOpensTheReviewOrTheIntro() {
        // The key is b a c d c. The answers b a c a and one blank give 3 right, 1 wrong and 1
        // unattempted, and 3 out of 5 is 60%.
        ResultActivity result = takeComputerTest(R.id.optb, R.id.opta, R.id.optc, R.id.opta, 0);
        assertEquals("Test submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Computer Basics Test 11", "Score (%)", "60", "3 right answers out of 5",
                "Total questions", "5", "Attempted", "4", "Right answers", "3", "Wrong answers", "1",
                "Fair: read the explanations and try again."), texts(result).subList(1, 14));
        // Reopening the category shows the new score on the test's row.
        assertEquals("3 marks out of 5 (60%)", texts(row(category(3, 10), 0)).get(2));

        click(result, "Review Answers");
        QuestionReviewActivity review = follow(result);
        View second = page(review, 1);
        assertEquals("Right Answer", text(second, R.id.atstatus));
        assertEquals("A printer puts the computer's work on paper.", text(second, R.id.explanation));
        View fourth = page(review, 3);
        assertEquals("Wrong Answer", text(fourth, R.id.atstatus));
        // A wrong answer shows the chosen option in orange and the right one in greena, and hides
        // the explanation.
        assertEquals(color(R.color.orange), color(fourth.findViewById(R.id.opta)));
        assertEquals(color(R.color.greena), color(fourth.findViewById(R.id.optd)));
        assertEquals(View.GONE, fourth.findViewById(R.id.exp).getVisibility());
        assertEquals("Unattempted", text(page(review, 4), R.id.atstatus));
        // Saving an empty answer list under the key the review reads makes a newly launched review
        // count every question as Unattempted.
        new AppUtils(result).saveStringList(new ArrayList<>(), "youranswer");
        assertEquals("Unattempted", text(page(AppRobot.launch(new Intent(result, QuestionReviewActivity.class).putExtra("testid", 18)), 0), R.id.atstatus));

        click(result, "Retry");
        Intent retry = nextIntent(result);
        assertEquals(PreTestActivity.class.getName(), retry.getComponent().getClassName());
        // Retry reopens the intro of the same test id rather than starting the test directly.
        assertEquals(18, retry.getIntExtra("testid", 0));
    }

    @Test
    public void certificateShowsTheFileSavesItToDownloadsAndShares() {
        RecyclerView gk = category(1, 2);
        // Row 1 of General Knowledge has a qualifying score, so its intro offers the certificate.
        row(gk, 1).performClick();
        PreTestActivity intro = follow((Activity) gk.getContext());
        intro.findViewById(R.id.certificate).performClick();
        CertificateActivity cert = follow(intro);
        // The buttons appear only once the certificate image has loaded.
        waitUntil(() -> cert.findViewById(R.id.buttons).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) cert.findViewById(R.id.cert)).getDrawable() instanceof BitmapDrawable);

        click(cert, "Download");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(cert).getLastRequestedPermission().requestedPermissions[0]);
        // denied once: Download asks again and says why
        ShadowActivity.PermissionsRequest asked = shadowOf(cert).getLastRequestedPermission();
        shadowOf(cert.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(cert, "Download");
        // When a rationale should be shown, Download issues a new permission request and explains
        // why in a toast.
        assertNotSame(asked, shadowOf(cert).getLastRequestedPermission());
        assertEquals("Allow storage to save the certificate.", ShadowToast.getTextOfLatestToast());
        // Downloads within the shared storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // listFiles returns null while the folder does not exist yet, so both null and empty count
        // as nothing saved.
        assertTrue(downloads.listFiles() == null || downloads.listFiles().length == 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(cert, "Download");
        File[] saved = downloads.listFiles();
        assertEquals(1, saved.length);
        // Once granted, exactly one non-empty file whose name starts with the app's prefix is
        // written.
        assertTrue(saved[0].getName().startsWith("meldalia_") && saved[0].length() > 0);
        assertEquals("Downloaded!", text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        // Clearing the started activities makes the next one read be the one started by the
        // dialog's button.
        shadowOf(cert).clearNextStartedActivities();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idleFor(10);
        // Opening the file goes through a chooser wrapping a VIEW intent for a content URI from
        // the app's provider, with read access granted to the receiving app.
        Intent open = shadowOf(cert).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.meldalia.provider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        cert.findViewById(R.id.sharebutton).performClick();
        Intent chooser = shadowOf(cert).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing also passes the file as a provider content URI, in EXTRA_STREAM.
        assertEquals("com.meldalia.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void medalAndCertificateNeedAFirstScoreOfEightyPercent() {
        // b a c d a against the key b a c d c gives 4 out of 5, which is 80%.
        ResultActivity result = takeComputerTest(R.id.optb, R.id.opta, R.id.optc, R.id.optd, R.id.opta);
        assertEquals("80", text(result, R.id.marks));
        assertEquals("Good work, a little more practice.", text(result, R.id.msg));
        RecyclerView computer = category(3, 10);
        // A score of 80% earns the medal on the row and the certificate on the intro.
        assertEquals(View.VISIBLE, row(computer, 0).findViewById(R.id.medal).getVisibility());
        row(computer, 0).performClick();
        PreTestActivity intro = follow((Activity) computer.getContext());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.certificate).getVisibility());

        // General Knowledge Test 2: first score 2 of 4, latest 4 of 4.
        RecyclerView gk = category(1, 2);
        // General Knowledge Test 2 scored 50% first and 100% later, yet gets no medal, so only the
        // first score counts.
        assertEquals(View.GONE, row(gk, 0).findViewById(R.id.medal).getVisibility());
        assertEquals(View.VISIBLE, row(gk, 1).findViewById(R.id.medal).getVisibility());
        row(gk, 0).performClick();
        assertEquals(View.GONE, ((PreTestActivity) follow((Activity) gk.getContext())).findViewById(R.id.certificate).getVisibility());
    }

    @Test
    public void resultBandsSplitAtFiftySeventyFiveAndNinetyFive() {
        // One right answer out of five is 20%, which falls in the lowest band.
        ResultActivity result = takeComputerTest(R.id.optb, 0, 0, 0, 0);
        String[] bands = result.getResources().getStringArray(R.array.result_msg);
        assertEquals(bands[0], text(result, R.id.msg));
        // resultMessage splits the bands at 50/51, 75/76 and 95/96: up to 50 gives band 0, 51 to
        // 75 band 1, 76 to 95 band 2, and above 95 band 3.
        assertEquals(Arrays.asList(bands[0], bands[1], bands[1], bands[2], bands[2], bands[3]),
                Arrays.asList(result.resultMessage(50), result.resultMessage(51), result.resultMessage(75),
                        result.resultMessage(76), result.resultMessage(95), result.resultMessage(96)));
    }
}
