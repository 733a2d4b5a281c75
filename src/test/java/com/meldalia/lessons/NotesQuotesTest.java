/*
 * Drives the notes screen and the quotes list and pager under Robolectric, using the stub server
 * and the helpers home, shown, tap, tapDrawer, tapTile and signIn inherited from AreaTest. Each
 * screen is reached through the same taps a user makes. waitUntil then polls until the awaited
 * text or state appears, because the screens fill themselves from the server asynchronously. The
 * quote tests stop the inherited server field to exercise failures, and they must assign a fresh
 * AppRobot.startServer() to it before opening a screen that needs data again. Tests that check
 * paging override the tall class-wide window with a 700dp height, so the list has to scroll before
 * it reaches its last row.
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.anotes.NotesActivity;
import com.meldalia.quotes.QuotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Notes (NotesActivity, started directly) with its enrolment button, and the quotes list and pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class NotesQuotesTest extends AreaTest {

    /**
     * Builds a new NotesActivity through its whole lifecycle on each call and returns only once
     * the last text block has arrived, so callers always assert on loaded content. Calling it
     * again gives a fresh instance, which is how the enrolment test checks what a newly opened
     * screen shows.
     */
    private static Activity notes() {
        Activity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        waitUntil(() -> shown(notes).contains("Service before self."));
        return notes;
    }

    @Test
    public void notesShowTheTopicsBlocksAndTheirButtonEnrolsTheUser() {
        Activity notes = notes();
        // The failure message is the whole '|'-joined screen text, so a mismatch prints what was
        // actually shown instead of just reporting false.
        assertTrue(shown(notes), shown(notes).contains("|Police Mitra|Police Mitra volunteers help the police keep the peace in their village."
                + "|Who can join?|Anyone above 18 with a clean record.|Service before self.|I want to join"));
        RecyclerView blocks = notes.findViewById(R.id.recyclerview);
        // The layout manager can only return the view at position 4 if that row has been laid out,
        // and the class's 4000dp-high window makes sure it has. The row's card must be visible.
        assertEquals(View.VISIBLE, blocks.getLayoutManager().findViewByPosition(4).findViewById(R.id.cardview).getVisibility());
        // Tapping by label on the decor view finds the button wherever it sits in the hierarchy.
        tap(notes.getWindow().getDecorView(), "I want to join");
        // After the tap, the join button's place in the text sequence is taken by the confirmation
        // text and a Share action.
        waitUntil(() -> shown(notes).contains("|Service before self.|Your request has been received.|Share"));
        // notes() builds a second, fresh screen here, so the missing button proves the enrolment
        // outlives the activity instance that made it.
        assertFalse(shown(notes()).contains("I want to join"));
    }

    @Test
    public void aUserAlreadyEnrolledIsThankedToo() {
        // With another account signed in before the screen opens, the join tap must still end in
        // the same confirmation and Share action.
        signIn("ravi.yadav@example.com", "Ravi Yadav");
        Activity notes = notes();
        tap(notes.getWindow().getDecorView(), "I want to join");
        waitUntil(() -> shown(notes).contains("|Service before self.|Your request has been received.|Share"));
    }

    /** Opens the quotes from home tile 9 (the drawer's quotes item opens the same screen). */
    private static QuotesListActivity quotes() {
        // Two routes are checked in turn: the drawer item only has its target intent inspected,
        // and then tile 9 is the route actually followed into the list.
        MainActivity home = home();
        AreaTest.tapDrawer(home, R.id.quote);
        // Only the component class name is compared, so the drawer and tile routes count as the
        // same screen whatever extras they carry.
        assertEquals(QuotesListActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        tapTile(home, 9);
        QuotesListActivity quotes = (QuotesListActivity) follow(home);
        // Waiting for the first quote's text means callers get a list whose first page has already
        // arrived from the server.
        waitUntil(() -> shown(quotes).contains("Wake up with determination"));
        return quotes;
    }

    /** Scrolls the list to {@code position} as a user's swipe would and lets it settle. */
    private static void scrollTo(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. Idling 100ms runs that pass and the scroll
        // callbacks, which are what ask for the next page, before the caller asserts.
        list.scrollToPosition(position);
        AppRobot.idleFor(100);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void quotesLoadPageByPageWhileScrollingAndMarkTodaysOnes() {
        QuotesListActivity quotes = quotes();
        RecyclerView cards = quotes.findViewById(R.id.recyclerview);
        // The first two quotes appear in server order, and only the first carries the NEW marker.
        assertTrue(shown(quotes), shown(quotes).contains("|NEW|Wake up with determination, go to bed with satisfaction.|Dwayne Johnson"
                + "|Arise, awake and stop not till the goal is reached.|Swami Vivekananda|"));
        // Counting markers via split with limit -1 keeps trailing empty pieces, so the count is
        // pieces minus one. For example, "|NEW|x" splits into 2 pieces, which gives 1 marker, even
        // when NEW ends the string.
        assertEquals(1, shown(quotes).split("NEW", -1).length - 1);
        // The first page holds 10 quotes; the next page must not arrive until the list is
        // scrolled.
        assertEquals(10, cards.getAdapter().getItemCount());
        List<int[]> inserted = new ArrayList<>();
        // The observer records each inserted range, which shows the second page was appended after
        // the existing rows rather than the adapter being reset.
        cards.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        // Reaching position 9, the last of the 10 loaded rows, is what triggers the next page
        // request.
        scrollTo(cards, 9);
        waitUntil(() -> cards.getAdapter().getItemCount() == 13);
        // The recorded range [10, 3] means 3 quotes were inserted starting at index 10, taking the
        // count from 10 to 13.
        assertEquals("[10, 3]", java.util.Arrays.toString(inserted.get(0)));
        scrollTo(cards, 12);
        assertTrue(shown(quotes).endsWith("|Live as if you were to die tomorrow. Learn as if you were to live forever.|Mahatma Gandhi"));
    }

    @Test
    public void quotesKeepTheSavedListAndShowNoDataWhenTheServerIsDown() {
        // Stopping the server before any quote has ever loaded means there is no saved list to
        // fall back on.
        server.stop();
        Activity unsaved = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), QuotesListActivity.class));
        waitUntil(() -> unsaved.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        // On failure the loading spinner must be hidden, not left running beside the no-data box.
        assertEquals(View.GONE, unsaved.findViewById(R.id.progressBar2).getVisibility());

        // A successful load through quotes() leaves a saved list. Relaunching from that screen's
        // own intent after a second stop must show the saved quotes and the no-data box together.
        server = AppRobot.startServer();
        Activity saved = quotes();
        server.stop();
        Activity quotes = AppRobot.launch(saved.getIntent());
        waitUntil(() -> quotes.findViewById(R.id.nodatabox).getVisibility() == View.VISIBLE);
        assertTrue(shown(quotes).contains("Wake up with determination"));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void aFailedLaterPageIsAskedForAgainOnTheNextScrollToTheEnd() {
        QuotesListActivity quotes = quotes();
        RecyclerView cards = quotes.findViewById(R.id.recyclerview);
        // The first page is already in place, so only the later page request fails.
        server.stop();
        scrollTo(cards, 9);
        // The load-more spinner going back to GONE marks that the failed request has finished, so
        // the retry below is a new request and not the old one still pending.
        waitUntil(() -> quotes.findViewById(R.id.loadmoreprogressBar).getVisibility() == View.GONE);
        server = AppRobot.startServer();
        // Scrolling back to the top and then to the end again must issue a fresh request; a failed
        // page must not block all further paging.
        scrollTo(cards, 0);
        scrollTo(cards, 9);
        waitUntil(() -> cards.getAdapter().getItemCount() == 13);
        scrollTo(cards, 12);
        assertTrue(shown(quotes).endsWith("|Live as if you were to die tomorrow. Learn as if you were to live forever.|Mahatma Gandhi"));
    }

    @Test
    public void aQuoteCardSwipesThroughTheLoadedQuotesAndSharesOne() {
        QuotesListActivity quotes = quotes();
        RecyclerView cards = quotes.findViewById(R.id.recyclerview);
        // No scroll happens here, yet the count must reach 13. Under the class's 4000dp window
        // every first-page row is laid out, including the last one, which triggers the second
        // page.
        waitUntil(() -> cards.getAdapter().getItemCount() == 13);
        AppRobot.idleFor(100);
        // The card at position 11 belongs to the second page, so the pager must receive every
        // loaded quote, not just the first page.
        cards.getLayoutManager().findViewByPosition(11).performClick();
        Activity single = follow(quotes);
        ViewPager pager = single.findViewById(R.id.viewpager);
        assertEquals(11, pager.getCurrentItem());
        assertEquals(13, pager.getAdapter().getCount());
        // Jumping without smooth scrolling and then idling lets the pager build the target page
        // and its neighbours before one is looked up.
        pager.setCurrentItem(12, false);
        AppRobot.idleFor(100);
        View page = page(pager, "Live as if you were to die tomorrow. Learn as if you were to live forever.");
        page.findViewById(R.id.sharebutton).performClick();
        // The share goes through a chooser, so the actual send intent is the chooser's
        // EXTRA_INTENT.
        Intent shared = shadowOf(single).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the quote, a newline, " - " and the author.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Live as if you were to die tomorrow. Learn as if you were to live forever.\n - Mahatma Gandhi"));
    }

    /** The pager's page that shows this quote. */
    private static View page(ViewPager pager, String quote) {
        // ViewPager keeps only the current page and its neighbours as children, in no guaranteed
        // order, so the page is found by its quote text instead of by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.quote)).getText().toString().equals(quote)) {
                return pager.getChildAt(i);
            }
        }
        // Failing with the quote in the message shows which page was expected when it was not
        // among the pager's live children.
        throw new AssertionError("no page shows " + quote);
    }
}
