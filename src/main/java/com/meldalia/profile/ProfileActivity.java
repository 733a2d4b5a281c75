/*
 * Shows the signed-in user's profile screen. onCreate binds the views, draws any profile list
 * cached in shared preferences, then observes a ProfileViewModel. Each server reply from that view
 * model is saved back to the cache and drawn again. showProfile is the single renderer for both
 * sources: it decodes the first list entry into the String and Integer fields, then fills the text
 * views, the avatar, the score line and the visibility of optional cards. The key "profilelist"
 * ties saveProfileCache and loadProfileCache together, and the two click handlers open the
 * certificate list and the registration screen.
 */
package com.meldalia.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.certificates.CertListActivity;
import com.meldalia.signin.RegisterActivity;
import com.meldalia.useful.BaseActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ProfileActivity extends BaseActivity {

    Toolbar toolbar;
    LinearLayout certificate, modcards;
    ProgressBar progressBar;
    String displayName;
    ImageView iv;

    /**
     * Each of these views is set by showProfile without a null check, so onCreate must bind all of
     * them before showProfile can run.
     */
    TextView nametv, genderstv, occutv, villtv, grampanchtv, phonetv, personpower,
            mandaltv, distirctv, openforumtopic, totalcommentstv, tttests, totaltests,
            ttcertificates, tscoretv, refcode, tvreff, persondob;
    CardView refcard;
    AppUtils appUtils;
    String photo, name, gender, occu, village, block, dist, pan, mobi, power, username, profileUsername,
            referral, dob;

    /**
     * Counts parsed from decoded text in showProfile; shaktiScore is computed from the others, and
     * the arithmetic unboxes them, so each must be assigned first.
     */
    Integer viewedtopics, totalcomments, specialTests, testsAttempted, totalcerificates, tscore, shaktiScore;

    List<ProfileData> profileDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appUtils = new AppUtils(ProfileActivity.this);
        username = appUtils.getStringPref("email");

        // The stored "email" preference passes through base64EncodeOrDefault, and that result, not
        // the raw preference, is the key later sent to getProfileData.
        username = appUtils.base64EncodeOrDefault(username);

        progressBar = findViewById(R.id.progressBar2);


        iv = findViewById(R.id.photo);

        nametv = findViewById(R.id.nameofperson);
        genderstv = findViewById(R.id.gendertv);
        occutv = findViewById(R.id.occutv);
        villtv = findViewById(R.id.villtv);
        distirctv = findViewById(R.id.districttv);
        mandaltv = findViewById(R.id.blockatv);
        grampanchtv = findViewById(R.id.grampanchtv);
        modcards = findViewById(R.id.alwarinfo);
        certificate = findViewById(R.id.line2);
        openforumtopic = findViewById(R.id.openforumtopics);

        totalcommentstv = findViewById(R.id.totalcomments);
        tttests = findViewById(R.id.testattempt);
        tscoretv = findViewById(R.id.tscore);
        ttcertificates = findViewById(R.id.totalcert);
        totaltests = findViewById(R.id.totaltests);
        refcard = findViewById(R.id.card3);

        tvreff = findViewById(R.id.refferedby);
        refcode = findViewById(R.id.refcode);
        phonetv = findViewById(R.id.phonetv);
        personpower = findViewById(R.id.personpower);
        RelativeLayout totalcertlist = findViewById(R.id.totalcertlist);

        persondob = findViewById(R.id.persondob);

        // Created with new rather than through a ViewModelProvider, so it is not retained across
        // configuration changes: each onCreate builds a fresh one and starts a new request.
        ProfileViewModel profileViewModel = new ProfileViewModel();

        // The cached copy lets the profile appear before the network reply; Gson returns null when
        // nothing has been saved yet, and an empty copy holds no profile, so the spinner stays.
        profileDataList = loadProfileCache("profilelist");
        if (profileDataList != null && !profileDataList.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            if (profileDataList != null) {
                showProfile(profileDataList);
            }
        }
        // Each non-empty server reply replaces the cache and redraws over the cached version.
        profileViewModel.getProfileData(username).observe(this, new Observer<List<ProfileData>>() {
            @Override
            public void onChanged(List<ProfileData> profileDataList) {
                // This parameter shadows the field. A null or empty reply, including the null body
                // of a non-success response, is ignored, so the cached profile stays on screen.
                if (profileDataList != null && !profileDataList.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    // The cache is written before drawing, so the next onCreate starts from this
                    // latest reply.
                    saveProfileCache(profileDataList, "profilelist");
                    showProfile(profileDataList);
                }
            }
        });
    }

    /**
     * Reads only the first element, so an empty list throws IndexOutOfBoundsException. Every field
     * passes through base64DecodeOrDefault before display.
     */
    public void showProfile(List<ProfileData> profileDataList) {
        //Profile viewd data show

        photo = appUtils.base64DecodeOrDefault(profileDataList.get(0).getPhoto());
        gender = appUtils.base64DecodeOrDefault(profileDataList.get(0).getGender());
        power = appUtils.base64DecodeOrDefault(profileDataList.get(0).getPower());
        name = appUtils.base64DecodeOrDefault(profileDataList.get(0).getName());
        profileUsername = appUtils.base64DecodeOrDefault(profileDataList.get(0).getUsername());
        occu = appUtils.base64DecodeOrDefault(profileDataList.get(0).getOccupation());
        block = appUtils.base64DecodeOrDefault(profileDataList.get(0).getBlock());
        village = appUtils.base64DecodeOrDefault(profileDataList.get(0).getVillage());
        dist = appUtils.base64DecodeOrDefault(profileDataList.get(0).getDistrict());
        pan = appUtils.base64DecodeOrDefault(profileDataList.get(0).getPanchayat());
        // Concatenating with "" turns a null referral into the text "null" before decoding, so the
        // decoder never receives null here.
        referral = appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getReferral());
        dob = appUtils.base64DecodeOrDefault(profileDataList.get(0).getDob());

        mobi = appUtils.base64DecodeOrDefault(profileDataList.get(0).getPhone());


        // Each count is decoded and then parsed. Integer.parseInt throws NumberFormatException
        // when the decoded text is not a whole number, for example an empty string, and a null
        // count reaches the decoder as "null".
        tscore = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getScore()));
        testsAttempted = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getTests()));
        specialTests = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getSpecialTests()));
        totalcomments = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getComments()));
        totalcerificates = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getCertificates()));
        viewedtopics = Integer.parseInt(appUtils.base64DecodeOrDefault("" + profileDataList.get(0).getForumTopics()));

        // Glide loads the decoded photo string into the avatar with a circular crop and shows
        // ic_user until the image arrives.
        Glide.with(ProfileActivity.this)
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user))
                .into(iv);


        // An empty username falls back to the name; the "" prefix shows a null name as "null".
        if (profileUsername.equals("")) {
            displayName = "" + name;
        } else {
            displayName = profileUsername;
        }

        nametv.setText(displayName);
        genderstv.setText(gender);
        occutv.setText(occu);
        villtv.setText(village);
        distirctv.setText(dist);
        mandaltv.setText(block);
        grampanchtv.setText(pan);
        // The two extra sections appear only when the decoded district is "Alwar" and the block is
        // anything other than "Alwar City"; every other pair hides them, and each redraw resets
        // both.
        if (dist.equals("Alwar") && !block.equals("Alwar City")) {
            modcards.setVisibility(View.VISIBLE);
            certificate.setVisibility(View.VISIBLE);
        } else {
            modcards.setVisibility(View.GONE);
            certificate.setVisibility(View.GONE);
        }


        openforumtopic.setText("" + viewedtopics);
        totalcommentstv.setText("" + totalcomments);
        tttests.setText("" + testsAttempted);
        tscoretv.setText("" + tscore);

        totaltests.setText("" + specialTests);
        ttcertificates.setText("" + totalcerificates);

        // The referral card shows only when the decoded referral is exactly "0"; a null result or
        // any other value hides it.
        if (referral != null && referral.equals("0")) {
            refcard.setVisibility(View.VISIBLE);
        } else {
            refcard.setVisibility(View.GONE);
        }

        // The referral code is shown without decoding, and a null code appears as "null".
        String refcod = "" + profileDataList.get(0).getReferralCode();

        refcode.setText(refcod);
        tvreff.setText("" + referral);

//Personalised
        phonetv.setText(mobi);
        // Forum topics and comments are weighted by server-supplied points, and the test score is
        // added. For example, 4 topics at 5 points, 3 comments at 2 points and a score of 10 give
        // 4*5 + 3*2 + 10 = 36. The int arithmetic wraps on overflow.
        shaktiScore = viewedtopics * Integer.parseInt(appUtils.base64DecodeOrDefault(profileDataList.get(0).getTopicPoints()))
                + totalcomments * Integer.parseInt(appUtils.base64DecodeOrDefault(profileDataList.get(0).getCommentPoints())) + tscore;
        // A power of "user" gets the score in bold through toHtml. Any other power gets plain
        // two-line text that ends with the app name and the power value.
        if (power.equals("user")) {
            personpower.setText(appUtils.toHtml("Your Shakti Score is <b>" + shaktiScore + "</b>"));
        } else {
            String scoreText = "Your Shakti Score is " + shaktiScore + "\n" + getString(R.string.app_name) + " " + power;
            personpower.setText(scoreText);
        }

        // The date row is hidden when the decoded dob is null or empty and shown otherwise, so a
        // server redraw can reveal it after a cached profile that had none.
        if (dob == null || dob.equals("")) {
            persondob.setVisibility(View.GONE);
        } else {
            persondob.setText(dob);
            persondob.setVisibility(View.VISIBLE);
        }
    }

    public void gotoCertficate(View view) {
        Intent intent = new Intent(ProfileActivity.this, CertListActivity.class);
        startActivity(intent);
    }

    public void gotoRegister(View view) {
        Intent intent = new Intent(ProfileActivity.this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Back is routed through closeScreen, which finishes the screen, as the home and refresh items
     * also do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused here with its refresh and notification items hidden.
        menu.findItem(R.id.refresh).setVisible(false);

        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home and refresh both close the screen; any other item goes to the superclass handling.
        switch (id) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.refresh:
                closeScreen();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void closeScreen() {
        // Overrides BaseActivity's closeScreen; on this screen it only finishes the activity.
        finish();

    }


    /**
     * Serializes the list with Gson under the given key in the private preference file named
     * app_name plus "_prefs". apply writes to disk in the background, but the in-memory
     * preferences update at once, so a later loadProfileCache in the same process sees the new
     * value.
     */
    public void saveProfileCache(List<ProfileData> data, String key) {
        // Store a list in shared preferences.

        SharedPreferences settings = getSharedPreferences(getString(R.string.app_name) +
                "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Reads the same file and key that saveProfileCache writes. The TypeToken keeps the
     * List<ProfileData> element type, so Gson builds ProfileData objects rather than generic maps.
     */
    public List<ProfileData> loadProfileCache(String key) {
        // Restore the list from shared preferences on startup.
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_name) +
                "_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = settings.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<ProfileData>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


}
