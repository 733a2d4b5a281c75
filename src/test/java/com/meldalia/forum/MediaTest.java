/*
 * Robolectric tests drive the gallery, video, directory, FAQ and alert-bell screens against the
 * server field inherited from AreaTest, reaching each screen through a home tile, a drawer item or
 * an explicit intent. Each test waits for a screen's rows, then taps, scrolls or long-presses, and
 * checks rows, share intents, the clipboard or the next activity started. The two static helpers
 * work below the list level: current finds the page a ViewPager is showing, and pinch feeds a
 * synthetic two-finger gesture. Some tests stop the server or call serverErrors part way through,
 * then check what the screens show without fresh data.
 */
package com.meldalia.forum;

import static com.meldalia.AppRobot.idleFor;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.directory.DirectoryCatListActivity;
import com.meldalia.directory.DirectoryListActivity;
import com.meldalia.faqs.FaqsListActivity;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.pages.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Gallery, videos, directory, FAQs and the bell. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends AreaTest {

    /**
     * Reads the text of the TextView with the given id inside one list row; a ClassCastException
     * results if that id is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The page the pager shows. */
    static View current(ViewPager pager) {
        // Idles first so that a page switch just requested is reflected in getScrollX before the
        // children are compared.
        idleFor(100);
        // The loop has no bound: it returns the child whose left edge equals the pager's scroll
        // offset, which is the page lined up with the viewport, and if none matches getChildAt
        // eventually yields null and the call throws. Child order need not match adapter position,
        // which is why the scroll offset is compared instead of using the index.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /** Two fingers on the view moving apart. */
    static void pinch(View view) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1, so the two fingers stay
        // distinct in every event.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // The sequence is first finger down, second finger down with index 1 shifted into the
        // pointer-index bits, then three moves; without the POINTER_DOWN step the view would never
        // see two pointers.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Step i places the fingers at 100 - 40i and 100 + 40i: 100/100, 60/140, 20/180,
            // -20/220, -60/260, so their distance grows 0, 80, 160, 240, 320 and the gesture
            // spreads apart.
            at[0].x = 100 - 40 * i;
            at[1].x = 100 + 40 * i;
            // The pointer count is 1 for the first DOWN and 2 afterwards, each event is 10 ms
            // after the last, x and y precision are 1, and y stays 0 for both fingers.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], i == 0 ? 1 : 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void galleryTilesOpenImagesPageByPageThatSwipeZoomAndShare() {
        // Home tile 8 lists gallery categories, and the first three names must appear in this
        // order.
        Activity cats = loaded(tile(8));
        assertEquals(asList("Youth Festival", "Corona Warriors", "Sports Day"), texts(list(cats)).subList(0, 3));
        row(list(cats), 0).findViewById(R.id.imagetv).performClick();
        Activity gallery = loaded(follow(cats));
        // The first load holds 10 images; asking for row 9, the last of that page, must bring in
        // an eleventh.
        assertEquals(10, list(gallery).getAdapter().getItemCount());
        row(list(gallery), 9);
        waitUntil(() -> list(gallery).getAdapter().getItemCount() == 11);
        assertEquals("Closing", text(row(list(gallery), 10), R.id.titletv));

        // Opening the third image must start the pager on position 2 over all 11 loaded images, so
        // the viewer gets the whole loaded list, not just the first page.
        row(list(gallery), 2).findViewById(R.id.imagetv).performClick();
        Activity single = follow(gallery);
        ViewPager pager = single.findViewById(R.id.viewpager);
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Switching without smooth scrolling lets current find the new page after its short idle.
        pager.setCurrentItem(3, false);
        View page = current(pager);
        ImageView image = page.findViewById(R.id.zommimage);
        // The pinch is sent only after the bitmap has arrived, and its effect is checked through
        // the scale type, which must then be MATRIX.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        pinch(image);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // Sharing must attach the image as a stream with an image MIME type.
        page.findViewById(R.id.sharebutton).performClick();
        Intent share = shared(single);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videosListPageByPageCueInThePlayerAndShareTheirLink() {
        Activity videos = loaded(tile(6));
        // Each video row shows its title and then its date.
        assertEquals(asList("How to fill an online form", "2024-04-20"), texts(row(list(videos), 0)));
        // As with the gallery, reaching row 9 must load an eleventh video.
        row(list(videos), 9);
        waitUntil(() -> list(videos).getAdapter().getItemCount() == 11);

        // The shared text must start with the title, a newline, then a watch link built from the
        // video id.
        row(list(videos), 0).findViewById(R.id.share).performClick();
        assertTrue(shared(videos).getStringExtra(Intent.EXTRA_TEXT).startsWith("How to fill an online form\n - https://www.youtube.com/watch?v=vid0000001\n"));
        // Tapping the second thumbnail opens the player, which must cue that row's video id, not
        // the first row's.
        row(list(videos), 1).findViewById(R.id.thumbnail).performClick();
        Activity player = follow(videos);
        waitUntil(() -> "vid0000002".equals(((YouTubePlayerView) player.findViewById(R.id.player)).getCuedVideoId()));
    }

    @Test
    public void videosKeepEveryLoadedPageForTheNextVisit() {
        Activity videos = loaded(tile(6));
        row(list(videos), 9);
        waitUntil(() -> list(videos).getAdapter().getItemCount() == 11);
        // With the server stopped after two pages loaded, reopening tile 6 can show 11 rows only
        // from what the first visit kept.
        server.stop();
        assertEquals(11, list(loaded(tile(6))).getAdapter().getItemCount());
    }

    @Test
    public void galleryAndVideosShowNoDataWhenTheServerCannotBeReached() {
        // The server is stopped before any screen opens; all three screens must hide the spinner,
        // but only gallery and videos are checked for the no-data box.
        server.stop();
        Activity cats = tile(8);
        // The gallery is opened directly with category 1, since no category list can load to tap
        // into.
        Activity gallery = open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("gallerycatid", 1));
        Activity videos = tile(6);
        settle();
        for (Activity a : asList(cats, gallery, videos)) {
            assertEquals(View.GONE, a.findViewById(R.id.progressBar2).getVisibility());
        }
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.nodatabox).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.nodatabox).getVisibility());
    }

    @Test
    public void directoryCategoriesOpenTheirEntriesWhichCopyOnLongPress() {
        Activity cats = loaded(tile(12));
        // Category rows pair a name with a count of its contact details.
        assertEquals(asList("District Offices", "3 contact details", "Helplines", "2 contact details"), texts(list(cats)).subList(0, 4));
        row(list(cats), 0).performClick();
        Activity offices = loaded(follow(cats));
        View entry = row(list(offices), 0);
        // The first line joins the entry's name and address with a newline.
        assertEquals(asList("District Collector\nCollectorate, Alwar", "0144-2700001", "collector@example.org"), texts(entry));
        TextView email = entry.findViewById(R.id.email);
        // Exactly one link span on the email field shows it was linkified.
        assertEquals(1, email.getUrls().length);
        // performLongClick returns true only if a long-click listener consumed it; the copy must
        // then report by toast and leave the phone number as the clipboard's first item.
        assertTrue(entry.findViewById(R.id.phone).performLongClick());
        toast("Copied!");
        ClipboardManager clipboard = (ClipboardManager) offices.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0144-2700001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void directoryAndFaqsKeepTheirSavedRowsWhenTheServerAnswersAnError() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        Intent[] screens = {new Intent(app, DirectoryCatListActivity.class),
            new Intent(app, DirectoryListActivity.class).putExtra("catid", "1"), new Intent(app, FaqsListActivity.class)};
        // The first pass opens the category list, category "1" and the FAQs while the server
        // answers normally, recording each screen's row texts.
        List<List<String>> rows = new ArrayList<>();
        for (Intent screen : screens) {
            rows.add(texts(list(loaded(open(screen)))));
        }
        // After serverErrors each screen is opened twice more, and each time it must show exactly
        // the recorded rows with the no-data box hidden, so the second visit proves an error
        // answer did not clear what was saved.
        serverErrors();
        for (int visit = 0; visit < 2; visit++) {
            for (int i = 0; i < screens.length; i++) {
                Activity a = open(screens[i]);
                settle();
                assertEquals(rows.get(i), texts(list(a)));
                assertEquals(View.GONE, a.findViewById(R.id.nodatabox).getVisibility());
            }
        }
    }

    @Test
    public void aboutUsOpensTheFaqs() {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_us, 0);
        // The About Us drawer item must open the FAQ list itself.
        Activity faqs = loaded(follow(main));
        assertEquals(FaqsListActivity.class, faqs.getClass());
        assertEquals(asList("How do I change my block?", "Open your profile, tap Edit and choose the new block."), texts(row(list(faqs), 0)));
        // The third answer must keep its line break.
        assertEquals("Open Profile and tap Certificates.\nEach certificate can be downloaded.", text(row(list(faqs), 2), R.id.poet));
    }

    @Test
    public void bellOpensAlertsOnEveryScreenThatShowsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Four screens opened straight from intents, including a form aimed at the server's
        // forms/iti path, must each route the bell item to the alert list; the screen's class name
        // is the assertion message so a failure names it.
        Intent[] screens = {
            new Intent(app, DirectoryListActivity.class).putExtra("catid", "1"),
            new Intent(app, FaqsListActivity.class),
            new Intent(app, OpenForumListActivity.class).putExtra("openforumcatid", 1),
            new Intent(app, FormActivity.class).putExtra("formlink", server.root() + "forms/iti")};
        for (Intent screen : screens) {
            Activity a = open(screen);
            menu(a, R.id.noti);
            assertEquals(screen.getComponent().getClassName(), AlertListActivity.class.getName(), nextIntent(a).getComponent().getClassName());
        }
        // The directory category list is checked on its own, reached through tile 12 after it
        // loads.
        Activity directory = loaded(tile(12));
        menu(directory, R.id.noti);
        assertEquals(AlertListActivity.class.getName(), nextIntent(directory).getComponent().getClassName());
    }
}
