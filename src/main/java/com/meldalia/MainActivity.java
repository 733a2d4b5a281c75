/*
 * Acts as the home screen for a signed-in user. It reads the cached profile through AppUtils and
 * sends an incomplete profile to RegisterActivity; otherwise it builds a toolbar, a navigation
 * drawer showing the user's photo and name, and a category grid headed by an image slider and a
 * notice card. Grid taps go through openPageByIndex and drawer taps through
 * onNavigationItemSelected, each opening another screen. The slider and notice show cached data
 * first and refetch through view models when the cache is empty or at least ten minutes old.
 * In-app updates are requested in onCreate and rechecked on every resume, with installListener
 * shared by registration, the snackbar and onDestroy.
 */
package com.meldalia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.common.reflect.TypeToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.meldalia.adapter.HomeCategoryAdapter;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.chatbot.ChatBotActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.coronavolunteers.coronahome.CoronaTextViewModel;
import com.meldalia.coursesoptions.CoursesListActivity;
import com.meldalia.directory.DirectoryCatListActivity;
import com.meldalia.faqs.FaqsListActivity;
import com.meldalia.flashimage.SliderAdapter;
import com.meldalia.flashimage.SliderItem;
import com.meldalia.flashimage.SliderViewModel;
import com.meldalia.gallery.GalleryCatActivity;
import com.meldalia.minilessons.MiniLessonsActivity;
import com.meldalia.openforum.OpenforumCatActivity;
import com.meldalia.pages.PagesCatActivity;
import com.meldalia.pages.PagesListActivity;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.quotes.QuotesListActivity;
import com.meldalia.settings.SettingsActivity;
import com.meldalia.signin.GoogleSignInActivityNew;
import com.meldalia.signin.RegisterActivity;
import com.meldalia.tests.TestCatActivity;
import com.meldalia.toppers.ToppersOverallActivity;
import com.meldalia.useful.AboutActivity;
import com.meldalia.util.AppUtils;
import com.meldalia.videos.VideoListActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Preference wrapper built first in onCreate; every later read of profile fields, timestamps
     * and caches goes through it.
     */
    AppUtils prefs;
    String name, photoUrl, occupation, city, district, block, dob, displayName, phone, email, power;
    /**
     * Grid labels from R.array.category; position i pairs with iconIds[i] and with case i of
     * openPageByIndex, so the three must stay in the same order.
     */
    String[] categories;
    SliderView imageSlider;
    String webHash;
    /**
     * Armed by a first back press and cleared either after two seconds by resetBackPressRunnable
     * or by the accepted second press.
     */
    private boolean backPressed=false;
    /**
     * Created during construction on the main thread, so the delayed reset also runs on the main
     * thread.
     */
    private Handler backHandler = new Handler();
    private Runnable resetBackPressRunnable = () -> backPressed = false;
    /**
     * Fifteen icons for grid positions 0 to 14, matching the fifteen cases of openPageByIndex;
     * HomeCategoryAdapter receives them together with categories.
     */
    int[] iconIds = {
            R.drawable.ic_home_1_career, R.drawable.ic_home_2_skill,
            R.drawable.ic_home_3_news, R.drawable.ic_home_4_events,
            R.drawable.ic_home_5_positive, R.drawable.ic_home_6_onlinetest,
            R.drawable.ic_home_7_video, R.drawable.ic_home_8,
            R.drawable.ic_home_9, R.drawable.ic_home_10,
            R.drawable.ic_schemes, R.drawable.ic_home_13,
            R.drawable.ic_home_14, R.drawable.ic_podium,
            R.drawable.ic_home_12
            };
    private AppUpdateManager appUpdateManager;
    /**
     * Passed to both update flows and matched in onActivityResult to pick out the update result.
     */
    private static final int APP_UPDATE_REQ_CODE = 10;
    Task<AppUpdateInfo> updateInfoTask;
    /**
     * Created in setupUpdateManager; it stays null if onCreate returned early, which
     * unregisterInstallListener checks.
     */
    private InstallStateUpdatedListener installListener;

    /**
     * Picks the bell icon from the catnewdata100 preference: any non-empty value shows the
     * new-alerts icon, and an empty one shows the plain icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        if(prefs.getStringPref("catnewdata100").equals("")) {
            menu.findItem(R.id.noti).setIcon(com.meldalia.R.drawable.ic_notifications);
        } else {
            menu.findItem(R.id.noti).setIcon(com.meldalia.R.drawable.ic_notifications_new);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the alert icon is handled here; every other id goes to the superclass.
        if (id == R.id.noti) {
            Intent alertIntent = new Intent(this, AlertListActivity.class);
            startActivity(alertIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cases 0 to 4 open PagesListActivity with the page key position + 1 as a String, e.g.
     * position 3 sends "4". The other cases each open one screen without extras, except case 10.
     * Any position outside 0 to 14 falls to default and opens nothing.
     */
    public void openPageByIndex(int position) {
        Intent pagesIntent = new Intent(this, PagesListActivity.class);
        switch(position) {
            case 0: {
                pagesIntent.putExtra("pagekey", "1"); startActivity(pagesIntent); }
            break;
            case 1: {
                pagesIntent.putExtra("pagekey", "2"); startActivity(pagesIntent); }
            break;
            case 2: {
                pagesIntent.putExtra("pagekey", "3"); startActivity(pagesIntent); }
            break;
            case 3: {
                pagesIntent.putExtra("pagekey", "4"); startActivity(pagesIntent); }
            break;
            case 4: {
                pagesIntent.putExtra("pagekey", "5"); startActivity(pagesIntent); }
            break;
            case 5: {
                Intent testOptionsIntent = new Intent(this, TestCatActivity.class);
                startActivity(testOptionsIntent);
            }
            break;
            case 6: {
                Intent videoCatIntent = new Intent(this, VideoListActivity.class);
                startActivity(videoCatIntent);
            }
            break;
            case 7: {
                Intent topicsIntent = new Intent(this, OpenforumCatActivity.class);
                startActivity(topicsIntent);
            }
            break;
            case 8: {
                Intent galleryIntent = new Intent(this, GalleryCatActivity.class);
                startActivity(galleryIntent);
            }
            break;
            case 9: {
                Intent quotesIntent = new Intent(this, QuotesListActivity.class);
                startActivity(quotesIntent);
            }
            break;
            case 10: {
                // Unlike the String keys above, this page key is put as the int 12, so the
                // receiver has to read it as an int extra.
                Intent schemesIntent = new Intent(this, PagesCatActivity.class); schemesIntent.putExtra("pagekey", 12); startActivity(schemesIntent); }
            break;
            case 11: {
                Intent miniLessonsIntent = new Intent(this, MiniLessonsActivity.class);
                startActivity(miniLessonsIntent);
            }
            break;
            case 12: {
                Intent directoryIntent = new Intent(this, DirectoryCatListActivity.class);
                startActivity(directoryIntent);
            }
            break;
            case 13: {
                Intent toppersIntent = new Intent(this, ToppersOverallActivity.class);
                startActivity(toppersIntent);
            }
            break;
            case 14: {
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Has the public, View-argument signature that a layout's android:onClick attribute needs; v
     * is not read.
     */
    public void gochatbot(View v) {
        Intent chatbotIntent = new Intent(this, ChatBotActivity.class);
        startActivity(chatbotIntent);
    }
    public void gocoronavolunteer(View v) {
        Intent coronaIntent = new Intent(this, CoronaIndexActivity.class);
        startActivity(coronaIntent);
    }

    /**
     * Only the update flow's result is handled. Any result other than RESULT_OK, such as a cancel,
     * means no download will follow, so installListener is dropped. On RESULT_OK the listener
     * stays registered to catch the DOWNLOADED state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_UPDATE_REQ_CODE) {
            if (resultCode != RESULT_OK) {
                unregisterInstallListener();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // check if the drawer nav is open - close it first
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, a back press goes through the two-press exit rule.
            handleBackPress();
        }
    }

    /**
     * Needs imageSlider as the snackbar's anchor, so it can only run after onCreate has built the
     * views; the indefinite length keeps the snackbar visible until the user acts.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(
                imageSlider,
                "Update Downloaded",
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Restart", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored preferences are cleared before completeUpdate installs the downloaded
                // version and restarts the app, so the restarted app finds no cached profile or
                // timestamps.
                prefs.clearPrefs();
                appUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.green));
        snackbar.show();

        // The listener is dropped once the snackbar is up; a later resume still shows the snackbar
        // through checkUpdateStatus.
        unregisterInstallListener();
    }

    /**
     * Profile fields are loaded and checked before any view work, because an early return skips
     * the toolbar, drawer, grid, slider and update setup entirely.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_a);
        prefs = new AppUtils(this);
        name = prefs.getStringPref("name");
        displayName = prefs.getStringPref("username");
        // An empty username falls back to the full name for the drawer header.
        if (displayName.equals("")) {
            displayName = name + "";
        } else {
            displayName = prefs.getStringPref("username");
        }
        photoUrl = prefs.getStringPref("photo");
        block = prefs.getStringPref("block");
        district = prefs.getStringPref("district");
        occupation = prefs.getStringPref("occupation");
        dob = prefs.getStringPref("dob");
        phone = prefs.getStringPref("phone");
        power= prefs.getStringPref("power");
        Log.d("MIK power",power);
        // Each check below starts RegisterActivity, finishes this activity and returns, so one
        // registration screen opens and the views are not built.
        if (phone == null || phone.equals("") || phone.equals("null") || name == null || name.equals("") || name.equals("null"))
        {
            openRegisterScreen();
            finish();
            return;
        }
        // Only profiles in this district must also have a block; any other district passes with an
        // empty block.
        if (district.equals("Alwar") && block.equals(""))
        {
            openRegisterScreen();
            finish();
            return;
        }
        // A date of birth is required for every profile, whatever the district.
        if (dob.equals(""))
        {
            openRegisterScreen();
            finish();
            return;
        }
        // Only the block value Alwar City also requires a city; the null checks let unset values
        // pass this test.
        if(block != null && city != null && block.equals("Alwar City") && city.equals(""))
        {
            openRegisterScreen();
            finish();
            return;
        }
        // init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        categories = getResources().getStringArray(R.array.category);
        // init drawer nav
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Binds the toolbar's navigation button to the drawer so taps open and close it, and
        // listens to drawer slides to animate the icon.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState(); // set open/close
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        ImageView profileImage=headerView.findViewById(R.id.photo);
        // Shows the stored photo URL cropped to a circle, with the user icon as a placeholder
        // while it loads.
        Glide.with(this).load(photoUrl).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_user)).into(profileImage);
        TextView namepersonTV = headerView.findViewById(R.id.nameofperson);
        namepersonTV.setText(displayName);
        TextView subtitleTV = headerView.findViewById(R.id.occuvil);
        // Shows occupation and district joined by a comma, e.g. Teacher, Alwar.
        subtitleTV.setText(occupation + ", " + district);
        GridViewWithHeaderAndFooter gridview = findViewById(R.id.gridview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both headers are inflated without a parent and added with the slider first and the
        // notice card second, ahead of the category tiles.
        View sliderheader = inflater.inflate(R.layout.layout_header, null, false);
        View coronatextitem = inflater.inflate(R.layout.single_button, null, false);
        TextView coronatext = coronatextitem.findViewById(R.id.coronatextitem);
        // The notice card starts empty and INVISIBLE, which keeps its space; loadCoronaHeader
        // later fills it and then reveals or hides it.
        coronatext.setText("");
        CardView coronacard = coronatextitem.findViewById(R.id.coronacard);
        coronacard.setVisibility(View.INVISIBLE);
        gridview.addHeaderView(sliderheader);
        gridview.addHeaderView(coronatextitem);
        gridview.setAdapter(new HomeCategoryAdapter(this,categories,iconIds));
        gridview.setOnItemClickListener(
                (parent, v, index, id) -> openPageByIndex(index)
        );
        // The web hash string resource is stored statically in AppUtils before the slider and
        // notice loads begin.
        webHash = getString(R.string.newwebhash);
        AppUtils.setWebHash(webHash);
        // slider
        imageSlider = sliderheader.findViewById(R.id.imageSlider);
        imageSlider.setIndicatorAnimation(IndicatorAnimations.SLIDE);
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // Auto-scroll advances the slider every two seconds.
        imageSlider.setScrollTimeInSec(2);
        // Both loads show cached data first and may then refetch through view models.
        loadSliderImages(this);
        loadCoronaHeader(coronatext, coronacard, coronatextitem);

        // The drawer's version item shows the installed version name.
        String version = prefs.getVersionName();
        navigationView.getMenu().findItem(R.id.version).setTitle("App Version : " + version);
        // Created after the views, because the update callbacks anchor their snackbar to
        // imageSlider.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        setupUpdateManager();
    }

    @Override
    protected void onDestroy() {
        // Dropping the listener stops the update manager, built on the application context, from
        // calling back into this destroyed activity.
        unregisterInstallListener();
        super.onDestroy();
    }

    private void unregisterInstallListener() {
        // Both fields are null when onCreate returned early, so nothing is unregistered in that
        // case.
        if (appUpdateManager != null && installListener != null)
            appUpdateManager.unregisterListener(installListener);
    }

    /**
     * This is the only path that registers installListener first.
     */
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        // The caller registers installListener just before this call; if the flow cannot start,
        // the listener is unregistered because no download will report.
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallListener();
        }
    }

    /**
     * No install listener is registered because the flow runs full screen.
     */
    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // A failure is only logged, since the immediate flow never registered a listener.
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries update info once per onCreate. A flexible update is preferred, and its listener is
     * registered before the flow starts so a DOWNLOADED state is not missed. An immediate,
     * full-screen update runs only when flexible is not allowed. No update, or a failed query,
     * leaves the screen as it is.
     */
    private void setupUpdateManager() {
        updateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Reacts only to DOWNLOADED; downloading, failed and other install states are ignored.
        installListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            }
        };
        updateInfoTask.addOnSuccessListener(updateInfo -> {
            if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installListener);
                    startFlexibleUpdate(updateInfo);
                } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startImmediateUpdate(updateInfo);
                }
            }
        });
        // A failed query is only logged, and no update flow starts.
        updateInfoTask.addOnFailureListener(e -> {
            Log.d("MIK update", "addOnFailureListener");
        });
    }

    /**
     * Runs on every resume to pick up pending updates: a flexible download that finished while the
     * app was away shows the restart snackbar, and an immediate update that was already started is
     * resumed.
     */
    private void checkUpdateStatus() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            }

            // This state means an immediate update was started earlier and not finished, e.g. when
            // the user left its full-screen flow.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startImmediateUpdate(appUpdateInfo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first launch update info is queried twice: once by
        // setupUpdateManager and once here.
        checkUpdateStatus();
    }

    /**
     * Opens a fixed web page through ACTION_VIEW, letting the system pick a browser or app.
     */
    public void openFacebookPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
        startActivity(browserIntent);
    }

    /**
     * The market: scheme opens the publisher's search in the store app.
     */
    public void openPublisherPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:example_publisher"));
        startActivity(browserIntent);
    }

    /**
     * Every branch ends by closing the drawer and returning true, which marks the tapped item as
     * selected; an id with no branch only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.messages) {
            Intent messagesIntent = new Intent(this, PagesListActivity.class);
            // The messages item reuses PagesListActivity with page key "11", a String like the
            // keys sent by openPageByIndex.
            messagesIntent.putExtra("pagekey", "11");
            startActivity(messagesIntent);
        } else if (id == R.id.career) {
            startActivity(new Intent(this, CoursesListActivity.class));
        }else if (id == R.id.quote) {
            startActivity(new Intent(this, QuotesListActivity.class));
        } else if (id == R.id.directory) {
            startActivity(new Intent(this, DirectoryCatListActivity.class));
        } else if (id == R.id.leaderboard) {
            startActivity(new Intent(this, ToppersOverallActivity.class));
        } else if (id == R.id.contact) {
            sendFeedbackEmail();
        } else if (id == R.id.feedback) {
            rateApp();
        } else if (id == R.id.about_us) {
            startActivity(new Intent(this, FaqsListActivity.class));
        } else if (id == R.id.fb) {
            openFacebookPage();
        }else if(id == R.id.share){
            shareApp();
        } else if (id == R.id.moreapps) {
            openPublisherPage();
        } else if (id == R.id.logout) {
            signOutUser();
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Each caller in onCreate finishes this activity right after this call, so pressing back from
     * registration does not return to a half-built home screen.
     */
    public void openRegisterScreen() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Two presses within 2000 ms exit. For example, presses 1.5 s apart exit on the second press,
     * while presses 2.5 s apart show the hint twice because the reset ran in between.
     */
    public void handleBackPress() {
        if (backPressed) {
            // The pending reset is removed so it cannot fire after the exit.
            backHandler.removeCallbacks(resetBackPressRunnable);
            // The flag is cleared once the second press is accepted, so a system that keeps the
            // activity in the background asks again when the app is reopened.
            backPressed = false;
            super.onBackPressed();
        } else {
            backPressed = true;
            Toast.makeText(this, getString(R.string.backpress),
                                             Toast.LENGTH_SHORT
            ).show();
            // Schedules the reset that ends the two-second window.
            backHandler.postDelayed(resetBackPressRunnable, 2000);
        }
    }

    /**
     * Opens the store listing for this package; if no app handles the market: URI, the
     * ActivityNotFoundException handler falls back to the store's web page for the same package
     * id.
     */
    public void rateApp()
    {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // make sure up stack is not retained
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                                     Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }
    /**
     * ACTION_SENDTO with a mailto URI offers only email apps. The address, subject and body come
     * from string resources, and the chooser asks which app to use every time.
     */
    public void sendFeedbackEmail (){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", getString(R.string.maild), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailsubject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailbody));
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * The text is the share description resource followed directly by the app's store link and a
     * newline; any exception is swallowed, so a failed share shows nothing.
     */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = getString(R.string.sharedescription);
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share with..."));
        } catch (Exception e) {
        }
    }

    /**
     * The steps run in order: Firebase sign-out, a toast, clearing preferences, then the sign-in
     * screen; an exception at any step silently skips the rest.
     */
    public void signOutUser() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        try {
            mAuth.signOut();
            Toast.makeText(this, "User Sign out!", Toast.LENGTH_SHORT).show();
            prefs.clearPrefs();
            startActivity(new Intent(this, GoogleSignInActivityNew.class));
        } catch (Exception e) {
        }
    }

    /**
     * Shows the cached list at once, then refetches when the cache is empty or headerimgtime is at
     * least 600 seconds old.
     */
    private void loadSliderImages(Context context)
    {
        SliderViewModel sliderViewModel = new SliderViewModel();
        List<SliderItem> sliderImages = loadFlashList("flashSaved");
        if (sliderImages != null) {
            showSliderImages(context, imageSlider, sliderImages);
        }
        Long diff = 0L;
        Long updatetime = new Date().getTime();
        Long lastupdatetime = 0L;
        if (prefs.getStringPref("headerimgtime") != "") {
            lastupdatetime = Long.parseLong(prefs.getStringPref("headerimgtime"));
        }
        int updatemins = 10;
        // Converts milliseconds to seconds. A time saved 5 minutes ago gives 300, under 600, so no
        // fetch runs; a missing time stays 0, so diff is the full epoch seconds and a fetch runs.
        diff = updatetime - lastupdatetime;
        diff = diff / 1000;
        int size = 0;
        if (sliderImages != null) {
            size = sliderImages.size();
        }
        if (diff >= 60 * updatemins || size < 1) {
            sliderViewModel.getSliders().observe(this, sliderItems -> {
                // The result is saved even when null. Gson writes it as null and loadFlashList
                // reads it back as null, so size stays 0 and the next call fetches again
                // regardless of the stamp.
                saveFlashList(sliderItems, "flashSaved");
                if (sliderItems != null) {
                    showSliderImages(context, imageSlider, sliderItems);
                }
                // The fetch time is stamped in milliseconds as text, the format that is parsed
                // above.
                String datetime = "" + new Date().getTime();
                prefs.savePref("headerimgtime", datetime);
            });
        }
    }

    /**
     * Follows the slider's cache-then-refresh pattern, with its own cache key CoronaTextSaved, the
     * time key coronaheaderimgtime and the user's email passed to the fetch. Only the first item
     * of the list is used.
     */
    private void loadCoronaHeader(TextView coronatext, CardView coronacard, View coronatextitem)
    {
        CoronaTextViewModel coronaTextViewModel = new CoronaTextViewModel();
        List<CoronaTextItem> coronaItems = prefs.loadCoronaItems("CoronaTextSaved");
        if (coronaItems != null) {
            // The status is base64-decoded, cached or freshly fetched. Status "2" hides the whole
            // header item.
            coronatext.setText(prefs.base64DecodeOrDefault(coronaItems.get(0).getText()));
            coronacard.setVisibility(View.VISIBLE);
            if(coronaItems.get(0).getStatus() != null && prefs.base64DecodeOrDefault(coronaItems.get(0).getStatus()).equals("2")){
                coronatextitem.setVisibility(View.GONE);
                coronacard.setVisibility(View.GONE);
            } else {
                coronacard.setVisibility(View.VISIBLE);
                coronatextitem.setVisibility(View.VISIBLE);
            }
        }
        // The email is read here because getCoronaText takes it.
        email = prefs.getStringPref("email");
        Long diff = 0L;
        Long updatetime = new Date().getTime();
        Long lastupdatetime = 0L;
        // Unlike the slider, this checks for a null stored time before parsing.
        if (prefs.getStringPref("coronaheaderimgtime") != null && !prefs.getStringPref("coronaheaderimgtime").equals("")) {
            lastupdatetime = Long.parseLong(prefs.getStringPref("coronaheaderimgtime"));
        }
        int updatemins = 10;
        diff = updatetime - lastupdatetime;
        diff = diff / 1000;
        int size = 0;
        if (coronaItems != null) {
            size = coronaItems.size();
        }
        // Refetches when the cached list is missing or empty, or when the last fetch is at least
        // 600 seconds old.
        if (diff >= 60 * updatemins || size < 1) {
            coronaTextViewModel.getCoronaText(email).observe(this, coroneText -> {
                // Saved before the null check, so a null result replaces the cache.
                prefs.saveCoronaItems(coroneText, "CoronaTextSaved");
                if (coroneText != null) {
                    coronacard.setVisibility(View.VISIBLE);
                    coronatext.setText(prefs.base64DecodeOrDefault(coroneText.get(0).getText()));
                    // Applies the same show-or-hide decision as for cached items, this time to the
                    // freshly fetched first item.
                    if(prefs.base64DecodeOrDefault(coroneText.get(0).getStatus())!= null && prefs.base64DecodeOrDefault(coroneText.get(0).getStatus()).equals("2")){
                        coronatextitem.setVisibility(View.GONE);
                        coronacard.setVisibility(View.GONE);
                    } else {
                        coronacard.setVisibility(View.VISIBLE);
                        coronatextitem.setVisibility(View.VISIBLE);
                    }
                }
                String datetime = "" + new Date().getTime();
                prefs.savePref("coronaheaderimgtime", datetime);
            });
        }
    }

    /**
     * A new adapter replaces any earlier one, so the fetched list supersedes the cached list
     * already shown.
     */
    public void showSliderImages (Context context, SliderView sliderView, List<SliderItem> sliderItems) {
        SliderAdapter adapter = new SliderAdapter(context, sliderItems);
        sliderView.setSliderAdapter(adapter);
    }

    /**
     * Writes the list as Gson JSON into the preferences file named after the app name plus _prefs,
     * and apply stores it asynchronously; loadFlashList must use the same file and key.
     */
    public void saveFlashList(List<SliderItem> list, String key){
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    public List<SliderItem> loadFlashList(String key){
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives null, and Gson returns null for null input, so callers get null
        // rather than an empty list.
        String json = sharedPref.getString(key, null);
        Type type = new TypeToken<List<SliderItem>>() {}.getType();
        // The TypeToken keeps the List<SliderItem> element type so entries are rebuilt as
        // SliderItem objects.
        return gson.fromJson(json, type);
    }
}
