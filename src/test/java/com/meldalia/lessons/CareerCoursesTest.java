/*
 * Drives the career screens under Robolectric against the server held in the inherited server
 * field. careerOptions reaches the options screen from home's drawer, courseInfo goes one step
 * further to the course list, and firstCard opens the course pages from that list. Each test
 * starts from one of these helpers, or builds CareerActivity or CoursesDetailsListActivity
 * directly, and then checks the shown text, the intents started and the spans of styled text. Some
 * tests stop the server and restart it with AppRobot.startServer, so the order of fetches inside a
 * test decides what a screen can fall back on.
 */
package com.meldalia.lessons;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.career.CareerActivity;
import com.meldalia.courses_details.CourseDetail;
import com.meldalia.courses_details.CourseDetailsPagerAdapter;
import com.meldalia.courses_details.CoursesDetailsListActivity;
import com.meldalia.courses_details.SingleCourseDetailActivity;
import com.meldalia.openforum.AddOpenForumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Career options (drawer), the course information list and pages, and CareerActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class CareerCoursesTest extends AreaTest {

    /**
     * Opens the career entry of home's drawer and waits for the After Class 12 row, so callers get
     * the loaded options and not the progress state.
     */
    private static Activity careerOptions() {
        MainActivity home = home();
        tapDrawer(home, R.id.career);
        Activity options = follow(home);
        waitUntil(() -> shown(options).contains("After Class 12"));
        return options;
    }

    /**
     * Waiting for GNM Nursing, the last of the three courses the list shows, means every card has
     * arrived before the caller looks at them.
     */
    private static Activity courseInfo() {
        Activity options = careerOptions();
        options.findViewById(R.id.coursesinfo).performClick();
        Activity list = follow(options);
        waitUntil(() -> shown(list).contains("GNM Nursing"));
        return list;
    }

    @Test
    public void careerOptionsOpenTheirSubOptionsTheCourseListAndTheAddTopicScreen() {
        Activity top = careerOptions();
        // The top level shows each option with its detail line, while B.Sc. appears only one level
        // down, so the next check shows that child options are not mixed into the top level.
        assertTrue(shown(top), shown(top).contains("What to do after school?|After Class 10|Streams and diplomas|After Class 12|Degrees and professional courses"));
        assertFalse(shown(top).contains("B.Sc."));
        tap(top.getWindow().getDecorView(), "After Class 12");
        Activity sub = follow(top);
        waitUntil(() -> shown(sub).contains("Nursing"));
        assertTrue(shown(sub), shown(sub).contains("After Class 12|B.Sc.|Bachelor of Science|B.Com.|Bachelor of Commerce|Nursing|GNM and B.Sc. Nursing"));
        tap(sub.getWindow().getDecorView(), "Nursing");
        // Nursing has no children, so tapping it starts nothing, unlike After Class 12, which
        // opened a sub-list.
        assertEquals(null, shadowOf(sub).getNextStartedActivity());

        sub.findViewById(R.id.coursesinfo).performClick();
        assertEquals(CoursesDetailsListActivity.class.getName(), nextIntent(sub).getComponent().getClassName());
        shadowOf(sub).clickMenuItem(R.id.add_page);
        Intent add = nextIntent(sub);
        // getIntExtra falls back to 0 here, so a missing openforumid fails the check on 2 instead
        // of passing unnoticed.
        assertEquals(AddOpenForumActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("openforumid", 0));
    }

    @Test
    public void reboundOptionRowsShowTheirOwnDetailColourAndTap() {
        Activity top = careerOptions();
        tap(top.getWindow().getDecorView(), "After Class 10");
        Activity sub = follow(top);
        waitUntil(() -> shown(sub).contains("Polytechnic diploma"));
        // The rows go back to the pool and each comes out in the other's holder, as when a list scrolls.
        RecyclerView rows = sub.findViewById(R.id.recyclerview);
        // Passing true to swapAdapter makes RecyclerView recycle every current view before binding
        // again, and settle lets the new layout pass run.
        rows.swapAdapter(rows.getAdapter(), true);
        AppRobot.settle();
        assertTrue(shown(sub), shown(sub).contains("|Science stream|Polytechnic diploma|Three-year engineering diploma"));
        // The colour is read after rebinding because a holder that kept state from another row
        // would show a different colour here.
        assertEquals(sub.getResources().getColor(R.color.primary_text), ((TextView) withText(sub, "Science stream")).getCurrentTextColor());
        tap(sub.getWindow().getDecorView(), "Polytechnic diploma");
        assertEquals(null, shadowOf(sub).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownTheCareerTabsAndTheCourseListShowNoDataOrTheirCache() {
        // The server is stopped before any fetch, so both screens must end with the progress bar
        // gone and the no-data box shown.
        server.stop();
        Activity career = Robolectric.buildActivity(CareerActivity.class).setup().get();
        waitUntil(() -> career.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, career.findViewById(R.id.nodatabox).getVisibility());

        Activity empty = Robolectric.buildActivity(CoursesDetailsListActivity.class).setup().get();
        waitUntil(() -> empty.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodatabox).getVisibility());
        // Searching the empty list only needs to go through without an error, so settle is enough
        // and nothing is asserted afterwards.
        searchView(empty.getWindow().getDecorView()).setQuery("NURS", false);
        AppRobot.settle();

        // A live fetch through courseInfo comes first, and with the server stopped again a fresh
        // list must show the no-data box and the earlier courses together.
        server = AppRobot.startServer();
        courseInfo();
        server.stop();
        Activity cached = Robolectric.buildActivity(CoursesDetailsListActivity.class).setup().get();
        waitUntil(() -> cached.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        assertTrue(shown(cached), shown(cached).contains("B.Sc. Agriculture|A four-year degree in farming science.|Polytechnic Diploma"));
    }

    @Test
    public void aCourseWithoutSomeSectionsShowsItsPageWithoutThem() {
        // The JSON gives only course_name and intro, so the page built from it must show exactly
        // those two texts and nothing for the other sections.
        CourseDetail course = new Gson().fromJson("{\"course_name\": \"B.A.\", \"intro\": \"Three-year degree in arts.\"}", CourseDetail.class);
        // instantiateItem is called straight on a throwaway FrameLayout, so the page is built
        // without an activity or a ViewPager.
        View page = (View) new CourseDetailsPagerAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(course))
                .instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        assertEquals("[B.A., Three-year degree in arts.]", AppRobot.texts(page).toString());
    }

    /** Taps the first card of the course list and returns the course pages it opens. */
    private static Activity firstCard(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // findViewByPosition returns only rows that are laid out, and the click goes to card_view1
        // inside the row, not to the row itself.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.card_view1).performClick();
        Activity course = follow(list);
        assertEquals(SingleCourseDetailActivity.class, course.getClass());
        return course;
    }

    /** The text of view {@code id} on the page of the course named {@code course}. */
    private static CharSequence text(Activity activity, String course, int id) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // ViewPager has as children only the pages it has created (by default the current one and
        // its neighbours), so the course must be near the current item or the AssertionError below
        // fires.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are matched by their coursenametv text and not by child index, because
            // ViewPager's child order follows when a page was added, not its position.
            if (((TextView) page.findViewById(R.id.coursenametv)).getText().toString().equals(course)) {
                return ((TextView) page.findViewById(id)).getText();
            }
        }
        throw new AssertionError("no page of " + course);
    }

    @Test
    public void courseInfoListsNameAndIntroSearchesByNameAndPagesThroughTheCourses() {
        Activity list = courseInfo();
        assertTrue(shown(list), shown(list).contains("B.Sc. Agriculture|A four-year degree in farming science.|Polytechnic Diploma|Three-year diploma in engineering.|GNM Nursing|General nursing and midwifery."));
        Activity course = firstCard(list);
        assertTrue(shown(course), shown(course).contains("|B.Sc. Agriculture|A four-year degree in farming science.|Eligibility|Class 12 with science.|Degrees|B.Sc., then M.Sc.|Institutes|Government colleges of the state|"));
        Spanned eligibility = (Spanned) text(course, "B.Sc. Agriculture", R.id.elegtv);
        // Eligibility reads Class 12 with science., and the first TextAppearanceSpan must cover
        // exactly science, so the markup became styling and not literal markers.
        TextAppearanceSpan bold = eligibility.getSpans(0, eligibility.length(), TextAppearanceSpan.class)[0];
        assertEquals("science", eligibility.subSequence(eligibility.getSpanStart(bold), eligibility.getSpanEnd(bold)).toString());
        ((ViewPager) course.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        AppRobot.idleFor(100);
        assertTrue(shown(course).contains("|Polytechnic Diploma|Three-year diploma in engineering.|Eligibility|Class 10 pass.|"));

        // The upper-case query NURS still keeps GNM Nursing, so the check also shows that the
        // match ignores case.
        searchView(list.getWindow().getDecorView()).setQuery("NURS", false);
        waitUntil(() -> !shown(list).contains("Polytechnic Diploma"));
        assertTrue(shown(list).endsWith("|GNM Nursing|General nursing and midwifery."));
        // After filtering, position 0 is GNM Nursing, so firstCard must open that course's pages
        // and not those of the first course in the full list.
        assertTrue(shown(firstCard(list)).contains("|GNM Nursing|General nursing and midwifery.|Eligibility|Class 12 pass.|"));
    }

    @Test
    public void careerActivityShowsTwoTabsOfTheOptionsUnderTheParentGiven() {
        // parentid 2 selects the options under After Class 12, the same B.Sc., B.Com. and Nursing
        // rows the sub-list showed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CareerActivity.class).putExtra("parentid", 2);
        Activity career = Robolectric.buildActivity(CareerActivity.class, intent).setup().get();
        // Both tabs list the same rows, so Nursing appears twice, and splitting on it with limit
        // -1 gives 3 pieces only once both tabs have loaded.
        waitUntil(() -> shown(career).split("Nursing", -1).length == 3);
        TabLayout tabs = career.findViewById(R.id.sliding_tabs);
        assertEquals("Career Chart", tabs.getTabAt(0).getText().toString());
        assertEquals("Courses Info", tabs.getTabAt(1).getText().toString());
        assertTrue(shown(career), shown(career).contains("|B.Sc.|B.Com.|Nursing|B.Sc.|B.Com.|Nursing"));

        // Without a parentid the top-level options fill both tabs: Polytechnic diploma twice gives
        // 3 pieces, and B.Sc. must not appear.
        Activity byDefault = Robolectric.buildActivity(CareerActivity.class).setup().get();
        waitUntil(() -> shown(byDefault).split("Polytechnic diploma", -1).length == 3);
        assertTrue(shown(byDefault).contains("|Science stream|Polytechnic diploma|") && !shown(byDefault).contains("B.Sc."));
        RecyclerView rows = byDefault.findViewById(R.id.recyclerview);
        rows.swapAdapter(rows.getAdapter(), true);
        AppRobot.settle();
        assertEquals(byDefault.getResources().getColor(R.color.primary_text), ((TextView) withText(byDefault, "Science stream")).getCurrentTextColor());
    }

    /** The text between a span's start and end. */
    private static String spanned(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void markupStylesEveryBoldSubscriptAndSuperscriptAndDropsItsMarkers() {
        Activity course = firstCard(courseInfo());
        Spanned other = (Spanned) text(course, "B.Sc. Agriculture", R.id.otherDetails);
        // The plain text must keep no markup markers, and the span checks below then locate each
        // styled run inside it.
        assertEquals("Fees are low; soil CO2 and H2O are studied from the 2nd to the 4th year.", other.toString());
        TextAppearanceSpan[] bold = other.getSpans(0, other.length(), TextAppearanceSpan.class);
        assertEquals("Fees", spanned(other, bold[0]));
        SubscriptSpan[] sub = other.getSpans(0, other.length(), SubscriptSpan.class);
        assertEquals(2, sub.length);
        // indexOf("2 and") finds the 2 of CO2 and indexOf("2O") the 2 of H2O, while the 2 of 2nd
        // matches neither, so exactly those two digits are subscript.
        assertEquals(other.toString().indexOf("2 and"), other.getSpanStart(sub[0]));
        assertEquals(other.toString().indexOf("2O"), other.getSpanStart(sub[1]));
        SuperscriptSpan[] sup = other.getSpans(0, other.length(), SuperscriptSpan.class);
        // The superscripts cover the ordinal endings nd of 2nd and th of 4th, in text order.
        assertEquals("nd", spanned(other, sup[0]));
        assertEquals("th", spanned(other, sup[1]));
    }

    /**
     * Depth-first search for the first SearchView under view; a plain View fails the instanceof
     * test in the loop condition and ends at once, and null means none was found.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
