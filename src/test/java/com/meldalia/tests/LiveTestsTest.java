/*
 * Drives the live tests flow under Robolectric against a StubServer that is started, and signed in
 * to with a fixed account, before each test. The flow runs from the categories' live card to the
 * list, the intro (PreSpecialTestActivity), the timed attempt (SpecialQuestionActivity), the
 * result, the review and the toppers. The static helpers chain into each other: liveTests opens
 * the list, attempt opens its first row, and attemptFrom starts, answers, submits and waits for
 * the submission's toast. Countdowns and the test clock move only as AppRobot.idleFor advances
 * time. Tests that need pause, stop or recreate build screens with ActivityController rather than
 * following intents. ServerRows.set edits stub rows before a screen fetches them, so that values
 * such as start and end times can be asserted exactly.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.tests.livetests.PreSpecialReviewTestActivity;
import com.meldalia.tests.livetests.PreSpecialTestActivity;
import com.meldalia.tests.livetests.QuestionSpecialReviewActivity;
import com.meldalia.tests.livetests.ResultSpecialActivity;
import com.meldalia.tests.livetests.SpecialQuestionActivity;
import com.meldalia.tests.livetests.TestListSpecialActivity;
import com.meldalia.tests.livetests.TestSpTopperActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerRows;
import stubserver.StubServer;

/** The live tests: the list with its countdowns, the intro and attempt, the result, the review and the toppers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LiveTestsTest {

    /**
     * Holds a fresh stub server per test. Tests that stop it rely on the After method only calling
     * stop on it again.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
        // Signing in is needed by every test here, because scores, toppers and "already attempted"
        // states are all tied to the signed-in account.
        Screens.signIn("asha.meena@example.com", "Asha Meena", "Umren");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The live tests screen as the categories' live card opens it: live 4, coming 5, ended 6 and 7. */
    static RecyclerView liveTests() {
        // The categories screen is built directly and its live card clicked. list(..., 4) returns
        // the list once it shows the four tests: live, incoming and two ended ones.
        TestCatActivity cats = Robolectric.buildActivity(TestCatActivity.class).setup().get();
        cats.findViewById(R.id.card_view2).performClick();
        return list(follow(cats), 4);
    }

    /** Asha's attempt at the live test 4 (answers a b c d) from its row, submitted. */
    static ResultSpecialActivity attempt(int... options) {
        // Row 0 is the test that is live now; clicking it opens its intro, which attemptFrom takes
        // from there.
        RecyclerView live = liveTests();
        row(live, 0).performClick();
        PreSpecialTestActivity intro = follow((Activity) live.getContext());
        return attemptFrom(intro, options);
    }

    static ResultSpecialActivity attemptFrom(PreSpecialTestActivity intro, int... options) {
        // Start stays disabled until the intro has fetched the questions; clicking it earlier
        // would start nothing.
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled());
        intro.findViewById(R.id.buttonStart).performClick();
        SpecialQuestionActivity test = follow(intro);
        // Each option id is chosen on the next question in turn. Questions beyond the given ids
        // stay unanswered, which the scoring counts as neither right nor wrong.
        answer(test, options);
        shadowOf(test).clickMenuItem(R.id.submit);
        // Submitting asks for confirmation first; only the positive button leads on to the result.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ResultSpecialActivity result = follow(test);
        // The result screen sends the score to the server and reports the outcome in a toast.
        // Waiting for that toast makes sure the submission has finished before callers check the
        // server's state or the toast text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return result;
    }

    static String countdown(View row) {
        // The countdown, or the status text that replaces it, is shown in the row's teststatus
        // view.
        return text(row, R.id.teststatus);
    }

    @Test
    public void liveListShowsLiveComingAndEndedTestsAndReloads() {
        RecyclerView live = liveTests();
        assertEquals(Arrays.asList("LIVE TEST", "Weekly Live Quiz", "4 Questions | 10 Minutes"), texts(row(live, 0)).subList(0, 3));
        // The live test's remaining time must be between 1:30:00 and 1:40:59. The regular
        // expression allows for the seconds that pass between the stub data being served and the
        // assertion.
        assertTrue(countdown(row(live, 0)), countdown(row(live, 0)).matches("1:(3\\d|40):\\d\\d"));
        assertEquals(Arrays.asList("INCOMING", "Science Live Quiz", "4 Questions | 10 Minutes"), texts(row(live, 1)).subList(0, 3));
        // The incoming test's start is 23 to 24 hours away, in hours:minutes:seconds.
        assertTrue(countdown(row(live, 1)), countdown(row(live, 1)).matches("2[34]:\\d\\d:\\d\\d"));
        // An ended row shows Review and Toppers buttons in addition to the three texts the other
        // rows have.
        assertEquals(Arrays.asList("RECENT", "District Live Quiz", "4 Questions | 10 Minutes", "Review", "Toppers"), texts(row(live, 2)));
        assertEquals("Computer Live Quiz", texts(row(live, 3)).get(1));
        row(live, 1).performClick();
        // A test that is not yet live cannot be opened; tapping it only shows this toast.
        assertEquals("Test is not Live!", ShadowToast.getTextOfLatestToast());

        TestListSpecialActivity screen = (TestListSpecialActivity) live.getContext();
        // Refresh finishes the list and starts a new instance of it, instead of reloading in
        // place.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertTrue(screen.isFinishing());
        assertEquals(TestListSpecialActivity.class, follow(screen).getClass());
    }

    @Test
    public void liveRowOpensTheIntroAndTheAttemptIsScoredAndSent() {
        // Setting a known start time on the stub row lets the intro's date line be checked exactly
        // below.
        ServerRows.set(server, "tests", 3, "starttime", "2024-05-01 12:15:00");
        RecyclerView live = liveTests();
        row(live, 0).performClick();
        PreSpecialTestActivity intro = follow((Activity) live.getContext());
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled());
        assertEquals("Weekly Live Quiz", text(intro, R.id.testname));
        assertTrue(text(intro, R.id.date).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\(\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M\\)"));
        assertTrue(text(intro, R.id.date).startsWith("01.05.2024 (12:15 PM - "));
        // Four questions, ten minutes and 16 maximum marks, which is 4 questions times 4 marks for
        // each right answer.
        assertEquals(Arrays.asList("4", "10", "16"), Arrays.asList(text(intro, R.id.totalquestions), text(intro, R.id.period), text(intro, R.id.maxmarks)));
        // The timer shows the full ten minutes or has just started ticking down from them.
        assertTrue(text(intro, R.id.timer).matches("10:00|09:5\\d"));

        // right, right, wrong, unanswered: 2 x 4 - 1 x 1
        ResultSpecialActivity result = attemptFrom(intro, R.id.opta, R.id.optb, R.id.opta);
        // This toast marks a submission the server accepted.
        assertEquals("Congratulations!", ShadowToast.getTextOfLatestToast());
        RecyclerView again = liveTests();
        // Once attempted, the live row shows a "Result after" status instead of a countdown, and
        // tapping it opens nothing.
        assertTrue(countdown(row(again, 0)).startsWith("Result after "));
        row(again, 0).performClick();
        assertNull(shadowOf((Activity) again.getContext()).getNextStartedActivity());
        TestSpTopperActivity toppers = AppRobot.launch(new Intent(result, TestSpTopperActivity.class).putExtra("testid", 4));
        // 7 marks out of 16 is 43.75%, shown as 43. The other tables in this file, 11 out of 16
        // shown as 68, are also consistent with cutting the percentage down to a whole number.
        assertEquals(Arrays.asList("1", "Asha Meena", "Umren, Alwar", "43"), texts(list(toppers, 1)));
    }

    @Test
    public void liveResultReviewsAndRetriesTheLiveTestItCameFrom() {
        ResultSpecialActivity result = attempt(R.id.opta, R.id.optb, R.id.opta);
        click(result, "Review Answers");
        QuestionSpecialReviewActivity review = follow(result);
        // The review's first page shows the test name, the question number and the status of the
        // first answer.
        assertEquals(Arrays.asList("Weekly Live Quiz", "Question: 1", "Right Answer"), texts(page(review, 0)).subList(0, 3));
        assertEquals("Wrong Answer", text(page(review, 2), R.id.atstatus));
        assertEquals("Unattempted", text(page(review, 3), R.id.atstatus));

        // Retry goes back to the same live test's intro, not to the list.
        click(result, "Retry");
        PreSpecialTestActivity intro = follow(result);
        assertEquals("Weekly Live Quiz", text(intro, R.id.testname));
        attemptFrom(intro, R.id.opta);
        // Submitting the same live test a second time gets the "Error." toast instead of
        // "Congratulations!".
        assertEquals("Error.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endedRowReviewsTheScoreRankAndStoredAnswers() {
        // Setting the ended test's end time lets the intro's date line be checked against it.
        ServerRows.set(server, "tests", 5, "endtime", "2024-05-01 12:45:00");
        RecyclerView live = liveTests();
        row(live, 2).findViewById(R.id.s_review).performClick();
        PreSpecialReviewTestActivity review = follow((Activity) live.getContext());
        // The rank sentence arrives with the server's reply, so its presence marks that every
        // field has been filled.
        waitUntil(() -> text(review, R.id.notes).contains("ranked"));
        // 11 marks out of 16 is 68.75%, shown as 68%, with the signed-in user ranked second of
        // four.
        assertEquals(Arrays.asList("District Live Quiz", "4", "10", "16", "11", "You scored 68% and ranked 2 of 4 participants."),
                Arrays.asList(text(review, R.id.testname), text(review, R.id.totalquestions), text(review, R.id.period),
                        text(review, R.id.maxmarks), text(review, R.id.score), text(review, R.id.notes)));
        assertTrue(text(review, R.id.date).endsWith(" - 12:45 PM)"));
        waitUntil(() -> review.findViewById(R.id.buttonStart).isEnabled());
        click(review, "Review Test");
        QuestionSpecialReviewActivity answers = follow(review);
        assertEquals("Right Answer", text(page(answers, 0), R.id.atstatus));
        assertEquals("Wrong Answer", text(page(answers, 3), R.id.atstatus));

        // Changing the stored email alone changes which user the screens ask about, so the same
        // ended test now belongs to someone who did not attempt it.
        new AppUtils(review).savePref("email", "sunita.sharma@example.com");
        live = liveTests();
        row(live, 2).findViewById(R.id.s_review).performClick();
        PreSpecialReviewTestActivity unattempted = follow((Activity) live.getContext());
        // Without an attempt, the review shows "--" for the score and offers the paper instead of
        // a review.
        assertEquals(Arrays.asList("--", "You did not attempt this test.", "View Test Paper"),
                Arrays.asList(text(unattempted, R.id.score), text(unattempted, R.id.notes), text(unattempted, R.id.buttonStart)));
        waitUntil(() -> unattempted.findViewById(R.id.buttonStart).isEnabled());
        click(unattempted, "View Test Paper");
        // The paper opens through the same review pages, with every question marked Unattempted.
        assertEquals("Unattempted", text(page(follow(unattempted), 0), R.id.atstatus));
    }

    @Test
    public void endedRowOpensItsToppersByScore() {
        RecyclerView live = liveTests();
        row(live, 2).findViewById(R.id.s_toppers).performClick();
        TestSpTopperActivity toppers = follow((Activity) live.getContext());
        // Toppers come in descending score order, each with rank, name, place and whole-number
        // percentage; the header counts the four participants.
        assertEquals(Arrays.asList("1", "Mohit Saini", "Rajgarh, Alwar", "100", "2", "Asha Meena", "Umren, Alwar", "68",
                "3", "Ravi Yadav", "Ramgarh, Alwar", "43", "4", "Pooja Jangid", "Thanagazi, Alwar", "18"), texts(list(toppers, 4)));
        assertEquals(Arrays.asList("District Live Quiz", "4 Questions | 10 Minutes | 4 Users"),
                Arrays.asList(text(toppers, R.id.testname), text(toppers, R.id.testdetail)));

        // The other ended test has its own list, with two participants.
        row(live, 3).findViewById(R.id.s_toppers).performClick();
        toppers = follow((Activity) live.getContext());
        assertEquals(Arrays.asList("1", "Sunita Sharma", "Alwar City, Alwar", "68", "2", "Asha Meena", "Umren, Alwar", "50"),
                texts(list(toppers, 2)));
    }

    @Test
    public void countdownsHandOnTheTimeLeftAndEndInTheResultOrTheRefreshBox() {
        RecyclerView live = liveTests();
        row(live, 0).performClick();
        // The intro is built from the intended intent through a controller, so that it can be
        // paused, stopped and resumed below.
        ActivityController<PreSpecialTestActivity> away = Robolectric.buildActivity(PreSpecialTestActivity.class, nextIntent((Activity) live.getContext())).setup();
        PreSpecialTestActivity intro = away.get();
        // The timer text appears only after the fetch completes, so both conditions are awaited
        // together.
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled() && !text(intro, R.id.timer).isEmpty());
        // the user leaves the screen for a while and comes back
        away.pause().stop();
        AppRobot.idleFor(5000);
        // After 5 seconds away, the resumed intro must show the time actually left, not the time
        // at which it stopped.
        away.restart().resume();
        String shown = text(intro, R.id.timer);
        intro.findViewById(R.id.buttonStart).performClick();
        Intent start = nextIntent(intro);
        int left = start.getIntExtra("timecount", 0);
        // the seconds still shown, give or take the tick in progress
        int shownSeconds = 60 * Integer.parseInt(shown.substring(0, 2)) + Integer.parseInt(shown.substring(3));
        // At least the 5 idle seconds have passed out of 600, so no more than 595 seconds may be
        // handed on. The shown value and the timecount extra may differ by one tick.
        assertTrue(shown + " " + left, left <= 595 && Math.abs(shownSeconds - left) <= 1);
        // The attempt screen is launched with the handed-on time, so its clock starts from what
        // the intro showed.
        SpecialQuestionActivity test = AppRobot.launch(start);
        // Back asks first; "No" keeps the test open
        test.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(test.isFinishing());
        // One second before the handed-on time runs out, the title reads 00:00:00, but the result
        // must not have opened yet.
        AppRobot.idleFor(left * 1000L - 1000);
        assertEquals("00:00:00", test.getSupportActionBar().getTitle());
        assertNull(shadowOf(test).getNextStartedActivity());
        AppRobot.idleFor(1000);
        // The final second opens the result on its own, without any submit action.
        assertEquals(ResultSpecialActivity.class.getName(), nextIntent(test).getComponent().getClassName());

        TestListSpecialActivity screen = (TestListSpecialActivity) live.getContext();
        // After 100 minutes the live test is over. Its row shows "..." and the list offers a
        // refresh box instead of a countdown.
        AppRobot.idleFor(100 * 60 * 1000L);
        assertEquals("...", countdown(row(live, 0)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refreshbox).getVisibility());
        click(screen, "Refresh");
        // The refresh box's button restarts the list, just as the refresh menu item does.
        assertTrue(screen.isFinishing());
        assertEquals(TestListSpecialActivity.class.getName(), nextIntent(screen).getComponent().getClassName());
    }

    @Test
    public void theTestKeepsAnswersAndClockWhenRecreatedAndItsResultOpensAndIsSentOnce() {
        RecyclerView live = liveTests();
        row(live, 0).performClick();
        PreSpecialTestActivity intro = follow((Activity) live.getContext());
        waitUntil(() -> intro.findViewById(R.id.buttonStart).isEnabled() && !text(intro, R.id.timer).isEmpty());
        intro.findViewById(R.id.buttonStart).performClick();
        // The attempt is built through a controller so that it can be recreated midway, as on a
        // configuration change.
        ActivityController<SpecialQuestionActivity> screen = Robolectric.buildActivity(SpecialQuestionActivity.class, nextIntent(intro)).setup();
        answer(screen.get(), R.id.opta, R.id.optb);
        AppRobot.idleFor(60 * 1000);
        // Recreating after 60 seconds must keep both the answers and the deadline; the clock may
        // not restart at ten minutes.
        SpecialQuestionActivity test = screen.recreate().get();
        AppRobot.idleFor(10);
        // Ten minutes minus the 60 idle seconds leaves 00:09:00 or a few seconds less.
        assertTrue(test.getSupportActionBar().getTitle().toString().matches("00:0(8:5\\d|9:00)"));
        shadowOf(test).clickMenuItem(R.id.submit);
        // The two answers given before recreation still count in the submit dialog.
        assertEquals("You have attempted 2 questions out of 4 questions", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<ResultSpecialActivity> result = Robolectric.buildActivity(ResultSpecialActivity.class, nextIntent(test)).setup();
        waitUntil(() -> "Congratulations!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record means any toast seen from here on must come from the recreated
        // result.
        ShadowToast.reset();
        result.recreate();
        AppRobot.idleFor(10 * 60 * 1000L);
        AppRobot.settle();
        // A recreated result that has already sent its score shows no second toast, even after its
        // screen has been left for ten minutes.
        assertNull(ShadowToast.getTextOfLatestToast());
        // nextIntent has already consumed the result's intent, so null here means the attempt
        // started nothing more once its clock ran out.
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aReusedRowShowsItsNewTestOnly() {
        RecyclerView live = liveTests();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) live.getAdapter();
        // A holder is created by hand and bound to several positions, the way RecyclerView reuses
        // a row while scrolling.
        RecyclerView.ViewHolder reused = rows.createViewHolder(live, 0);
        // The holder is bound to the ended test first and then to the live test, so the live
        // binding must show the countdown again and hide the ended test's recent box.
        rows.bindViewHolder(reused, 2);
        rows.bindViewHolder(reused, 0);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(reused.itemView.findViewById(R.id.teststatus).getVisibility(),
                reused.itemView.findViewById(R.id.recentbox).getVisibility()));
        AppRobot.idleFor(1000);
        // Binding an ended test after the live one, whose countdown was running, checks that the
        // old countdown does not keep writing into the reused row.
        rows.bindViewHolder(reused, 3);
        reused.itemView.findViewById(R.id.card_view2).performClick();
        // An ended row's card does not open an intro.
        assertNull(shadowOf((Activity) live.getContext()).getNextStartedActivity());
        // no countdown, the live test's or another, goes on in the ended test's row
        String shown = countdown(reused.itemView);
        AppRobot.idleFor(5000);
        assertEquals(shown, countdown(reused.itemView));
    }

    @Test
    public void closingTheListStopsEveryCountdownAndItsReceiver() {
        // The list is built through a controller so that it can be destroyed while its rows stay
        // referenced.
        ActivityController<TestListSpecialActivity> screen = Robolectric.buildActivity(TestListSpecialActivity.class).setup();
        RecyclerView live = list(screen.get(), 4);
        View first = row(live, 0), second = row(live, 1);
        AppRobot.idleFor(1000);
        List<String> shown = Arrays.asList(countdown(first), countdown(second));
        // Once the screen is destroyed, neither row's countdown may change, which shows that each
        // timer was cancelled.
        screen.pause().stop().destroy();
        AppRobot.idleFor(5000);
        assertEquals(shown, Arrays.asList(countdown(first), countdown(second)));
        // The broadcast that normally brings up the refresh box must no longer reach the destroyed
        // screen, so its receiver must have been unregistered on close.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("timer_reload"));
        AppRobot.idleFor(3000);
        assertEquals(View.GONE, screen.get().findViewById(R.id.refreshbox).getVisibility());
    }

    @Test
    public void failedRequestsShowTheNoDataBoxAndLeaveStartOff() {
        RecyclerView live = liveTests();
        // The list is already loaded; only the requests made afterwards fail.
        server.stop();
        row(live, 0).performClick();
        PreSpecialTestActivity intro = follow((Activity) live.getContext());
        AppRobot.settle();
        // The intro's failed question fetch leaves Start disabled, so a test without questions
        // cannot be started.
        assertFalse(intro.findViewById(R.id.buttonStart).isEnabled());
        TestListSpecialActivity list = Robolectric.buildActivity(TestListSpecialActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        // The toppers screen, like the list, shows its no-data box when its request fails.
        TestSpTopperActivity toppers = AppRobot.launch(new Intent(list, TestSpTopperActivity.class).putExtra("testid", 6));
        waitUntil(() -> toppers.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
    }

    /** Questions whose right answers are these letters, as the server sends them. */
    static List<QuestionModel> key(AppUtils utils, String... letters) {
        // Builds rows carrying only the encoded answer, deserialised by Gson into QuestionModel,
        // so calculateScore reads answers in the encoded form the server sends. Each other field
        // keeps its deserialised default.
        JsonArray rows = new JsonArray();
        for (String letter : letters) {
            JsonObject row = new JsonObject();
            row.addProperty("ans", utils.base64EncodeOrDefault(letter));
            rows.add(row);
        }
        return new Gson().fromJson(rows, new TypeToken<List<QuestionModel>>() {
        }.getType());
    }

    @Test
    public void scoreGivesRightMarksPerCorrectLessWrongMarksPerWrongAndNothingForUnanswered() {
        AppUtils utils = new AppUtils(RuntimeEnvironment.getApplication());
        List<QuestionModel> questions = key(utils, "a", "b", "c", "d");
        // "0" stands for an unanswered question. With key a b c d, the answers a b a 0 score 2 x 4
        // - 1 x 1 = 7.
        assertEquals(7, utils.calculateScore(questions, new ArrayList<>(Arrays.asList("a", "b", "a", "0")), 4, 1));
        // All four right gives 4 x 4 = 16, the maximum marks shown on the intros.
        assertEquals(16, utils.calculateScore(questions, new ArrayList<>(Arrays.asList("a", "b", "c", "d")), 4, 1));
        // Two wrong answers and none right give 0 - 2 x 1 = -2; the score is not floored at zero.
        assertEquals(-2, utils.calculateScore(questions, new ArrayList<>(Arrays.asList("d", "a", "0", "0")), 4, 1));
        assertEquals(0, utils.calculateScore(questions, new ArrayList<>(Arrays.asList("0", "0", "0", "0")), 4, 1));
        // With 2 marks per right answer and 0 per wrong, three right and one wrong give 6: the
        // last argument sets the penalty.
        assertEquals(6, utils.calculateScore(questions, new ArrayList<>(Arrays.asList("a", "b", "c", "a")), 2, 0));
    }
}
