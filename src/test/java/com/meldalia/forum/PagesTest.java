/*
 * Robolectric tests cover page lists reached by home tiles and the drawer, the category spinner in
 * their toolbar, a single page with its like, share, gallery and form buttons, and the screen that
 * adds and edits pages. Lists are loaded, then paged by asking for their last row; the page helper
 * opens a PageActivity from a row and menu fires toolbar items. Calls to signIn with an email and
 * role decide which toolbar items appear, and several tests reopen a list after an action to check
 * that the change shows on the next visit.
 */
package com.meldalia.forum;

import static com.meldalia.AppRobot.idleFor;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.pages.AddPageActivity;
import com.meldalia.pages.PageActivity;
import com.meldalia.pages.PagesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Pages: lists by key and category, a page, its like, share, gallery and form, and the editor. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AreaTest {

    /**
     * Title of the given row; the parameter list and the helper list live in separate Java
     * namespaces, so list(list) still calls the helper with the activity.
     */
    static String title(Activity list, int row) {
        return ((TextView) row(list(list), row).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Clicks the row's R.id.main view and returns what follow yields for the list, taken as the
     * started PageActivity.
     */
    PageActivity page(Activity list, int row) {
        row(list(list), row).findViewById(R.id.main).performClick();
        return follow(list);
    }

    /**
     * Like text in MediaTest, but searches the whole activity rather than one row.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesAndMessagesListPagesOfTheirKeyPageByPage() {
        // Tile 0 is the Career list: its toolbar must be titled Career, and the first row's
        // shimmer container must be gone once loaded.
        Activity career = loaded(tile(0));
        assertEquals("Career", ((Toolbar) career.findViewById(R.id.toolbar)).getTitle());
        assertEquals(asList("Patwari recruitment 2024", "Sales jobs in Bhiwadi", "ITI admissions open"),
                asList(title(career, 0), title(career, 1), title(career, 2)));
        assertEquals(View.GONE, row(list(career), 0).findViewById(R.id.shimmer_view_container).getVisibility());

        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.messages, 0);
        // The Messages drawer item opens a list that starts at 10 rows and grows to 11 after row 9
        // is requested.
        Activity messages = loaded(follow(main));
        assertEquals(10, list(messages).getAdapter().getItemCount());
        assertEquals("Thank you, volunteers", title(messages, 0));
        row(list(messages), 9);
        waitUntil(() -> list(messages).getAdapter().getItemCount() == 11);
        assertEquals("Welcome to the youth app", title(messages, 10));
    }

    @Test
    public void filterSpinnerKeepsOneCategoryOfKeys1245Only() {
        Activity career = loaded(tile(0));
        Toolbar toolbar = career.findViewById(R.id.toolbar);
        ((Spinner) toolbar.getMenu().findItem(R.id.categories_spinner).getActionView()).setSelection(1);
        idleFor(100);
        Activity jobs = loaded(follow(career));
        assertEquals(1, list(jobs).getAdapter().getItemCount());
        assertEquals("Patwari recruitment 2024", title(jobs, 0));
        // Tile 2's list must not show the spinner at all.
        assertFalse(shown(loaded(tile(2)), R.id.categories_spinner));

        // A list already filtered to category 2 still offers the spinner; choosing position 1
        // there must start a list whose intent carries pagescatid 2.
        Activity sub = open(new Intent(RuntimeEnvironment.getApplication(), PagesListActivity.class).putExtra("pagekey", "1").putExtra("pagescatid", 2));
        ((Spinner) ((Toolbar) sub.findViewById(R.id.toolbar)).getMenu().findItem(R.id.categories_spinner).getActionView()).setSelection(1);
        idleFor(100);
        assertEquals(2, nextIntent(sub).getIntExtra("pagescatid", 0));
    }

    @Test
    public void aSpinnerCategoryLoadsFurtherPagesOfThatCategory() {
        Activity skills = loaded(tile(1));
        ((Spinner) ((Toolbar) skills.findViewById(R.id.toolbar)).getMenu().findItem(R.id.categories_spinner).getActionView()).setSelection(1);
        idleFor(100);
        Activity computer = loaded(follow(skills));
        // Tile 1's first spinner category starts with 9 rows, and asking for row 8 must load a
        // tenth, so a filtered list pages too.
        assertEquals(9, list(computer).getAdapter().getItemCount());
        row(list(computer), 8);
        waitUntil(() -> list(computer).getAdapter().getItemCount() == 10);
        assertEquals("Hardware and networking course", title(computer, 9));
    }

    @Test
    public void listsShowNoDataWhenTheServerCannotBeReached() {
        // With the server down, tiles 0 and 10 must each hide the progress bar and show the
        // no-data box.
        server.stop();
        for (Activity list : asList(tile(0), tile(10))) {
            settle();
            assertEquals(View.GONE, list.findViewById(R.id.progressBar2).getVisibility());
            assertEquals(View.VISIBLE, list.findViewById(R.id.nodatabox).getVisibility());
        }
    }

    @Test
    public void schemeCardsOpenTheListOfTheirPagesAndEachPage() {
        Activity schemes = loaded(tile(10));
        assertEquals(asList("Education Schemes", "Scholarships and free coaching", "Employment Schemes"), texts(list(schemes)).subList(0, 3));
        // The opta button of row 1 must open a one-page list, and that page must stay open rather
        // than finish.
        row(list(schemes), 1).findViewById(R.id.opta).performClick();
        Activity list = loaded(follow(schemes));
        assertEquals(1, list(list).getAdapter().getItemCount());
        PageActivity page = page(list, 0);
        assertFalse(page.isFinishing());
        assertEquals("Loan for small business", text(page, R.id.heading));
    }

    @Test
    public void pageShowsItsContentTakesOneLikeAndSharesImageAndText() {
        PageActivity page = page(loaded(tile(0)), 0);
        assertEquals("Patwari recruitment 2024", text(page, R.id.heading));
        assertEquals("2024-04-20", text(page, R.id.date));
        assertTrue(text(page, R.id.detail).startsWith("Applications are open for patwari posts."));
        ImageView image = page.findViewById(R.id.pageimg);
        // This page has an image and no gallery, so the image is visible and the gallery button
        // hidden.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gallerybutton).getVisibility());

        // After one like, a fresh visit to the same page must have the like item disabled and the
        // list row must read 15 likes, so the like carries across screens and visits.
        menu(page, R.id.like);
        settle();
        assertFalse(((Toolbar) page(loaded(tile(0)), 0).findViewById(R.id.toolbar)).getMenu().findItem(R.id.like).isEnabled());
        assertEquals("15 likes", ((TextView) row(list(loaded(tile(0))), 0).findViewById(R.id.likestv)).getText().toString());

        // Share waits for the bitmap so the intent can carry the image as a stream, with the title
        // and body as text.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        menu(page, R.id.share);
        Intent share = shared(page);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Patwari recruitment 2024\nApplications are open"));
    }

    @Test
    public void galleryAndFormButtonsOpenTheirScreens() {
        // Row 1 of tile 3 has a gallery, and its button must pass gallery category 1.
        PageActivity festival = page(loaded(tile(3)), 1);
        festival.findViewById(R.id.gallerybutton).performClick();
        Intent gallery = nextIntent(festival);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("gallerycatid", 0));

        PageActivity iti = page(loaded(tile(0)), 2);
        assertEquals("Apply Online", text(iti, R.id.formbutton));
        iti.findViewById(R.id.formbutton).performClick();
        Activity form = follow(iti);
        // The form URL must begin with the server's forms/iti path and a userkey parameter holding
        // the Base64 of the default user's email.
        String key = Base64.getEncoder().encodeToString("asha.meena@example.com".getBytes(StandardCharsets.UTF_8));
        String url = shadowOf((WebView) form.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.root() + "forms/iti?userkey=" + key));
    }

    @Test
    public void editorAddsAPageThatTheListShowsAsNew() {
        // Signing in with the editor role is what makes the add item available.
        signIn("mohit.saini@example.com", "editor", "Mohit Saini");
        Activity career = loaded(tile(0));
        menu(career, R.id.add_page);
        AddPageActivity add = follow(career);
        // Submitting the empty form must fail with a toast, while filled title and content succeed
        // and lead to a list whose first row is the new page.
        menu(add, R.id.submit);
        toast("Check Again");
        ((EditText) add.findViewById(R.id.addtitle)).setText("Bank clerk posts");
        ((EditText) add.findViewById(R.id.addcontent)).setText("Apply by the end of the month.");
        menu(add, R.id.submit);
        toast("Congrats !");
        Activity list = loaded(follow(add));
        assertEquals("Bank clerk posts", title(list, 0));
        // The new row's shimmer container must still be visible, unlike a row of the loaded list.
        assertEquals(View.VISIBLE, row(list(list), 0).findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void editOpensThatPageAndUpdatesIt() {
        signIn("mohit.saini@example.com", "editor", "Mohit Saini");
        PageActivity page = page(loaded(tile(0)), 0);
        menu(page, R.id.edit);
        AddPageActivity edit = follow(page);
        EditText title = edit.findViewById(R.id.addtitle);
        assertEquals("Patwari recruitment 2024", title.getText().toString());
        // The editor is pre-filled from the page, including its relative image link.
        assertEquals("pages/patwari.png", ((EditText) edit.findViewById(R.id.addimglink)).getText().toString());
        title.setText("Patwari recruitment 2024: date extended");
        menu(edit, R.id.submit);
        toast("Congrats !");
        Activity list = loaded(follow(edit));
        assertEquals("Patwari recruitment 2024: date extended", title(list, 0));
        // The list must show the new title first and still hold 3 rows, so saving an edit replaces
        // the page rather than adding one.
        assertEquals(3, list(list).getAdapter().getItemCount());
    }

    @Test
    public void addAndEditShowOnlyToEditorsAndEditorsEditOnlyTheirOwnPages() {
        // Three roles in turn: a user sees no add item while editor and admin do, and only the
        // admin sees edit on row 2, which the editor does not own.
        String[][] users = {{"asha.meena@example.com", "user"}, {"mohit.saini@example.com", "editor"}, {"ravi.yadav@example.com", "admin"}};
        for (String[] user : users) {
            signIn(user[0], user[1], "");
            Activity career = loaded(tile(0));
            // The email is the assertion message so a failure names the role being checked.
            assertEquals(user[0], !user[1].equals("user"), shown(career, R.id.add_page));
            // "ITI admissions open" is ravi's page
            assertEquals(user[0], user[1].equals("admin"), shown(page(career, 2), R.id.edit));
        }
    }
}
