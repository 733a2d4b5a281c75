/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. onMessageReceived reads the data
 * payload, filling in defaults for absent keys. It stores category 100 pushes in the local alerts
 * table and marks the category as having new data in preferences. It then shows a notification,
 * except for category 8 when the "openforumnoti" preference is true. showNotification picks a
 * channel and sound and may load an image with Glide; postNotification then builds the
 * notification, whose tap target comes from buildPendingIntent. onNewToken saves the new token and
 * sends it to the server together with the saved email, if one is set.
 */
package com.meldalia.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.openforum.SingleForumActivity;
import com.meldalia.pages.PagesListActivity;
import com.meldalia.quotes.QuotesListActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.tests.TestListActivity;
import com.meldalia.util.AlertsDbHelper;
import com.meldalia.util.AppUtils;
import com.meldalia.videos.VideoListActivity;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    AppUtils prefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Set again on every message because showNotification reads this.prefs, so it must be
        // assigned before that call.
        prefs = new AppUtils(getApplicationContext());
        String title = "";
        String msg = "";
        String type = "";
        String dated = "";
        String imgLink = "";
        int categoryId = 0;
        int topicId = 0;
        String link = "";

        // Each missing payload key gets a default: an empty title, message and image link, type
        // "msg", today's date, and category and topic 1.
        if (remoteMessage.getData().get("title") == null) {
            title = "";
        } else {
            title = remoteMessage.getData().get("title");
        }

        if (remoteMessage.getData().get("message") == null) {
            msg = "";
        } else {
            msg = remoteMessage.getData().get("message");
        }

        if (remoteMessage.getData().get("type") == null) {
            type = "msg";
        } else {
            type = remoteMessage.getData().get("type");
        }

        if (remoteMessage.getData().get("dated") == null) {
            // The pattern gives the day, month and four-digit year, separated by dots.
            dated = prefs.formatCurrentDate("dd.MM.yyyy");
        } else {
            dated = remoteMessage.getData().get("dated");
        }

        if (remoteMessage.getData().get("imglink") == null) {
            imgLink = "";
        } else {
            imgLink = remoteMessage.getData().get("imglink");
        }

        if (remoteMessage.getData().get("catid") != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric catid, which ends
            // this handler before anything is saved or shown.
            categoryId = Integer.parseInt(remoteMessage.getData().get("catid"));
        } else {
            categoryId = 1;
        }

        if (remoteMessage.getData().get("topicid") != null) {
            topicId = Integer.parseInt(remoteMessage.getData().get("topicid"));
        } else {
            topicId = 1;
        }

        // link has no default and may be null; only category 100 alerts store it.
        link = remoteMessage.getData().get("link");

        // Category 100 pushes are kept in the alerts table and still get a notification below.
        if (categoryId == 100) {
            saveAlert(title, msg, link, type, dated);
        }

        // Flags the category as having new data; e.g. catid 10 sets "catnewdata10" to "1", which
        // FaqsListActivity clears when it opens.
        prefs.savePref("catnewdata" + categoryId, "1");
        if (categoryId == 8) {
            if (!prefs.getBooleanPref("openforumnoti")) {
                showNotification(title, msg, imgLink, categoryId, topicId);
            }
        } else {
            showNotification(title, msg, imgLink, categoryId, topicId);
        }
    }

    @Override
    public void onNewToken(String token) {
        prefs = new AppUtils(getApplicationContext());
        // The token is saved under "uid" whether or not it is sent to the server.
        prefs.savePref("uid", token);
        String email = prefs.getStringPref("email");
        if (!email.equals("")) {
            // updateFirebaseToken encodes the email.
            updateFirebaseToken(token, email);
        }
    }

    private void updateFirebaseToken(final String token, final String email) {
        prefs = new AppUtils(getApplicationContext());
        String emailBase64 = prefs.base64EncodeOrDefault(email);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.firebaseTokenUpdate(token, emailBase64);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // The body is read only to consume it; its content is not used.
                        response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * With "notisound" on, the high channel id and the default notification sound are used;
     * otherwise the low channel id, whose low importance plays no sound, and no sound.
     */
    private void showNotification(final String title, final String body, final String imgUrl, final int catId, final int topicId) {
        // The id of the channel.
        final String channelId = this.prefs.getBooleanPref("notisound") ? getString(R.string.channel_id_high) : getString(R.string.channel_id_low);
        final Uri notificationSound = this.prefs.getBooleanPref("notisound") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;
        final NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Serves as both the notification id and the PendingIntent request code; a notify with an
        // id that is already shown replaces that notification.
        final int noti_id = (int) System.currentTimeMillis() / 1000;

        // Channels exist only from API 26, where the channel's sound is the one played: the low
        // channel gets none. Creating an existing channel id again does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both channel ids are created with default importance and the CHANNEL_ID string as
            // their visible name.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.CHANNEL_ID), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(notificationSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        // With an image, posting happens in onResourceReady, after Glide delivers the bitmap, or
        // without the picture in onLoadFailed.
        if (!imgUrl.equals("")) {
            // imgUrl is never null here, because onMessageReceived defaults the image link to "".
            RequestBuilder<Bitmap> glideRequest = Glide.with(this)
                    .asBitmap();
            glideRequest.load(imgUrl);
            glideRequest.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {

                    PendingIntent pendingIntent = buildPendingIntent(catId, topicId, noti_id);
                    postNotification(manager, channelId, title, body, bitmap, notificationSound, pendingIntent, noti_id);

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    postNotification(manager, channelId, title, body, null, notificationSound, buildPendingIntent(catId, topicId, noti_id), noti_id);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } else {
            postNotification(manager, channelId, title, body, null, notificationSound,buildPendingIntent(catId, topicId, noti_id), noti_id);
        }
    }

    /**
     * Both branches build the same basic notification with auto-cancel. The bitmap branch adds the
     * image as the large icon and as a big picture; the other sets a BigTextStyle. setSound
     * matters only below API 26; from API 26 the channel's sound is played.
     */
    public void postNotification(final NotificationManager manager, final String channelId, final String title, final String body, final Bitmap bitmap, final Uri sound, final PendingIntent pendingIntent, final Integer noti_id) {

        if (bitmap != null) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setAutoCancel(true);
            mBuilder.setLargeIcon(bitmap);

            // Show the picture when the user expands the notification.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            // Clears the large icon in the expanded view, so the image is not shown twice.
            style.bigLargeIcon(null);
            mBuilder.setStyle(style);

            mBuilder.setSound(sound);
            mBuilder.setContentIntent(pendingIntent);

            manager.notify(noti_id, mBuilder.build());
        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setAutoCancel(true);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            mBuilder.setStyle(style);
            mBuilder.setSound(sound);
            mBuilder.setContentIntent(pendingIntent);

            manager.notify(noti_id, mBuilder.build());
        }
    }

    /**
     * Picks the activity a tap opens from the category. 1 to 5 open the pages list with the
     * category as a string "pagekey" extra, e.g. 3 gives "3". 6 to 10 and 100 each open their own
     * list, and 88 opens one forum topic at pos 0. Any other value, such as 0, keeps MainActivity.
     */
    public PendingIntent buildPendingIntent(int catId, int topicid, int noti_id) {
        Intent intent = new Intent(this, MainActivity.class);

        switch (catId) {
            case 1:
                intent = new Intent(this, PagesListActivity.class);
                intent.putExtra("pagekey",""+catId);
                break;
            case 2:
                intent = new Intent(this, PagesListActivity.class);
                intent.putExtra("pagekey",""+catId);
                break;
            case 3:
                intent = new Intent(this, PagesListActivity.class);
                intent.putExtra("pagekey",""+catId);
                break;
            case 4:
                intent = new Intent(this, PagesListActivity.class);
                intent.putExtra("pagekey",""+catId);
                break;
            case 5:
                intent = new Intent(this, PagesListActivity.class);
                intent.putExtra("pagekey",""+catId);
                break;
            case 6:
                intent = new Intent(this, TestListActivity.class);
                break;
            case 7:
                intent = new Intent(this, VideoListActivity.class);
                break;
            case 8:
                intent = new Intent(this, OpenForumListActivity.class);
                break;
            case 9:
                intent = new Intent(this, GalleryActivity.class);
                break;
            case 10:
                intent = new Intent(this, QuotesListActivity.class);
                break;
            case 88:
                intent = new Intent(this, SingleForumActivity.class);
                intent.putExtra("topicid", topicid);
                intent.putExtra("pos", 0);
                break;
            case 100:
                intent = new Intent(this, AlertListActivity.class);
                break;
        }

        // NEW_TASK with CLEAR_TASK replaces the existing task, so the chosen activity starts alone
        // in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification's id is its request code, so its extras are not those of an earlier one;
        // FLAG_ONE_SHOT lets the intent be sent only once.
        return PendingIntent.getActivity(this, noti_id /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Each alert is stored with status "0". insert returns -1 on failure instead of throwing, and
     * any exception is ignored, so a failed save does not stop the notification.
     */
    public void saveAlert(String title, String message, String link, String type, String dated) {
        AlertsDbHelper mDbHelper = new AlertsDbHelper(this);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("link", link);
        values.put("type", type);
        values.put("dated", dated);
        values.put("status", "0");
        try {
            db.insert("alerts", null, values);
        } catch (Exception e) {
        }
    }
}
