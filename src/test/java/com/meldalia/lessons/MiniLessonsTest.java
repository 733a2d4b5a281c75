/*
 * Drives the mini-lesson screens under Robolectric against the inherited server. lessons opens the
 * list from home tile 11, lesson opens a row's pages, quiz starts the questions from the last
 * page, answer taps options and submits, and result follows to the result screen and waits for a
 * toast. resultOf skips the quiz by writing the cached questions, the theme and the answers
 * through AppUtils before it launches the result screen, so the scoring tests can vary the counts
 * without paging through a quiz. Other tests stop the server, replace it, or hold its replies with
 * ServerRows to reach the cache, empty and ordering cases.
 */
package com.meldalia.lessons;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.minilessons.MiniLessonsContentActivity;
import com.meldalia.minilessons.MiniLessonsQuestionsActivity;
import com.meldalia.minilessons.MiniLessonsResultActivity;
import com.meldalia.tests.QuestionReviewActivity;
import com.meldalia.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ServerRows;

/** Mini lessons: the list (home tile 11), a lesson's pages, its quiz and its result. */
@RunWith(RobolectricTestRunner.class)
public class MiniLessonsTest extends AreaTest {

    private static Activity lessons() {
        MainActivity home = home();
        tapTile(home, 11);
        Activity list = follow(home);
        waitUntil(() -> shown(list).contains("Safe Internet"));
        return list;
    }

    private static View row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** Opens lesson row {@code position} of the list and waits for its pages. */
    private static Activity lesson(int position) {
        Activity list = lessons();
        row(list, position).performClick();
        Activity lesson = follow(list);
        // An adapter on the pager means the server's reply was handled, and the 100 ms idle then
        // lets the first pages be laid out.
        waitUntil(() -> pager(lesson).getAdapter() != null);
        AppRobot.idleFor(100);
        return lesson;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /** The page of the pager that holds a view with this id. */
    private static View page(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Matches a page by a view id only it contains, since the order of the pager's
            // children does not follow page order.
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with that view");
    }

    /** Pages to the last page (the one before the questions, or the submit page) and shows it. */
    private static View lastPage(Activity activity) {
        ViewPager pager = pager(activity);
        // Passing false jumps to the last page without scrolling, and info1 is the view that
        // identifies that page on both the lesson and the quiz.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRobot.idleFor(100);
        return page(pager, R.id.info1);
    }

    /** Opens the quiz of lesson row {@code position} from its page before the questions. */
    private static Activity quiz(int position) {
        Activity lesson = lesson(position);
        tap(lastPage(lesson), "START");
        Activity quiz = follow(lesson);
        waitUntil(() -> pager(quiz).getAdapter() != null);
        AppRobot.idleFor(100);
        return quiz;
    }

    /** Answers the quiz with the options showing these texts and submits it. */
    private static void answer(Activity quiz, String... options) {
        for (String option : options) {
            // Each option is looked up in the whole pager, so it must be on a page the pager has
            // already created.
            tap(pager(quiz), option);
        }
        tap(lastPage(quiz), "SUBMIT");
    }

    /** Takes lesson row {@code position}'s quiz with these answers and returns the result screen once the score is sent. */
    private static Activity result(int position, String... options) {
        Activity quiz = quiz(position);
        answer(quiz, options);
        Activity result = follow(quiz);
        // The result screen shows a toast once its score request returns, and waiting for any
        // toast makes callers see the screen after that.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return result;
    }

    @Test
    public void lessonListShowsCountsTimeAndPassMarkAndIsCached() {
        Activity list = lessons();
        assertTrue(shown(list), shown(list).contains("Saving Money|3 Cards | 2 Questions | 5 Min|Safe Internet|2 Cards | 2 Questions | 4 Min"));
        // The progr marker shows on the Saving Money row only, and the pass test below later makes
        // it appear on Safe Internet too.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.progr).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.progr).getVisibility());

        server.stop();
        // Launching the same intent with the server down must show the no-data box and still list
        // the earlier rows.
        Activity cached = AppRobot.launch(list.getIntent());
        waitUntil(() -> cached.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        assertTrue(shown(cached).contains("Safe Internet|2 Cards | 2 Questions | 4 Min"));
    }

    @Test
    public void failedThemeAndQuestionRequestsShowTheirScreensNoContentBox() {
        server.stop();
        // Both the lesson pages and its questions must show their nocontent box when their request
        // fails.
        for (Class<? extends Activity> screen : Arrays.asList(MiniLessonsContentActivity.class, MiniLessonsQuestionsActivity.class)) {
            Activity lesson = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("minilessonid", 1));
            waitUntil(() -> lesson.findViewById(R.id.nocontent).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aLessonAnsweredWithAnEmptyListStaysOpen() throws IOException {
        server.stop();
        AtomicInteger answered = new AtomicInteger();
        // The real server is stopped first so this one can take AppRobot.PORT; it answers every
        // path with the two-byte body [], the length sendResponseHeaders declares.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppRobot.PORT), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("[]".getBytes());
            ex.close();
            answered.incrementAndGet();
        });
        empty.start();
        try {
            Activity lesson = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), MiniLessonsContentActivity.class).putExtra("minilessonid", 1));
            waitUntil(() -> answered.get() > 0);
            AppRobot.settle();
            // After an empty list the pager gets no adapter and the screen is still there, so a
            // null adapter is the whole check.
            assertNull(pager(lesson).getAdapter());
        } finally {
            empty.stop(0);
        }
    }

    /** Opens lesson 1's {@code screen} at this position extra; as on a device, its first frames (and menu) come before the server's reply. */
    private ViewPager openAt(Class<? extends Activity> screen, int position) {
        // A one-element array lets the lambda hand the activity out, since a lambda cannot assign
        // a local variable.
        Activity[] opened = new Activity[1];
        ServerRows.whileHeld(server, () -> {
            opened[0] = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("minilessonid", 1).putExtra("position", position));
            AppRobot.idleFor(100);
        });
        // The wait runs after whileHeld returns, so the adapter comes from the reply that reaches
        // the screen after its first frames.
        waitUntil(() -> pager(opened[0]).getAdapter() != null);
        return pager(opened[0]);
    }

    @Test
    public void theLessonAndItsQuizOpenAtTheirPositionExtra() {
        // Position 2 of the lesson and position 1 of the quiz must be the pages showing once the
        // data arrives.
        assertEquals(2, openAt(MiniLessonsContentActivity.class, 2).getCurrentItem());
        assertEquals(1, openAt(MiniLessonsQuestionsActivity.class, 1).getCurrentItem());
    }

    @Test
    public void aLessonPagesFromItsIntroThroughItsCardsToTheQuestionsPage() {
        Activity lesson = lesson(0);
        ViewPager pager = pager(lesson);
        View intro = page(pager, R.id.lessonsname);
        assertEquals("Saving Money|Small savings every day|START", String.join("|", AppRobot.texts(intro)));
        // The intro's title colour is the theme's headingcolor, the same #1A237E that resultOf
        // writes for this lesson.
        assertEquals(Color.parseColor("#1A237E"), ((TextView) intro.findViewById(R.id.lessonsname)).getCurrentTextColor());
        tap(intro, "START");
        // START on the intro only moves the pager to page 1; it does not open the quiz.
        assertEquals(1, pager.getCurrentItem());
        AppRobot.idleFor(1000);
        assertTrue(shown(lesson).contains("Why save?|Savings help in emergencies and for your plans."));
        pager.setCurrentItem(3, false);
        AppRobot.idleFor(100);
        assertTrue(shown(lesson).contains("Save a little daily|Even ten rupees a day makes 3650 rupees a year."));
        assertEquals("Time for a few questions!|Answer them to check what you have learnt.|START",
                String.join("|", AppRobot.texts(lastPage(lesson))));

        // lesson(1) starts again from home, so the second lesson's intro is checked on a fresh
        // list.
        assertTrue(shown(lesson(1)).contains("Safe Internet|Stay safe online|START"));
    }

    @Test
    public void theQuizSubmitsOnlyOnceEveryQuestionIsAnswered() {
        Activity quiz = quiz(0);
        assertTrue(shown(quiz), shown(quiz).contains("Question: 1|Where Is Money Safest?|Under The Bed|In A Bank Account|In A Pocket|With A Stranger"));
        answer(quiz, "In A Bank Account");
        // Only the first question has an answer, so the screen asks for all questions and starts
        // nothing.
        assertTrue(shown(quiz).contains("You have to attempt all Questions!"));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        // The first answer is kept from the earlier attempt, so answering 3650 is enough for the
        // submit to open the result screen.
        answer(quiz, "3650");
        assertEquals(MiniLessonsResultActivity.class.getName(), AppRobot.nextIntent(quiz).getComponent().getClassName());
    }

    @Test
    public void passingALessonSendsTheScoreAndMarksItInTheList() {
        Activity result = result(1, "Never", "Ignore And Delete It");
        assertEquals("Test submitted.", ShadowToast.getTextOfLatestToast());
        String shown = shown(result);
        assertTrue(shown, shown.contains("Safe Internet|Asha Meena|"));
        // Two of two right gives 100, with Attempted showing 2.
        assertTrue(shown, shown.contains("|100|2 right answers out of 2|Excellent! Keep it up.|Attempted|2|"));
        assertTrue(shown.contains("Lesson completed.") && !shown.contains("Oops!"));

        Activity list = lessons();
        // After passing, the list must show the progr marker on Safe Internet as well.
        waitUntil(() -> row(list, 1).findViewById(R.id.progr).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aThemeWithoutAHeadingColourStillTakesTheLessonToItsResult() {
        // The first lesson's headingcolor is set to an empty string, and the lesson must still
        // reach a 100 result.
        ServerRows.set(server, "minilessons", 0, "headingcolor", "");
        Activity result = result(0, "In A Bank Account", "3650");
        assertTrue(shown(result), shown(result).contains("|100|2 right answers out of 2|"));
    }

    @Test
    public void failingALessonOffersARetryAndDropsItsMark() {
        Activity result = result(0, "Under The Bed", "3650");
        String shown = shown(result);
        // One of two right gives 50, which falls in the keep-learning band and does not pass.
        assertTrue(shown, shown.contains("|50|1 right answers out of 2|Keep learning and try again.|"));
        assertTrue(shown.contains("Oops!|Score above 90% to complete this lesson.|Retry") && !shown.contains("Lesson completed."));
        tap(result.getWindow().getDecorView(), "Retry");
        Intent retry = AppRobot.nextIntent(result);
        assertEquals(MiniLessonsContentActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("minilessonid", 0));

        Activity list = lessons();
        // After the failed attempt the list must hide the progr marker on Saving Money.
        waitUntil(() -> row(list, 0).findViewById(R.id.progr).getVisibility() == View.GONE);
    }

    @Test
    public void reviewShowsThisLessonsQuestionsWithTheAnswersGiven() {
        Activity result = result(0, "In A Pocket", "3650");
        tap(result.getWindow().getDecorView(), "Review answers");
        Activity review = follow(result);
        assertEquals(QuestionReviewActivity.class, review.getClass());
        String shown = shown(review);
        // In A Pocket was wrong and 3650 right, so the review marks the first question wrong and
        // the second right and shows the explanation 10 x 365 = 3650.
        assertTrue(shown, shown.contains("Where is money safest?") && shown.contains("Wrong Answer"));
        assertTrue(shown, shown.contains("Ten rupees a day for a year is about?") && shown.contains("Right Answer"));
        assertTrue(shown, shown.contains("Saving Money") && shown.contains("10 x 365 = 3650"));
    }

    /** Opens lesson 1's result as its quiz leaves it: theme and {@code questions} questions cached, {@code right} answered right, the rest not. */
    private static Activity resultOf(int questions, int right) {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        StringBuilder cached = new StringBuilder("[");
        ArrayList<String> answers = new ArrayList<>();
        for (int i = 0; i < questions; i++) {
            cached.append(i == 0 ? "" : ",").append("{\"question\":\"UQ==\",\"ans\":\"YQ==\"}");
            // The first right entries get "a" and the rest "0"; the Attempted check below shows
            // "0" entries are not counted.
            answers.add(i < right ? "a" : "0");
        }
        // Both cache keys end with the version code, so they are the keys read for this build.
        prefs.savePref("miniquestionlist1_" + prefs.getVersionCode(), cached + "]");
        prefs.savePref("minilessonstheme_1_" + prefs.getVersionCode(),
                "[{\"_id\":1,\"title\":\"Saving Money\",\"headingcolor\":\"#1A237E\",\"descolor\":\"#37474F\",\"bgcolor\":\"#FFF8E1\"}]");
        prefs.saveStringList(answers, "youranswer");
        return AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), MiniLessonsResultActivity.class)
                .putExtra("minilessonid", 1).putExtra("minilessontesttitle", "Saving Money"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theScoreIsTheTruncatedPercentItsBandFollowsItAndOnlyAboveNinetyPasses() {
        String[] bands = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.result_msg);
        // Each pair is a percent and the result_msg index expected for it: 50 gives 0, 51 and 75
        // give 1, 76 to 95 give 2 and 96 gives 3.
        int[][] percentAndBand = {{50, 0}, {51, 1}, {75, 1}, {76, 2}, {90, 2}, {91, 2}, {95, 2}, {96, 3}};
        for (int[] c : percentAndBand) {
            // With 100 questions the number right is also the percent, so the score text equals
            // c[0].
            Activity result = resultOf(100, c[0]);
            assertEquals(c[0] + "", text(result, R.id.marks));
            assertEquals(c[0] + "", text(result, R.id.attemptedqu));
            assertEquals(bands[c[1]], text(result, R.id.msg));
            // Only above 90 shows the pass layout l2, so 90 fails and 91 passes.
            assertEquals(c[0] > 90, result.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
            assertEquals(c[0] <= 90, result.findViewById(R.id.l1).getVisibility() == View.VISIBLE);
        }
        // Two of three is 66.67, shown as 66, so the percent is cut off and not rounded.
        assertEquals("66", text(resultOf(3, 2), R.id.marks));

        // After signing in as another user, sending the score must end in the Error. toast.
        signIn("new.user@example.org", "New User");
        ShadowToast.reset();
        resultOf(2, 2);
        waitUntil(() -> "Error.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void turningTheResultScreenSendsTheScoreNoMore() {
        Activity result = resultOf(2, 2);
        waitUntil(() -> "Test submitted.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The toast count is reset first, so no toast after recreate shows the score was not sent
        // a second time.
        result.recreate();
        AppRobot.settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
