/*
 * Drives the chatbot opened from home's Chat bot button under Robolectric, against the inherited
 * server. open starts the chat screen, chatbot also waits for the first answer, reply taps the
 * newest matching button and idles a second for the bot's answer, and after cuts the shown text at
 * the last marker, so each check sees only the newest exchange. The class runs on a 3000dp-high
 * screen so that row, which only finds laid-out rows, can reach positions far down the list. One
 * test narrows the screen to 700dp to check where the list ends after an answer.
 */
package com.meldalia.lessons;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.chatbot.ImageZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubserver.ServerRows;

/** The chatbot (home's chat button): its levels, Back, and its rows of each type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ChatBotTest extends AreaTest {

    private static Activity chatbot() {
        Activity chat = open();
        // Tests is the last button of the first answer, so once it shows, the whole greeting has
        // arrived.
        waitUntil(() -> shown(chat).contains("Tests"));
        return chat;
    }

    private static Activity open() {
        MainActivity home = home();
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its content description and not its text, hence
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION; get(0) throws if nothing matched.
        home.getWindow().getDecorView().findViewsWithText(button, "Chat bot", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        return follow(home);
    }

    /** The last visible view under root showing {@code text}. */
    private static View last(View root, String text) {
        View found = null;
        // Invisible views and everything under them are skipped, and a match deeper or later in
        // the tree replaces an earlier one, so the result is the last visible match in tree order.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found = root;
        }
        for (int i = 0; root.getVisibility() == View.VISIBLE && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View inner = last(((ViewGroup) root).getChildAt(i), text);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** Taps the latest button showing {@code text} and lets the bot answer. */
    private static void reply(Activity chat, String text) {
        last(chat.getWindow().getDecorView(), text).performClick();
        AppRobot.idleFor(1000);
    }

    /** What the conversation shows from the last place that shows {@code marker} on. */
    private static String after(Activity chat, String marker) {
        String shown = shown(chat);
        // If marker is absent, lastIndexOf gives -1 and substring throws, which fails the test
        // instead of checking the whole conversation.
        return shown.substring(shown.lastIndexOf(marker));
    }

    @Test
    public void aButtonAddsTheReplyThenItsChildrenAndBackGoesUpALevel() {
        Activity chat = chatbot();
        assertTrue(shown(chat), shown(chat).endsWith("|Hello! How can I help you today?|Jobs|Tests"));
        RecyclerView.Adapter<?> rows = ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter();
        int before = rows.getItemCount();
        List<Integer> told = new ArrayList<>();
        // The observer records every inserted position; a notifyDataSetChanged call would record
        // nothing, so the later equality needs each row inserted in order at the end.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                IntStream.range(start, start + count).forEach(told::add);
            }
        });
        reply(chat, "Jobs");
        // The list is told of each row added, at its place: the reply and then the answer.
        assertEquals(IntStream.range(before, rows.getItemCount()).boxed().collect(Collectors.toList()), told);
        // The Jobs level shows the reply, the answer text, three child buttons, an image caption,
        // a video link and Back, in that order.
        assertEquals("Jobs|Latest job pages are in the Career section of the home screen.|Government Jobs|Private Jobs|Admissions"
                + "|Job fair at Rajgarh|https://www.youtube.com/watch?v=vid0000002|Back", after(chat, "Jobs|Latest"));
        reply(chat, "Back");
        assertEquals("Back|Hello! How can I help you today?|Jobs|Tests", after(chat, "Back|"));
    }

    @Test
    public void anEmptyAnswerOnTheFirstOpeningShowsAnEmptyChat() {
        // With the chatbot rows cleared before the first opening, the screen must hide its
        // progress bar and hold zero rows.
        ServerRows.clear(server, "chatbot");
        Activity chat = open();
        waitUntil(() -> chat.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    private static View row(Activity chat, int position) {
        return ((RecyclerView) chat.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(position);
    }

    private static int background(View view) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, compared
        // below with the two border drawables.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void imageVideoQuizAndLongPressRowsDoWhatTheirTypesSay() {
        Activity chat = chatbot();
        reply(chat, "Jobs");
        // In the Jobs answer, positions 6 and 7 hold the image and video rows and position 4 holds
        // the answer text used for the long-press check.
        row(chat, 6).findViewById(R.id.imageitem).performClick();
        Intent zoom = nextIntent(chat);
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // imglink is the server root followed by the image's path, so the zoom screen loads from
        // the same server.
        assertEquals(server.root() + "images/chatbot/jobfair.png", zoom.getStringExtra("imglink"));
        Activity image = AppRobot.launch(zoom);
        assertTrue(shown(image).contains("Job fair at Rajgarh"));
        shadowOf(image).clickMenuItem(R.id.share);
        // Share starts a chooser, so the actual share intent is read from its EXTRA_INTENT and
        // must carry an image type and a stream.
        Intent shared = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));

        row(chat, 7).findViewById(R.id.youtubeicon).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        // The id after v= in the watch link becomes the URI, so v=vid0000002 gives
        // vnd.youtube:vid0000002, and the intent is aimed at the YouTube app's package.
        assertEquals(Uri.parse("vnd.youtube:vid0000002"), video.getData());
        assertEquals("com.google.android.youtube", video.getPackage());

        row(chat, 4).findViewById(R.id.linearlayout10).performLongClick();
        Intent text = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("Latest job pages are in the Career section of the home screen."));

        reply(chat, "Back");
        reply(chat, "Tests");
        assertTrue(shown(chat), after(chat, "Tests|Online").startsWith("Tests|Online tests are in the Online Tests section. Live quizzes run every week."
                + "|What is the capital of Rajasthan?|Jaipur|Jodhpur|Udaipur|Practice|Back"));
        View right = last(chat.getWindow().getDecorView(), "Jaipur");
        View wrong = last(chat.getWindow().getDecorView(), "Jodhpur");
        // Jaipur is tapped first and then Jodhpur; each keeps its own colour, the plain coloured
        // border for Jaipur and the red one for Jodhpur.
        right.performClick();
        wrong.performClick();
        assertEquals(R.drawable.button_border_colored, background(right));
        assertEquals(R.drawable.button_border_colored_red, background(wrong));
    }

    @Test
    public void backFromADeeperLevelGoesToItsParentsLevelAndThenToTheTop() {
        Activity chat = chatbot();
        reply(chat, "Tests");
        reply(chat, "Practice");
        // Practice's answer is a numbered list of three steps, each number in its own text before
        // its step.
        assertEquals("Practice|1.|Pick a test|2.|Answer in time|3.|See your score|Back", after(chat, "Practice|1."));
        reply(chat, "Back");
        // Back from Practice shows the Tests level again, its answer first and its buttons ending
        // in Practice and Back.
        assertTrue(after(chat, "Back|").startsWith("Back|Online tests are in the Online Tests section."));
        assertTrue(after(chat, "Back|").endsWith("|Udaipur|Practice|Back"));
        reply(chat, "Back");
        assertEquals("Back|Hello! How can I help you today?|Jobs|Tests", after(chat, "Back|"));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void anAnswerTallerThanTheScreenEndsWithItsBackRowShown() {
        Activity chat = chatbot();
        reply(chat, "Tests");
        reply(chat, "Practice");
        reply(chat, "Back");
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        // The last adapter position is Back, and a non-null row whose bottom fits the list height
        // shows the list ended scrolled to it on the 700dp screen.
        View back = row(chat, list.getAdapter().getItemCount() - 1);
        assertNotNull(back);
        assertTrue(back.getBottom() <= list.getHeight());
    }
}
