/*
 * Robolectric tests of the open forum, built on AreaTest's helpers: a StubServer, a signed-in
 * Asha, open and follow with idling, settle waiting for the OkHttp calls to finish, and loaded
 * waiting for server rows. topics(row) taps home tile 7 and then a category row; topic opens a
 * topic from a list and waits for its comments. The tests cover categories, the home badge,
 * paging, sorting, search, likes, comments, deleting comments and topics, adding topics, and what
 * stays when serverErrors makes every answer a 500. Several tests reopen a screen, or sign in as
 * another user, to check state the server or saved prefs keep.
 */
package com.meldalia.forum;

import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.coursesoptions.CoursesListActivity;
import com.meldalia.openforum.AddOpenForumActivity;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.openforum.OpenforumCatActivity;
import com.meldalia.openforum.SingleForumActivity;
import com.meldalia.toppers.ToppersOpenforumActivity;
import com.meldalia.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The open forum: categories, topics, a topic with its comments, likes, deletes and new topics. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AreaTest {

    /** Home tile 7, then the category of row `row` (0 "Latest Topics", 1 Career Guidance, 4 General Discussion). */
    OpenForumListActivity topics(int row) {
        // loaded waits for the server's categories, so the row tapped is not one kept from before.
        Activity cats = loaded(tile(7));
        row(list(cats), row).findViewById(R.id.opta).performClick();
        return loaded(follow(cats));
    }

    /**
     * The list passed in may be filtered; the row index counts in that filtered list.
     */
    SingleForumActivity topic(Activity list, int row) {
        row(list(list), row).findViewById(R.id.main).performClick();
        SingleForumActivity topic = follow(list);
        settle();
        // The comments adapter is set only after the topic's reply arrives, so settle alone is not
        // enough.
        waitUntil(() -> comments(topic).getAdapter() != null);
        return topic;
    }

    /**
     * Row 0 of this list is the topic itself, with title, author, like and comment counts;
     * comments start at row 1, so three comments make four items.
     */
    static RecyclerView comments(Activity topic) {
        return topic.findViewById(R.id.recycler_view1);
    }

    /** Types into the list's search box and waits for `rows` rows. */
    static void search(Activity list, String text, int rows) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(text, false);
        waitUntil(() -> list(list).getAdapter().getItemCount() == rows);
    }

    /** Types the comment and taps Send. */
    static void send(Activity topic, String text) {
        EditText box = topic.findViewById(R.id.editTextComment);
        box.setText(text);
        ((ViewGroup) box.getParent()).getChildAt(1).performClick();
    }

    static String topicAt(Activity list, int row) {
        return ((TextView) row(list(list), row).findViewById(R.id.topic)).getText().toString();
    }

    @Test
    public void categoriesShowLatestTopicsFirstWithCountsInfoAndToppers() {
        // tile(7) taps the forum tile; loaded waits for the server's categories.
        Activity cats = loaded(tile(7));
        assertEquals(asList("Latest Topics", "New Topics in Openforum", "Career Guidance", "2 topics | 5 comments"),
                texts(list(cats)).subList(0, 4));
        menu(cats, R.id.info);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(cats.getString(R.string.openforum_info), message.getText().toString());
        menu(cats, R.id.toppers);
        // The toppers menu item starts ToppersOpenforumActivity; only the intent is checked.
        assertEquals(ToppersOpenforumActivity.class.getName(), nextIntent(cats).getComponent().getClassName());
    }

    @Test
    public void forumClearsItsOwnHomeBadgeAndNotTheGallerys() {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        // Both badge keys are set, so the test can tell which badge opening the forum clears.
        prefs.savePref("catnewdata8", "1");
        prefs.savePref("catnewdata9", "1");
        loaded(tile(7));
        GridView grid = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).findViewById(R.id.gridview);
        // Same index arithmetic as tile: positions 7 and 8 of the last fifteen tiles, built fresh
        // with a null convertView, so they reflect the current prefs.
        View forum = grid.getAdapter().getView(grid.getCount() - 15 + 7, null, grid);
        View gallery = grid.getAdapter().getView(grid.getCount() - 15 + 8, null, grid);
        assertEquals(View.GONE, forum.findViewById(R.id.newcat).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.newcat).getVisibility());
    }

    @Test
    public void categoryListsItsTopicsPageByPageWithOwnPersonalOnes() {
        // Category row 4 is General Discussion; its first page holds ten topics.
        OpenForumListActivity list = topics(4);
        assertEquals("General Discussion", list.getSupportActionBar().getTitle());
        assertEquals(10, list(list).getAdapter().getItemCount());
        assertEquals("Welcome to the forum", topicAt(list, 0));
        // Row 0 is a pinned topic; row 3 is Asha's own personal topic, which carries the
        // visibility icon.
        assertEquals(View.VISIBLE, row(list(list), 0).findViewById(R.id.pinned).getVisibility());
        assertEquals("My study plan", topicAt(list, 3));
        assertEquals(View.VISIBLE, row(list(list), 3).findViewById(R.id.visibility).getVisibility());
        List<Integer> inserted = new ArrayList<>();
        list(list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        // Scrolling to row 9, the last of the first page, fetches the next page, which must be
        // appended at 10 (one insert only), bringing the total to 12.
        row(list(list), 9);
        waitUntil(() -> list(list).getAdapter().getItemCount() == 12);
        assertEquals(asList(10), inserted);
        assertEquals("Cleanliness drive on Sunday", topicAt(list, 11));

        // With Pooja signed in, row 3 holds her personal topic instead of Asha's, so the personal
        // topics depend on the signed-in email.
        signIn("pooja.jangid@example.com", "user", "Pooja Jangid");
        assertEquals("Road repair request", topicAt(topics(4), 3));
    }

    @Test
    public void sortMenuReloadsByCommentsOrLikes() {
        OpenForumListActivity list = topics(4);
        int[] items = {R.id.sort_comments, R.id.sort_likes};
        String[][] firstTwo = {{"Blood donation camp", "Cleanliness drive on Sunday"}, {"Welcome to the forum", "Blood donation camp"}};
        for (int i = 0; i < 2; i++) {
            // The filter_spinner menu item shows a popup; its listener is called directly with
            // each sort item.
            menu(list, R.id.filter_spinner);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
            // Choosing a sort starts a new list screen rather than reordering in place, so each
            // pass follows that intent.
            Activity sorted = loaded(follow(list));
            assertEquals(asList(firstTwo[i]), asList(topicAt(sorted, 0), topicAt(sorted, 1)));
        }
    }

    @Test
    public void searchFiltersTheLoadedTopicsAndRefreshReloads() {
        OpenForumListActivity list = topics(4);
        // Search filters the topics already loaded: "library" leaves one row.
        search(list, "library", 1);
        assertEquals("Village library idea", topicAt(list, 0));
        menu(list, R.id.refresh);
        // Refresh finishes the screen and starts a new one, which shows the unfiltered first page
        // of ten.
        assertTrue(list.isFinishing());
        assertEquals(10, list(loaded(follow(list))).getAdapter().getItemCount());
    }

    @Test
    public void topicShowsItsCommentsNewestFirstAndTakesOneLike() {
        // Category row 1 is Career Guidance; its first topic has three comments.
        SingleForumActivity topic = topic(topics(1), 0);
        assertEquals(asList("How to prepare for the patwari exam?", "Pooja Jangid"), texts(comments(topic)).subList(0, 2));
        TextView likes = topic.findViewById(R.id.livestv);
        assertEquals("12 Likes", likes.getText().toString());
        assertEquals("3 Comments", ((TextView) topic.findViewById(R.id.commentstv)).getText().toString());
        // Comments are newest first: the reply "Thank you both!" sits above the earlier comment.
        assertEquals("Thank you both!", ((TextView) row(comments(topic), 1).findViewById(R.id.commenttext)).getText().toString());
        assertEquals("Rajasthan GK books by local authors help a lot.", ((TextView) row(comments(topic), 2).findViewById(R.id.commenttext)).getText().toString());

        likes.performClick();
        toast("LIKED");
        // After one like, the like view stops taking clicks, so one visit gives at most one like.
        assertFalse(likes.isClickable());
        // The reopened list shows 13 after the like of 12; list rows write "likes" in lower case,
        // the topic screen "Likes".
        assertEquals("13 likes", ((TextView) row(list(topics(1)), 0).findViewById(R.id.likestv)).getText().toString());
    }

    @Test
    public void shareSendsTheTopicOpenedFromAFilteredList() {
        OpenForumListActivity list = topics(4);
        search(list, "Digital", 1);
        SingleForumActivity topic = topic(list, 0);
        menu(topic, R.id.share);
        // The shared text is title, a line of ***, then the detail; it must belong to the topic at
        // filtered row 0, not to row 0 of the full list.
        assertTrue(shared(topic).getStringExtra(Intent.EXTRA_TEXT).startsWith("Digital payments help\n***\nI can help anyone set up UPI"));
    }

    @Test
    public void commentShowsOnTopAndStaysAndTheLikeCountsOneMore() {
        SingleForumActivity topic = topic(topics(1), 0);
        topic.findViewById(R.id.livestv).performClick();
        toast("LIKED");
        // The like comes first, so the checks below show that the comment reload keeps the new
        // count of 13.
        send(topic, "The NCERT books are enough.");
        // The new comment lands at row 1, right under the topic row, and the server must accept it
        // ("Congrats !").
        assertEquals("The NCERT books are enough.", ((TextView) row(comments(topic), 1).findViewById(R.id.commenttext)).getText().toString());
        toast("Congrats !");
        assertEquals("13 Likes", ((TextView) row(comments(topic), 0).findViewById(R.id.livestv)).getText().toString());

        topic = topic(topics(1), 0);
        // Reopening shows 4 comments, with the new one still first, so it was saved on the server.
        assertEquals("4 Comments", ((TextView) topic.findViewById(R.id.commentstv)).getText().toString());
        assertEquals("The NCERT books are enough.", ((TextView) row(comments(topic), 1).findViewById(R.id.commenttext)).getText().toString());
    }

    @Test
    public void blankOrRefusedCommentIsNotKept() {
        SingleForumActivity topic = topic(topics(1), 0);
        // An empty comment is stopped with "Blank!".
        send(topic, "");
        toast("Blank!");
        signIn("someone@example.org", "user", "Someone");
        topic = topic(topics(1), 0);
        send(topic, "Hello");
        toast("Error !");
        assertEquals(4, comments(topic).getAdapter().getItemCount());
    }

    @Test
    public void ownCommentDeletesOnLongPressOthersDoNot() {
        SingleForumActivity topic = topic(topics(1), 0);
        List<Integer> removed = new ArrayList<>();
        comments(topic).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
            }
        });
        // Row 1 is another user's comment: the long press is not handled and returns false. Row 2
        // is Asha's own, and it asks for confirmation.
        assertFalse(row(comments(topic), 1).findViewById(R.id.c1).performLongClick());
        assertTrue(row(comments(topic), 2).findViewById(R.id.c1).performLongClick());
        confirm();
        toast("Deleted");
        // Only position 2 is removed; the count in the topic row drops from 3 to 2.
        assertEquals(asList(2), removed);
        assertEquals("2 Comments", ((TextView) row(comments(topic), 0).findViewById(R.id.commentstv)).getText().toString());
        assertFalse(texts(comments(topic)).contains("Rajasthan GK books by local authors help a lot."));
        // Reopening gives three items, the topic row plus two comments, so the delete reached the
        // server.
        assertEquals(3, comments(topic(topics(1), 0)).getAdapter().getItemCount());
    }

    @Test
    public void ownTopicDeletesFromAFilteredListOthersDoNot() throws IOException {
        OpenForumListActivity list = topics(4);
        // Row 0, "Welcome to the forum", is not Asha's, so its long press is not handled.
        assertFalse(row(list(list), 0).findViewById(R.id.main).performLongClick());
        search(list, "Digital", 1);
        assertTrue(row(list(list), 0).findViewById(R.id.main).performLongClick());
        confirm();
        toast("Deleted");
        // After the delete, the filtered list is empty; clearing the search shows 9 of the earlier
        // 10, so the topic left the full list too.
        assertEquals(0, list(list).getAdapter().getItemCount());
        search(list, "", 9);
        assertEquals("Welcome to the forum", topicAt(list, 0));
        // A fresh load confirms the server lost the topic: "Blood donation camp" moves up to row
        // 5.
        assertEquals("Blood donation camp", topicAt(topics(4), 5));

        serverErrors();
        search(list, "study", 1);
        // Asha's "My study plan" is deleted while every answer is a 500; the row stays.
        assertTrue(row(list(list), 0).findViewById(R.id.main).performLongClick());
        confirm();
        settle();
        assertEquals(1, list(list).getAdapter().getItemCount());
    }

    @Test
    public void errorAnswersToCommentDeleteLikeAndListChangeNothing() throws IOException {
        OpenForumListActivity list = topics(1);
        SingleForumActivity topic = topic(list, 0);
        // The topic is loaded before the errors start, so the deletes and likes below fail on a
        // filled screen.
        serverErrors();
        assertTrue(row(comments(topic), 2).findViewById(R.id.c1).performLongClick());
        confirm();
        settle();
        // A failed comment delete removes nothing: still the topic row plus three comments.
        assertEquals(4, comments(topic).getAdapter().getItemCount());
        TextView likes = topic.findViewById(R.id.livestv);
        likes.performClick();
        toast("Failed");
        // A failed like shows "Failed" and leaves the like view clickable, so the user can try
        // again.
        assertTrue(likes.isClickable());
        SingleForumActivity again = topic(list, 0);
        assertEquals("How to prepare for the patwari exam?", texts(comments(again)).get(0));
        // Reopened during errors, the topic shows only its own row, with no comments.
        assertEquals(1, comments(again).getAdapter().getItemCount());
    }

    @Test
    public void categoriesAndTopicsKeepTheirSavedListsOnAnErrorAndSearchWaitsForAList() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Loading General Discussion once saves both the category list and its topic list before
        // the errors start.
        topics(4);
        serverErrors();
        Activity cats = open(new Intent(app, OpenforumCatActivity.class));
        settle();
        assertEquals(asList("Latest Topics", "New Topics in Openforum", "Career Guidance", "2 topics | 5 comments"),
                texts(list(cats)).subList(0, 4));
        // With the server failing, category 4 opens with its ten saved topics.
        OpenForumListActivity cached = open(new Intent(app, OpenForumListActivity.class).putExtra("openforumcatid", 4));
        settle();
        assertEquals("Welcome to the forum", topicAt(cached, 0));
        assertEquals(10, list(cached).getAdapter().getItemCount());

        // Category 2 was never loaded, so nothing is saved: the adapter stays null even after a
        // search is typed.
        OpenForumListActivity none = open(new Intent(app, OpenForumListActivity.class).putExtra("openforumcatid", 2));
        Toolbar toolbar = none.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("library", false);
        settle();
        assertNull(list(none).getAdapter());
    }

    @Test
    public void addTopicKeepsSavedCategoriesOnAnErrorAndAsksAgainWithoutAny() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddOpenForumActivity.class).putExtra("openforumcatid", 4).putExtra("openforumcatname", "General Discussion");
        // The first open, with the server working, saves the category list.
        open(intent);
        settle();
        // With OpenforumCatTime reset, the next open requests the categories again; that request
        // fails, and the spinner still selects General Discussion from the saved list.
        new AppUtils(app).savePref("OpenforumCatTime", "0");
        serverErrors();
        open(intent);
        settle();
        AddOpenForumActivity add = open(intent);
        assertEquals("General Discussion", ((Spinner) add.findViewById(R.id.spinner_openforumcat)).getSelectedItem());

        // Removes the saved categories straight from the app's prefs file (app name plus
        // "_prefs"); submitting a filled topic then gives "Check Again".
        app.getSharedPreferences(app.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE).edit().remove("OpenforumCatData").commit();
        add = open(intent);
        ((EditText) add.findViewById(R.id.addtopic)).setText("Football team");
        ((EditText) add.findViewById(R.id.adddetail)).setText("Who wants to play on Sundays?");
        menu(add, R.id.submit);
        toast("Check Again");
    }

    @Test
    public void addTopicReturnsToTheListThatShowsIt() {
        OpenForumListActivity list = topics(4);
        // The add screen gets an "openforumid" extra of Integer 1, and its spinner preselects the
        // category of the list it came from.
        list.findViewById(R.id.fab).performClick();
        AddOpenForumActivity add = follow(list);
        assertEquals(1, add.getIntent().getExtras().get("openforumid"));
        assertEquals("General Discussion", ((Spinner) add.findViewById(R.id.spinner_openforumcat)).getSelectedItem());
        menu(add, R.id.submit);
        // Submitting with empty fields gives "Check Again" and stays on the add screen.
        toast("Check Again");
        ((EditText) add.findViewById(R.id.addtopic)).setText("Football team");
        ((EditText) add.findViewById(R.id.adddetail)).setText("Who wants to play on Sundays?");
        menu(add, R.id.submit);
        toast("Congrats !");
        // After a successful submit, the add screen starts a list of category 4, where the new
        // topic sits at row 1, under the pinned topic.
        OpenForumListActivity back = loaded(follow(add));
        assertEquals(4, back.getIntent().getIntExtra("openforumcatid", -1));
        assertEquals("Football team", topicAt(back, 1));
    }

    @Test
    public void addTopicWorksFromLatestTopicsAndFromCourses() {
        OpenForumListActivity latest = topics(0);
        // Latest Topics mixes categories: the Career Guidance topic comes before "Welcome to the
        // forum".
        assertEquals(asList("How to prepare for the patwari exam?", "Welcome to the forum"), asList(topicAt(latest, 0), topicAt(latest, 1)));
        latest.findViewById(R.id.fab).performClick();
        AddOpenForumActivity add = follow(latest);
        ((Spinner) add.findViewById(R.id.spinner_openforumcat)).setSelection(2);
        ((EditText) add.findViewById(R.id.addtopic)).setText("Fever in the village");
        ((EditText) add.findViewById(R.id.adddetail)).setText("Many children have fever this week.");
        ((RadioButton) add.findViewById(R.id.openforum_private)).setChecked(true);
        // The spinner selection at position 2 and the private radio go with the submit; the list
        // opened afterwards shows the topic at row 2.
        menu(add, R.id.submit);
        toast("Congrats !");
        assertEquals("Fever in the village", topicAt(loaded(follow(add)), 2));

        Activity courses = open(new Intent(RuntimeEnvironment.getApplication(), CoursesListActivity.class));
        // The courses list's add_page menu item opens the same add screen, and the new topic again
        // shows at row 2 of the list that follows.
        menu(courses, R.id.add_page);
        add = follow(courses);
        ((EditText) add.findViewById(R.id.addtopic)).setText("Which course after class 12?");
        ((EditText) add.findViewById(R.id.adddetail)).setText("Science or commerce?");
        menu(add, R.id.submit);
        toast("Congrats !");
        assertEquals("Which course after class 12?", topicAt(loaded(follow(add)), 2));
    }
}
