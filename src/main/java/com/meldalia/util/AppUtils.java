/*
 * Gathers app-wide helpers around one Context, and building an instance applies the stored
 * night-mode choice at once. Most methods read or write a private preferences file named after the
 * app_name string plus "_prefs", storing lists as Gson JSON and reading them back with matching
 * TypeToken types. The "fcmtopic" key stops the Firebase topic subscription from repeating, and a
 * "channelcreated" key plus the version code records notification-channel setup. Base64 helpers
 * decode stored answer keys for calculateScore, and saveBitmapToUri gives shareImage a
 * FileProvider URI. The remaining methods format dates, numbers and marked-up text, or send test
 * scores through Retrofit.
 */
package com.meldalia.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meldalia.R;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.signin.UserProfile2;
import com.meldalia.tests.QuestionModel;

import com.google.gson.reflect.TypeToken;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

    /**
     * Context for every method that takes no Context of its own: preference files, resources,
     * system services, toasts and the share chooser all go through it.
     */
    private Context appContext;

    public AppUtils(Context context) {
        appContext = context;
        // Creating an AppUtils therefore also sets the process-wide default night mode as a side
        // effect.
        applyNightMode();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call.
     */
    public void dialNumber(Context context, String phoneNo) {
        context.startActivity(
                new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNo)));
    }

    public void applyNightMode() {
        // The key is read from the default shared preferences and is false when absent, so the app
        // stays light until "nightmode" is set to true.
        if (getBooleanPref("nightmode")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Replaces any earlier value under prefkey with the whole list as one JSON string. apply()
     * writes in the background, so the method returns before the disk write ends; loadHomeItems
     * reads the list back.
     */
    public void saveHomeItems(List<CoronaDataItem> data, String prefkey) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);

        editor.putString(prefkey, json);
        editor.apply();
    }

    public Long currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000 s.
        long seconds = System.currentTimeMillis() / 1000;
        return seconds;
    }

    /**
     * With no stored value, json is null and Gson returns null, so callers get null rather than an
     * empty list. The TypeToken keeps the element type, so items come back as CoronaDataItem and
     * not as maps.
     */
    public List<CoronaDataItem> loadHomeItems(String prefkey) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(prefkey, null);

        Type type = new TypeToken<List<CoronaDataItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Counterpart of saveStringList; returns null when prefkey was never saved.
     */
    public ArrayList<String> loadStringList(String prefkey) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(prefkey, null);

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public boolean getBooleanPref(String prefkey) {
        // Reads the default shared preferences, a different file from the "_prefs" file that
        // savePref writes, so string prefs saved here are not seen by this getter.
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(prefkey, false);
    }

    /**
     * Counterpart of saveCoronaItems, with the same null result for a key that was never saved.
     */
    public List<CoronaTextItem> loadCoronaItems(String prefkey) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(prefkey, null);

        Type type = new TypeToken<List<CoronaTextItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Expects day.month.year text such as "15.08.2000". Input that does not parse prints a stack
     * trace and gives 0. Otherwise the age is the difference in years, lowered by one while this
     * year's birthday is still ahead.
     */
    public int ageInYears(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return 0;
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.setTime(date);
        int yearNow = now.get(Calendar.YEAR);
        int yearBirth = dob.get(Calendar.YEAR);
        int age = yearNow - yearBirth;
        // A birth day-of-year of 228 against today's 61 takes one year off.
        int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
        int dayOfYearBirth = dob.get(Calendar.DAY_OF_YEAR);
        if (dayOfYearBirth > dayOfYearNow) {
            age--;
        }
        return age;
    }

    public void showSnackbar(View view, String msg, Context context, Class classtoOpen) {

        // A long snackbar whose OK action opens classtoOpen when one is given; with null, a tap on
        // OK only dismisses the bar.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classtoOpen != null) {
                    context.startActivity(new Intent(context, classtoOpen));
                }
            }
        }).setActionTextColor(context.getResources().getColor(R.color.accent)).show();
    }

    public String getStringPref(String prefkey) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        // A missing key gives an empty string, which is how subscribeToTopic tells that no topic
        // has been stored yet.
        String defaultValue = "";
        return sharedPreferences.getString(prefkey, defaultValue);
    }

    public void removePref(String prefkey) {
        // Only the "_prefs" file is touched, not the default preferences.
        SharedPreferences.Editor editor = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE).edit();
        editor.remove(prefkey).apply();
    }

    /**
     * The body runs only while "fcmtopic" is empty, so later calls do nothing. It subscribes to
     * the base topic from resources and to that name with the version code appended (base name
     * followed by 23). The second name is then stored without waiting for either subscription
     * request to finish.
     */
    public void subscribeToTopic(Context context) {
        String fcmtopicpref = getStringPref("fcmtopic");
        if (fcmtopicpref.equals("")) {
            FirebaseApp.initializeApp(context);

            FirebaseMessaging.getInstance().subscribeToTopic(context.getResources().getString(R.string.topic_firebase_msg));
            int versioncode = getVersionCode();
            String topicbase = context.getResources().getString(R.string.topic_firebase_msg) + versioncode;
            FirebaseMessaging.getInstance().subscribeToTopic(topicbase);
            savePref("fcmtopic", topicbase);
        }
    }

    /**
     * Keeps the collapsing toolbar's title blank while the app bar is open or partly open, and
     * shows title only when the bar is fully collapsed.
     */
    public void setupCollapsingTitle(Activity activity, String title) {
        CollapsingToolbarLayout collapsingToolbarLayout = activity.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");
        AppBarLayout appBarLayout = activity.findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean hasToolbartitle = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as unread, so getTotalScrollRange is taken on the first
                // offset callback and not when the listener is added.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed, so with a range of 300 only an offset of -300 makes the sum 0.
                if (scrollRange + verticalOffset == 0) {

                    collapsingToolbarLayout.setTitle(title);
                    hasToolbartitle = true;
                } else if (hasToolbartitle) {
                    collapsingToolbarLayout.setTitle(" ");
                    hasToolbartitle = false;
                }
            }
        });
    }

    /**
     * Month and day names are parsed in English. A null or unparsable date is logged and the
     * current time is returned instead, so callers get a Date rather than null.
     */
    public Date parseDate(String date, String datePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.ENGLISH);

        Date bufferdate = new Date();
        try {
            bufferdate = sdf.parse(date);
        } catch (Exception e) {
            Log.d("MIK", "");
        }
        return bufferdate;
    }

    /*
    method to save list of strings
     */
    public void saveStringList(ArrayList<String> data, String prefkey) {
        // The list is stored as a JSON array under prefkey, and loadStringList reads it back with
        // a matching ArrayList<String> type.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);

        editor.putString(prefkey, json);
        editor.apply();
    }

    public void clearPrefs() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        try {
            // Empties every key of the "_prefs" file, including "fcmtopic", so the next
            // subscribeToTopic call subscribes again; "nightmode" in the default preferences
            // stays.
            sharedPreferences.edit().clear().apply();
        } catch (Exception e) {
            Toast.makeText(appContext, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true whatever happens: apply() queues the write and reports no outcome.
     */
    public boolean savePref(String keyname, String value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(keyname, value);
        editor.apply();

        return true;
    }

    public Spanned toHtml(String text) {
        // Raw line breaks are collapsed by HTML parsing, so each one becomes <br> before parsing.
        // API 24 and above use the compact mode, and older releases fall back to the one-argument
        // call.
        text = text.replace("\n", "<br>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Uses the largest unit the value reaches, with two decimals: 2500000 gives "2.50M", 250000
     * gives "2.50L", 2500 gives "2.50K" and 999 stays "999". Negative values fall to the plain
     * branch.
     */
    public String formatCompactNumber(long value) {

        String formattedModel;
        if (value >= 1000000000) {
            formattedModel = String.format(Locale.ENGLISH, "%.2fB", (double) value / 1E9);
        } else if (value >= 1000000) {
            formattedModel = String.format(Locale.ENGLISH, "%.2fM", (double) value / 1E6);
        } else if (value >= 100000) {
            // L = lakh (100,000)
            formattedModel = String.format(Locale.ENGLISH, "%.2fL", (double) value / 100000.0);
        } else if (value >= 1000) {
            formattedModel = String.format(Locale.ENGLISH, "%.2fK", (double) value / 1000.0);
        } else {
            formattedModel = String.valueOf(value);
        }


        return formattedModel;
    }

    public String stripMarkdown(String mdtext) {
        if (mdtext != null) {
            // Deletes every *, _, ~ and newline character without parsing any markup, so "a_b"
            // becomes "ab"; null is returned unchanged.
            mdtext = mdtext.replaceAll("[*_~\n]", "");
        }
        return mdtext;

    }

    public String stripHtml(String htmltext) {
        if (htmltext != null) {
            // Order matters: closed tags first, then a "<" left open until a line break, then any
            // leading fragment up to a stray ">". "&amp;" becomes a space, not "&".
            htmltext = htmltext.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
            htmltext = htmltext.replaceAll("<(.*?)\\\n", " ");
            htmltext = htmltext.replaceFirst("(.*?)\\>", " ");//Removes leading text up to the first remaining closing bracket
            htmltext = htmltext.replaceAll("&nbsp;", " ");
            htmltext = htmltext.replaceAll("&amp;", " ");
        }
        return htmltext;

    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "mIXED" gives "Mixed". A word
     * of one character, or an empty word, is just upper-cased.
     */
    private static String capitalizeWord(String str) {
        if (str.length() > 1) {
            return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        }
        return str.toUpperCase();
    }

    /**
     * True as soon as any network listed by the ConnectivityManager is in the CONNECTED state; a
     * missing service or list gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != cm) {
            NetworkInfo networkInfos[] = cm.getAllNetworkInfo();
            if (null != networkInfos) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Both values are fixed in code and not read from the package info. getVersionCode also names
     * the FCM topic and the channel-created preference key.
     */
    public String getVersionName() {
        return "YS.23.0";
    }

    public int getVersionCode() {
        return 23;
    }

    public void createNotificationChannel(String channelId, int notificationImportance) {
        // Notification channels exist only from Android O (API 26), so older releases skip the
        // whole body and write no preference.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = appContext.getString(R.string.channel_name);
            String description = appContext.getString(R.string.channel_description);

            NotificationChannel channel = new NotificationChannel(channelId, name, notificationImportance);
            channel.setDescription(description);
            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
            try {
                notificationManager.createNotificationChannel(channel);
                // Runs only after registration returns, writing "yes" under "channelcreated23". An
                // exception from registration skips the flag.
                savePref("channelcreated" + getVersionCode(), "yes");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null unless the ImageView holds a BitmapDrawable and the file is written. The PNG
     * goes to the app's external Pictures directory with a millisecond timestamp in its name, and
     * the returned content URI comes from the app's FileProvider authority.
     */
    public Uri saveBitmapToUri(ImageView view) {
        Uri bmpUri = null;
        if (view.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) view.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();

            try {
                File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);

                // PNG is lossless, so the quality argument of 90 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = FileProvider.getUriForFile(appContext, "com.meldalia.provider", file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    /**
     * Nothing is shared when no URI could be made. A link, when given, is wrapped in newlines
     * ahead of a fixed promotion text. Exceptions are caught and dropped.
     */
    public void shareImage(ImageView image, String bannerlink) {
        try {
            Uri bmpUri = saveBitmapToUri(image);

            if (bmpUri != null) {

                String url_to_add = "";

                if (bannerlink == null || bannerlink.equals("")) {

                } else {
                    url_to_add = "\n" + bannerlink + "\n";
                }


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // Grants the receiving app read access to the FileProvider URI, which it could not
                // open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url_to_add + " \n From Yuva Shakti App- \n https://play.google.com/store/apps/details?id=com.meldalia\n");
                shareIntent.setType("image/*");
                appContext.startActivity(Intent.createChooser(shareIntent, "Share Now!"));
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Uses the platform default charset and DEFAULT flags, which break long output into lines and
     * end it with a newline. A null text throws here, while base64EncodeOrDefault returns a marker
     * instead.
     */
    public String base64Encode(String text) {
        String encodedString = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
        return encodedString;
    }

    /**
     * Encodes the UTF-8 bytes. Any exception, such as one from null text, gives the fixed marker
     * string instead.
     */
    public String base64EncodeOrDefault(String text) {
        String defaultTxt = "....**";
        String encodedString = "";
        try {
            byte[] textbytes = text.getBytes("UTF-8");
            encodedString = Base64.encodeToString(textbytes, Base64.DEFAULT);
        } catch (Exception e) {
            encodedString = defaultTxt;
        }
        return encodedString;
    }

    /**
     * Null or invalid Base64 gives a fixed marker string instead of an exception, so
     * calculateScore can compare the result with an answer without a check.
     */
    public String base64DecodeOrDefault(String text) {
        String defaultTxt = "..**..";
        String decodedText = "";
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            decodedText = new String(data, "UTF-8");
        } catch (Exception e) {
            decodedText = defaultTxt;
        }
        return decodedText;
    }

    /**
     * Static, so it can be used without an instance. Only the charset exception is caught, so
     * invalid input makes Base64.decode throw to the caller.
     */
    public static String decodeBase64(String coded) {
        byte[] valueDecoded;
        String decodedString = null;
        valueDecoded = Base64.decode(coded, Base64.DEFAULT);
        try {
            decodedString = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    public String formatDate(String date, String format) {
        // The input must be "yyyy-MM-dd". Through parseDate, a date that does not parse becomes
        // today, and that date is then formatted; "2021-03-05" with "dd MMM yyyy" gives "05 Mar
        // 2021".
        Date bufferdate = parseDate(date, "yyyy-MM-dd");

        SimpleDateFormat df = new SimpleDateFormat(format, Locale.UK);
        return df.format(bufferdate);
    }

    /**
     * Positive when one is later than two. Division by a fixed 86,400,000 ms truncates toward
     * zero, so 36 hours give 1 and -36 hours give -1.
     */
    public long daysBetween(Date one, Date two) {
        long difference = (one.getTime() - two.getTime()) / 86400000;
        return difference;
    }

    public String formatCurrentDate(String formt) {
        DateFormat dateFormat = new SimpleDateFormat(formt, Locale.ENGLISH);
        Date date = new Date();
        // The formatted value is also printed to standard output before it is returned.
        System.out.println(dateFormat.format(date));
        return dateFormat.format(date);
    }

    public String reformatDate(String inputdate, String format) {
        // Input uses the 12-hour "hh" field. The output pattern replaces it only after a
        // successful parse; a date that does not parse is returned as given.
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        Date bufferdate = null;
        try {
            // For example, "2021-03-05 02:30:00" with the format "dd MMM" gives "05 Mar".
            bufferdate = inputformat.parse(inputdate);
            inputformat = new SimpleDateFormat(format, Locale.ENGLISH);
        } catch (ParseException e) {
            Log.d("MIK", "Date Error");
            return inputdate;
        }
        return inputformat.format(bufferdate);
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(). OK sits in the
     * negative button slot with an empty listener, so a tap on it just closes the dialog.
     */
    public AlertDialog createAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    public void saveCoronaItems(List<CoronaTextItem> data, String prefkey) {
        // Counterpart of loadCoronaItems, using the same whole-list JSON storage as saveHomeItems.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);

        editor.putString(prefkey, json);
        editor.apply();
    }

    /**
     * Copies only the first profile into string preferences under fixed keys, and later entries
     * are ignored. An empty list throws IndexOutOfBoundsException before any key is saved, and
     * each savePref call queues its own write.
     */
    public void saveUserProfile(ArrayList<UserProfile2> data) {
        savePref("username", data.get(0).getUsername());
        savePref("gender", data.get(0).getGender());
        savePref("occupation", data.get(0).getOccupation());
        savePref("block", data.get(0).getBlock());
        savePref("village", data.get(0).getVillage());
        savePref("district", data.get(0).getDistrict());
        savePref("phone", data.get(0).getPhone());
        savePref("power", data.get(0).getPower());
        savePref("jobstatus", data.get(0).getJobStatus());
        savePref("panchayat", data.get(0).getPanchayat());
        savePref("dob", data.get(0).getDob());
    }

    public void submitTestScore(Context context, final String email, Integer testId, int score, ArrayList<String> answers) {
        // The request runs asynchronously. Retrofit delivers the callbacks on the main thread,
        // which the toasts below rely on.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Answers are sent in List.toString form, e.g. "[2, 5]".
        Call<ResponseBody> call = apiInterface.testspecialscoreapi(email, testId, score, answers.toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String output = "NA";
                try {
                    output = response.body() != null ? response.body().string() : "NA";
                    // Only a body of exactly "a" counts as success; any other body, or a missing
                    // one read as "NA", shows the error toast.
                    if (output.equals("a")) {
                        Toast.makeText(context, "Congratulations!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Error.", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Walks the questions by index, so answers needs at least as many entries as questionModels.
     * For example, 10 questions with 6 correct and 2 answers of "0", at rightMarks 4 and
     * wrongMarks 1, give wrong = 10 - 2 - 6 = 2 and a score of 24 - 2 = 22.
     */
    public int calculateScore(List<QuestionModel> questionModels, ArrayList<String> answers, int rightMarks, int wrongMarks) {
        int correct = 0;
        int wrong = 0;
        int unanswered = 0;
        int total = questionModels.size();
        for (int i = 0; i < total; i++) {
            String coded = questionModels.get(i).getAnswer();
            // The stored key is Base64 text; a key that does not decode becomes the marker string
            // and so matches no answer.
            if (base64DecodeOrDefault(coded).equals(answers.get(i))) {
                correct++;
            }
            if (answers.get(i).equals("0")) {
                unanswered++;
            }
        }
        wrong = total - unanswered - correct;
        int totalscore = (correct * rightMarks) - (wrong * wrongMarks);
        return totalscore;
    }

    public String capitalizeWords(String name) {
        // Names shorter than two characters come back as given. Otherwise every space-separated
        // word is capitalised and followed by a space, so "new delhi" gives "New Delhi " with a
        // trailing space.
        if (name.length() < 2) {
            return name;
        }
        String[] words = name.split(" ");
        String str = "";

        for (String word : words) {
            str = str + capitalizeWord(word) + " ";
        }
        return str;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an Activity,
     * such as an application or service context.
     */
    public void startActivityNewTask(Context context, Class classtoLaunch) {
        Intent intent = new Intent(context, classtoLaunch);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public CharSequence formatMarkup(CharSequence text) {
        // A missing text gives null, which callers take as a section without data.
        if (text == null) {
            return null;
        }
        // Spans are set on the builder while the markers are deleted from it. Each matched pair
        // removes two characters, so each later match is shifted left by count*2.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start, end, count;
        Pattern pattern = Pattern.compile("\\*(.*?)\\*");

        if (pattern != null) {
            Matcher matcher = pattern.matcher(text);
            count = 0;
            while (matcher.find()) {
                // For "a*b*c*d*" the matcher finds 1..4 and 5..8 in the unchanged text. The first
                // pair leaves "abc*d*", and the second, at 3..6 after the shift, leaves "abcd"
                // with b and d bold.
                start = matcher.start() - count * 2;
                int match = matcher.end() - count * 2;
                // Bold comes from the BoldTextStyle appearance. The span starts on the opening
                // marker, and deleting that marker shrinks the span onto the word itself.
                TextAppearanceSpan bold = new TextAppearanceSpan(appContext, R.style.BoldTextStyle);
                builder.setSpan(bold, start, match - 1, 0);
                builder.delete(start, start + 1);
                builder.delete(match - 2, match - 1);
                count++;
            }
        }
        pattern = Pattern.compile("\\`(.*?)\\`");

        if (pattern != null) {
            // From here the matcher scans a copy of the builder, taken after the bold markers are gone.
            Matcher matcher = pattern.matcher(builder.toString());
            count = 0;
            while (matcher.find()) {
                start = matcher.start() - count * 2;
                end = matcher.end() - count * 2;
                SubscriptSpan subscript = new SubscriptSpan();
                // Here the span covers only the text between the backticks before they are
                // deleted; "H`2`O" ends as "H2O" with the 2 lowered.
                builder.setSpan(subscript, start + 1, end - 1, 0);
                builder.delete(start, start + 1);
                builder.delete(end - 2, end - 1);
                count++;
            }
        }

        pattern = Pattern.compile("\\^(.*?)\\^");

        if (pattern != null) {
            Matcher matcher = pattern.matcher(builder.toString());
            count = 0;
            while (matcher.find()) {
                start = matcher.start() - count * 2;
                end = matcher.end() - count * 2;
                SuperscriptSpan superscript = new SuperscriptSpan();
                // Superscript pairs get both a raise and the smaller text style over the same
                // range, so "x^2^" shows x with a small raised 2.
                TextAppearanceSpan smallText = new TextAppearanceSpan(appContext, R.style.smallTextStyle);
                builder.setSpan(superscript, start + 1, end - 1, 0);
                builder.setSpan(smallText, start + 1, end - 1, 0);
                builder.delete(start, start + 1);
                builder.delete(end - 2, end - 1);
                count++;
            }
        }
        return builder;
    }

    /**
     * Static, so a value given to setWebHash is shared by every AppUtils instance for the life of
     * the process.
     */
    private static String webHash;

    /**
     * Keeps the web root that MainActivity hands over.
     */
    public static void setWebHash(String hash) {
        webHash = hash;
    }
}
