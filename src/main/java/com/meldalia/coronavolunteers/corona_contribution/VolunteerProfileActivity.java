/*
 * Shows a volunteer's profile header and contribution list, either for the signed-in user or for
 * the user whose base64-encoded email arrives in the "email" extra. onCreate first fills texts and
 * buttons from the saved text list, then draws any cached profile for this email and app version,
 * then asks VolunteerProfileViewModel for fresh data and, on a non-null reply, caches it and
 * redraws. Each reply is a list whose entry 0 carries the sign-in profiles and entry 1 the
 * contributions; showProfile draws the first profile and a new ContributionAdapter lists the
 * contributions. Owners get an add button; visitors get a phone number that dials on tap.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.signin.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VolunteerProfileActivity extends AppCompatActivity {
    Toolbar toolbar;
    String userName="";
    String villageText ="";
    String panchayatText ="";
    String localityText ="";
    String districtText ="";
    String phoneNumber ="";
    String photoUrl ="";
    String dateOfBirth="",occupation ="",volunteerMessage ="",volunteerType="",phoneVisible,ageText;
    VolunteerProfileViewModel profileViewModel;
    List<ContributionListResponse> profileModels;
    com.meldalia.util.AppUtils prefsHelper;
    AppBarLayout appBar;
    TextView addDataText1,addDataText2;
    /**
     * addressVisible and phoneVisible hold the switches read in onCreate; in showProfile only the
     * exact value "ON" shows the address or phone number.
     */
    String email,addressVisible;
    Button addButton;
    ProgressBar progressBar;
    List<CoronaTextItem> coronaTexts;
    RecyclerView recyclerView;
    ContributionAdapter adapter;
    LinearLayout emptyLayout;

    /**
     * Shows the empty placeholder only when the list has no entries; emptyLayout is looked up in
     * onCreate before the first call.
     */
    public void updateEmptyState(List<ContributionModel> contributionList) {
        if (contributionList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

     /**
      * Starts the form above this screen; the form's back and up navigation return here through
      * FLAG_ACTIVITY_CLEAR_TOP.
      */
     public void goaddacontri(View view)
    {
        Intent j = new Intent(VolunteerProfileActivity.this, AddContributionActivity.class);
        startActivity(j);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronap6);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View rootView = findViewById(android.R.id.content);
        prefsHelper = new com.meldalia.util.AppUtils(this);
        Bundle bundle= getIntent().getExtras();
        // An "email" extra means another user's profile is being opened; its value arrives
        // base64-encoded and is decoded here, otherwise the signed-in user's stored email is used.
        // The choice sets both the cache key and the owner check in showProfile.
        if(getIntent().hasExtra("email")&& bundle!=null) {
             email = prefsHelper.base64DecodeOrDefault(bundle.getString("email"));
        } else {
            email = prefsHelper.getStringPref("email");
        }

        addButton = findViewById(R.id.button1);
        appBar=findViewById(R.id.appbar);
        // Hidden until showProfile has data to draw, so an empty header is never shown.
        appBar.setVisibility(View.GONE);
         TextView agreementText = findViewById(R.id.agrement);
        addDataText1 = findViewById(R.id.adddata1);
        addDataText2 = findViewById(R.id.adddata2);

        prefsHelper.setupCollapsingTitle(VolunteerProfileActivity.this, "Contributions");
        coronaTexts = prefsHelper.loadCoronaItems("CoronaTextSaved");
        // A missing list or empty decoded text falls back to "ON", so address and phone show by
        // default; any other non-empty value hides them in showProfile.
        if (coronaTexts != null&&!prefsHelper.base64DecodeOrDefault(coronaTexts.get(47).getText()).equals("")) {
            addressVisible = prefsHelper.base64DecodeOrDefault(coronaTexts.get(47).getText());
        }else {
            addressVisible = "ON";
        }
        if (coronaTexts != null&&!prefsHelper.base64DecodeOrDefault(coronaTexts.get(48).getText()).equals("")) {
            phoneVisible = prefsHelper.base64DecodeOrDefault(coronaTexts.get(48).getText());
        }else {
            phoneVisible = "ON";
        }
            setDataTexts(addDataText1,addDataText2);

        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout=findViewById(R.id.abc1);
        // Starts hidden; updateEmptyState decides once a contribution list is known.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager row = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(row);
        progressBar = findViewById(R.id.progressBar2);
        setupAddButton(addButton,agreementText);
        profileViewModel= new VolunteerProfileViewModel();
        profileModels = loadCachedProfiles("volprofile_"+email+"_"+prefsHelper.getVersionCode());
        if (profileModels != null) {
            // Cached data is drawn right away and the spinner hidden; a successful network reply
            // below replaces it.
            progressBar.setVisibility(View.GONE);
            ArrayList<UserProfile> profileList = profileModels.get(0).getSignInModels();
            showProfile(profileList);
            adapter = new ContributionAdapter(this, profileModels.get(1).getContributionModels(), email);
            recyclerView.setAdapter(adapter);
            updateEmptyState(profileModels.get(1).getContributionModels());

        }
        Log.d("MIk email,", email);
        // observe ties the callback to this activity's lifecycle; a successful reply is saved
        // under the same key before redrawing, so the next visit opens with it.
        profileViewModel.getProfile(email).observe(this, model -> {
            // A failed or non-success request (null) keeps the cached profile.
            if (model == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            profileModels=(model);
            cacheProfiles(profileModels,"volprofile_"+email+"_"+prefsHelper.getVersionCode());
            progressBar.setVisibility(View.GONE);
            ArrayList<UserProfile> profileList = model.get(0).getSignInModels();
            // A fresh adapter is built on every reply, so the rows shown always match what the
            // server returned.
            adapter = new ContributionAdapter(this, profileModels.get(1).getContributionModels(), email);
            recyclerView.setAdapter(adapter);
            showProfile(profileList);
            updateEmptyState(model.get(1).getContributionModels());
        });


    }

    //MAKING OPTIONS MENU ITEMS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.noti:
                com.meldalia.util.AppUtils appPrefences = new com.meldalia.util.AppUtils(this);
                appPrefences.startActivityNewTask(this, AlertListActivity.class);
                return true;
            case android.R.id.home:
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




    public void goBack() {
        finish();
    }
    /**
     * Each line shows its decoded text from position 45 or 46, or is hidden when the list is
     * missing or the text empty; showProfile later overrides both for visitors.
     */
    public void setDataTexts(TextView addDataText1,TextView addDataText2)
    {
        if (coronaTexts != null && prefsHelper.base64DecodeOrDefault((coronaTexts.get(45).getText())) != null && !prefsHelper.base64DecodeOrDefault((coronaTexts.get(45).getText())).equals("")) {
            addDataText1.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(45).getText()));
        }
        else {
            addDataText1.setVisibility(View.GONE);
        }
        if (coronaTexts != null && prefsHelper.base64DecodeOrDefault((coronaTexts.get(46).getText())) != null && !prefsHelper.base64DecodeOrDefault((coronaTexts.get(46).getText())).equals("")) {
            addDataText2.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(46).getText()));
        }

        else {
            addDataText2.setVisibility(View.GONE);
        }
    }
    /**
     * The add button takes its label from position 29 and is hidden without one, but showProfile
     * later sets its visibility again by ownership alone.
     */
    public void setupAddButton(Button addButton,TextView agreement)
    {
        if (coronaTexts != null && prefsHelper.base64DecodeOrDefault((coronaTexts.get(29).getText())) != null && !prefsHelper.base64DecodeOrDefault((coronaTexts.get(29).getText())).equals("")) {
            addButton.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(29).getText()));
        }
        else {
            addButton.setVisibility(View.GONE);
        }
        if (coronaTexts != null)
            agreement.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(39).getText()));
    }
    /**
     * Stores the whole reply list as one Gson JSON string in the private prefs file named after
     * app_name plus "_prefs"; apply writes asynchronously.
     */
    public void cacheProfiles(List<ContributionListResponse> profileModels, String key) {

        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(profileModels));
        editor.apply();
    }

    /**
     * Reads from the same file; Gson returns null for a null JSON string, so a missing key yields
     * null and onCreate skips the cached drawing.
     */
    public List<ContributionListResponse> loadCachedProfiles(String key) {
        SharedPreferences sp = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString(key, null);
        Type type = new TypeToken<List<ContributionListResponse>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Draws only data.get(0), so the list must hold at least one profile.
     */
    public void showProfile(ArrayList<UserProfile> data) {
        appBar.setVisibility(View.VISIBLE);
        String s1;
        // The username wins when it decodes to a non-empty string; otherwise the name is used, and
        // whichever is chosen is decoded below.
        if (prefsHelper.base64DecodeOrDefault((data.get(0).getUsername())) != null && !prefsHelper.base64DecodeOrDefault((data.get(0).getUsername())).equals(""))
        {s1 = data.get(0).getUsername();}
        else {s1 = data.get(0).getName();}
        userName = prefsHelper.base64DecodeOrDefault(s1);
        // Each non-empty address part gets a trailing ", " except the district, e.g. village "A",
        // panchayat "B", district "C" with no stored locality gives "A, B, C".
        if (!prefsHelper.base64DecodeOrDefault((data.get(0).getVillage())).equals("")) {
            villageText = prefsHelper.base64DecodeOrDefault((data.get(0).getVillage())) + ", ";
        } else {
            villageText = "";
        }
        if (!prefsHelper.base64DecodeOrDefault((data.get(0).getPanchayat())).equals("")) {
            panchayatText = prefsHelper.base64DecodeOrDefault((data.get(0).getPanchayat())) + ", ";
        } else {
            panchayatText = "";
        }
        // The locality part is a stored preference looked up with the raw panchayat value as its
        // key, not a decoded field.
        if (!prefsHelper.getStringPref((data.get(0).getPanchayat())).equals("")) {
            localityText = prefsHelper.getStringPref((data.get(0).getPanchayat())) + ", ";
        } else {
            localityText = "";
        }
        if (!prefsHelper.base64DecodeOrDefault((data.get(0).getDistrict())).equals("")) {
            districtText = prefsHelper.base64DecodeOrDefault((data.get(0).getDistrict())) ;
        } else {
            districtText = "";
        }
        phoneNumber=prefsHelper.base64DecodeOrDefault((data.get(0).getPhone()));
        photoUrl=prefsHelper.base64DecodeOrDefault((data.get(0).getPhoto()));

        occupation=prefsHelper.base64DecodeOrDefault((data.get(0).getOccupation()));
        volunteerType=prefsHelper.base64DecodeOrDefault((data.get(0).getVolType()));
        volunteerMessage=prefsHelper.base64DecodeOrDefault((data.get(0).getVolMsg()));
        dateOfBirth = prefsHelper.base64DecodeOrDefault((data.get(0).getDob()));
        // Age is appended to the occupation line, e.g. occupation "Teacher" with ageInYears
        // returning 30 shows "Teacher, 30 Yr"; without a birth date only the occupation shows.
        if(dateOfBirth!=null&&!dateOfBirth.equals(""))
        {ageText = ", " + prefsHelper.ageInYears(dateOfBirth)+" Yr";
        }
        else {ageText="";}
        String address=villageText+panchayatText+localityText+districtText;


        TextView textView = findViewById(R.id.nameuser);
        textView.setText(prefsHelper.capitalizeWords(userName));

      TextView textView2 = findViewById(R.id.address);
        textView2.setText(address);
        final TextView phoneText = findViewById(R.id.phonenum);
        phoneText.setText(phoneNumber);
        // Both flags set visibility in both directions, so a redraw after the network reply
        // applies them again.
        if(!phoneVisible.equals("ON"))
        {
            phoneText.setVisibility(View.GONE);
        }
        else {phoneText.setVisibility(View.VISIBLE); }
        if(!addressVisible.equals("ON"))
        {
            textView2.setVisibility(View.GONE);
        }
        else {textView2.setVisibility(View.VISIBLE);}

        TextView textView3 = findViewById(R.id.voltype);
        textView3.setText(volunteerType);
      TextView textView4 = findViewById(R.id.volmsg);
        textView4.setText(volunteerMessage);
        if (!volunteerMessage.equals("")){
            textView4.setVisibility(View.VISIBLE);}
        else{textView4.setVisibility(View.GONE);}

        ImageView tView = findViewById(R.id.photo);

        // Glide loads the decoded photo URL cropped to a circle, showing ic_user until the image
        // is ready.
        Glide.with(this).load(photoUrl).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_user)).into(tView);
       TextView textView5 = findViewById(R.id.occupation);
        textView5.setText(occupation+ageText);

        // Hide the add button when viewing another user's profile
        if (prefsHelper.getStringPref("email").equals(email)) {
           addButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // For visitors the add prompt lines give way to "No Data Yet", and tapping the phone
            // number dials it through the helper.
            addButton.setVisibility(View.GONE);
            addDataText1.setText("No Data Yet");
            addDataText2.setVisibility(View.GONE);
            phoneText.setOnClickListener(view -> prefsHelper.dialNumber(VolunteerProfileActivity.this, phoneNumber));
        }


    }



}
