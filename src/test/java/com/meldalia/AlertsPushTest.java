/*
 * Tests how pushed data messages become notifications, per-category new-item flags and alerts, and
 * how the alert screens list, open, share and delete those alerts. Each test gets a server started
 * before it and stopped after it. push() builds a RemoteMessage and hands it to a newly created
 * messaging service, and notifications() reads back what was posted, sorted by post time. Tap
 * targets are read from each notification's pending intent, so a test can launch the exact screen
 * that a tap would open.
 */
package com.meldalia;

import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.meldalia.alerts.AlertActivity;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.firebase.MyFirebaseMessagingService;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.openforum.SingleForumActivity;
import com.meldalia.pages.PagesListActivity;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.List;

import stubserver.ServerRows;
import stubserver.StubServer;

/** Push messages, the alerts they leave and the alert screens. */
@RunWith(RobolectricTestRunner.class)
public class AlertsPushTest {

    private StubServer server;

    /**
     * A new server for each test keeps rows written by one test, such as a stored token, out of
     * the next.
     */
    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call builds and creates a new service, so no state held in a service object carries
     * over from one push to the next.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a data message as the platform does; data is key, value, key, value ... */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("meldalia@fcm.googleapis.com");
        // data must have an even length: with an odd count, the last key has no partner and data[i
        // + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service().onMessageReceived(message.build());
    }

    /** The posted notifications, oldest first: the shadow lists them in its map's order, not as posted. */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Sorting by when makes get(0) the earliest push and get(size - 1) the latest, which the
        // tests below rely on; posts made in the same millisecond would tie.
        posted.sort(Comparator.comparingLong(notification -> notification.when));
        return posted;
    }

    /** The screen a notification's tap opens. */
    private static Intent tapTarget(Notification notification) {
        // getSavedIntent gives the intent the PendingIntent was built from, so its component and
        // extras can be checked without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void pushedAlertIsListedOpenedSharedAndDeleted() {
        AppUtils prefs = Session.asha();
        // Category 100 is the one that leaves an alert; the asterisks around "district" are
        // expected to be gone from the text shown on the list and alert screens.
        push("title", "Job fair", "message", "Visit the *district* stadium", "type", "msg", "dated", "01.03.2024",
                "catid", "100", "link", "https://example.org/jobfair");
        assertEquals("1", prefs.getStringPref("catnewdata100"));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Job fair", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AlertListActivity.class.getName(), component(tapTarget(notification)));

        // Opening the list clears catnewdata100 from "1" back to "", and the unread alert carries
        // the NEW badge.
        Activity list = AppRobot.launch(tapTarget(notification));
        assertEquals("", prefs.getStringPref("catnewdata100"));
        assertTrue(texts(list).containsAll(List.of("01.03.2024", "NEW", "Job fair", "Visit the district stadium")));
        ListView rows = list.findViewById(R.id.listView1);
        // Clicking the first row starts the alert screen; follow waits for that intent and
        // launches it.
        rows.getChildAt(0).performClick();
        Activity alert = AppRobot.follow(list);
        assertEquals(AlertActivity.class, alert.getClass());
        assertTrue(texts(alert).containsAll(List.of("Job fair", "Visit the district stadium", "https://example.org/jobfair")));
        alert.findViewById(R.id.linktext).performClick();
        assertEquals("https://example.org/jobfair", shadowOf(alert).getNextStartedActivity().getDataString());
        // offline, the link only tells so
        ConnectivityManager connectivity = (ConnectivityManager) alert.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every known network as disconnected makes the app see no connection; the alert
        // is then launched again from its own intent so the link click runs under the new state.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Activity offline = AppRobot.launch(alert.getIntent());
        offline.findViewById(R.id.linktext).performClick();
        assertEquals("Internet not available!", ShadowToast.getTextOfLatestToast());

        // read now: no "NEW"; share sends the alert's text
        list = Session.open(AlertListActivity.class);
        // The list is opened again after the alert was viewed, so the row no longer shows NEW.
        assertFalse(texts(list).contains("NEW"));
        rows = list.findViewById(R.id.listView1);
        rows.getChildAt(0).findViewById(R.id.share_alert).performClick();
        // The started activity is a chooser; the share intent itself is its EXTRA_INTENT extra,
        // and only the start of its text is checked.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Job fair\nVisit the district stadium\nhttps://example.org/jobfair\n"));

        // a long press asks, then deletes
        rows.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete completes on a later looper turn, so the clock is advanced before the toast
        // is read; the emptied list is reached through the screen that the list starts next.
        AppRobot.idleFor(10);
        assertEquals("DELETED", ShadowToast.getTextOfLatestToast());
        Activity empty = AppRobot.follow(list);
        assertTrue(texts(empty).contains("Notification not available!"));

        // an alert without a link shows no link to tap
        push("title", "Exam dates", "message", "See the notice board", "catid", "100");
        list = Session.open(AlertListActivity.class);
        ((ListView) list.findViewById(R.id.listView1)).getChildAt(0).performClick();
        assertEquals(View.GONE, AppRobot.follow(list).findViewById(R.id.linktext).getVisibility());
    }

    @Test
    public void pushByCategoryFlagsOpensItsScreenAndMutesTheForumOnRequest() throws InterruptedException {
        AppUtils prefs = Session.asha();
        // With openforumnoti set, a category 8 push only raises catnewdata8 and posts no
        // notification; both settings are switched off further down to check the other branch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("openforumnoti", true).putBoolean("notisound", true).commit();
        push("title", "New topic", "catid", "8");
        assertEquals("1", prefs.getStringPref("catnewdata8"));
        assertTrue(notifications().isEmpty());

        // two replies a second apart: each tap opens its own topic
        push("title", "Topic reply", "catid", "88", "topicid", "2");
        // Sleeping over a second keeps the two posts' when values apart, so notifications() puts
        // topic 2 first and topic 5 second.
        Thread.sleep(1100);
        push("title", "Topic reply", "catid", "88", "topicid", "5");
        assertEquals(2, tapTarget(notifications().get(0)).getIntExtra("topicid", 0));
        Intent topic = tapTarget(notifications().get(1));
        assertEquals(SingleForumActivity.class.getName(), component(topic));
        assertEquals(5, topic.getIntExtra("topicid", 0));
        // With notisound on, a topic reply goes to the high channel.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.channel_id_high), notifications().get(0).getChannelId());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("openforumnoti", false).putBoolean("notisound", false).commit();
        // With both settings now off, the category 8 push is posted, opens the forum list and uses
        // the low channel, whose sound is null.
        push("title", "New topic", "catid", "8");
        Notification forum = notifications().get(notifications().size() - 1);
        assertEquals(OpenForumListActivity.class.getName(), component(tapTarget(forum)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.channel_id_low), forum.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(manager.getNotificationChannel(forum.getChannelId()).getSound());

        // no catid: category 1, the first page list; only category 100 leaves an alert
        push("title", "Careers", "message", "New openings");
        Intent pages = tapTarget(notifications().get(notifications().size() - 1));
        assertEquals(PagesListActivity.class.getName(), component(pages));
        assertEquals("1", pages.getStringExtra("pagekey"));
        assertEquals("1", prefs.getStringPref("catnewdata1"));
        assertTrue(texts(Session.open(AlertListActivity.class)).contains("Notification not available!"));

        // a picture that cannot be loaded: the notification comes without it
        server.stop();
        push("title", "Photo of the day", "catid", "9", "imglink", server.root() + "images/day.png");
        waitUntil(() -> notifications().stream().anyMatch(n -> "Photo of the day".equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void onceTheSplashHasMadeTheChannelsAPushSoundsOnlyWithTheSoundSettingOn() {
        Session.asha();
        // The splash screen runs first so the channels exist before any push.
        Robolectric.buildActivity(SplashActivity.class).setup();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One push with sound off, one with it on: the latest notification's channel must have
        // default or higher importance and a sound exactly when notisound is true.
        for (boolean sound : new boolean[] {false, true}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("notisound", sound).commit();
            push("title", "Exam dates", "catid", "9");
            NotificationChannel channel = manager.getNotificationChannel(notifications().get(notifications().size() - 1).getChannelId());
            assertEquals(sound, channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT && channel.getSound() != null);
        }
    }

    @Test
    public void newTokenIsStoredAndSentWithTheEmailEncodedOnce() {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        // A token that arrives before sign-in is only kept in the uid preference.
        service().onNewToken("token-before-sign-in");
        assertEquals("token-before-sign-in", prefs.getStringPref("uid"));

        Session.asha();
        // After Session.asha(), a new token is sent to the server; waitUntil polls the user's
        // server row until its fbtoken field matches.
        service().onNewToken("token-2");
        waitUntil(() -> "token-2".equals(ServerRows.userField(server, "asha.meena@example.com", "fbtoken")));
    }
}
