/*
 * Shows the corona-volunteering home screen. It labels its buttons from a cached list of
 * base64-encoded texts read by position and sends each button to another screen. onCreate fills
 * the labels, hides buttons whose texts decode to null or empty, and reads the gallery category
 * and title with defaults before calling loadCoronaData. loadCoronaData binds the profile button
 * from a cached data list. When that cache is stale or empty, it observes CoronaDataViewModel,
 * saves a non-empty reply with a timestamp and rebinds. Back and the toolbar home button restart
 * MainActivity in a cleared task.
 */
package com.meldalia.coronavolunteers.coronahome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.corona_contri_datewise.CoronaDateActivity;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.coronavolunteers.singlevolunteer.CoronaVolunteerActivity;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class CoronaIndexActivity extends AppCompatActivity {
    Toolbar toolbar;
    CoronaDataViewModel dataViewModel;
    Button volunteerButton;
    Button volunteerListButton;
    Button galleryButton;
    Button forumButton;
    Button profileButton;
    Button dateButton;
    ProgressBar progressBar;
    AppUtils storage;
    /**
     * Replaced by loadCoronaData with the cached list, and later with a fresh server list.
     */
    List<CoronaDataItem> coronaData = null;
    Integer galleryCatId;
    String galleryTitle;
    /**
     * Read by position, each index being one label, so once saved it must hold at least 42 entries
     * for the highest index read here, 41.
     */
    List<CoronaTextItem> coronaTexts;
    /**
     * The default back handling runs first; then MainActivity starts in a cleared task, so back
     * ends on the home screen rather than the previous one.
     */
    public void onBackPressed() {
        super.onBackPressed();
        goHome();

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coronindex);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        storage=new AppUtils(this);
        TextView titleView=findViewById(R.id.title);
        TextView coronView=findViewById(R.id.corona1);
        volunteerButton=findViewById(R.id.button1);
        volunteerListButton=findViewById(R.id.button2);
        forumButton=findViewById(R.id.button4);
        galleryButton=findViewById(R.id.button5);
        profileButton=findViewById(R.id.button6);
        dateButton=findViewById(R.id.button7);

        progressBar=findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);


        final ImageView catImg = findViewById(R.id.catimg);

        // Null when nothing is saved under this key; every use below checks that before indexing.
        coronaTexts = storage.loadCoronaItems("CoronaTextSaved");
        if(coronaTexts!=null) {
            // Indexes 0, 1, 3 and 25 are labels and 19 is an image address that Glide loads into
            // catImg.
            titleView.setText(storage.base64DecodeOrDefault(coronaTexts.get(0).getText()));
            coronView.setText(storage.base64DecodeOrDefault(coronaTexts.get(1).getText()));
            volunteerButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(3).getText()));
            forumButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(25).getText()));
            Glide.with(this).load(storage.base64DecodeOrDefault(coronaTexts.get(19).getText())).into(catImg);
        }

        // A text that decodes to null or empty hides its button, so an empty text switches off the
        // volunteer list, gallery and date buttons.
        if(coronaTexts!=null&&storage.base64DecodeOrDefault(coronaTexts.get(4).getText()) != null && !storage.base64DecodeOrDefault(coronaTexts.get(4).getText()).equals("")) {
            volunteerListButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(4).getText()));
        }else{
            volunteerListButton.setVisibility(View.GONE);
        }
        if(coronaTexts==null||storage.base64DecodeOrDefault(coronaTexts.get(26).getText()) == null || storage.base64DecodeOrDefault(coronaTexts.get(26).getText()).equals("")){
            galleryButton.setVisibility(View.GONE);
        }else{
            galleryButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(26).getText()));
        }

        if(coronaTexts==null||storage.base64DecodeOrDefault(coronaTexts.get(41).getText()) == null || storage.base64DecodeOrDefault(coronaTexts.get(41).getText()).equals("")){
            dateButton.setVisibility(View.GONE);
        }else{
            dateButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(41).getText()));
        }

        if(coronaTexts==null||storage.base64DecodeOrDefault(coronaTexts.get(27).getText()) == null || storage.base64DecodeOrDefault(coronaTexts.get(27).getText()).equals("")){
            // Used when no texts are saved or index 27 is empty; a non-empty value must be a
            // decimal integer, or parseInt throws and onCreate fails.
            galleryCatId=24; //Default
        }else{
            galleryCatId=Integer.parseInt(storage.base64DecodeOrDefault(coronaTexts.get(27).getText()));
        }

        if(coronaTexts==null||storage.base64DecodeOrDefault(coronaTexts.get(28).getText()) == null || storage.base64DecodeOrDefault(coronaTexts.get(28).getText()).equals("")){
            // Index 28 overrides this title when present; openGallery passes it on with the
            // category id.
            galleryTitle="#AlwarFightsCorona"; //Default
        }else{
            galleryTitle=storage.base64DecodeOrDefault(coronaTexts.get(28).getText());
        }

        // Must run after coronaTexts is set, because bindButton reads index 40 from it.
        loadCoronaData();


        forumButton.setOnClickListener(v -> {
            openForum();
        });

        volunteerButton.setOnClickListener(v -> {
            openCoronaVolunteer();
        });

        galleryButton.setOnClickListener(v -> {
            openGallery();
        });

        profileButton.setOnClickListener(v -> {
            openProfile();
        });

        dateButton.setOnClickListener(v -> {
            openDates();
        });

        volunteerListButton.setOnClickListener(v -> {
            openVolList();
        });

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.noti:
                AppUtils utils=new AppUtils(CoronaIndexActivity.this);
                // Opens the alert list in a new task through AppUtils.
                utils.startActivityNewTask(CoronaIndexActivity.this,AlertListActivity.class);

                return true;
            case android.R.id.home:
                // The up arrow skips super.onBackPressed but otherwise acts like back, restarting
                // MainActivity in a cleared task.
                goHome();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    public void loadCoronaData() {
        // Built directly each call, so its LiveData starts empty and getCoronaData issues a fresh
        // request whenever the refresh branch runs.
        dataViewModel = new CoronaDataViewModel();
        // Binding from the cache first shows the profile button before any network reply.
        coronaData = storage.loadHomeItems("CoronaDataSavedNEW");
        if(coronaData!=null) {
            bindButton(profileButton, coronaData);
        }

        // The saved email identifies the user in the request.
        final String user= storage.getStringPref("email");


        // Epoch milliseconds, the same unit as the saved time.
        Long now = new Date().getTime();
        Long savedTime=Long.valueOf(0);
        // With no saved time, savedTime stays 0 and age equals the current epoch time, which forces a
        // refresh. A saved value must be decimal milliseconds or parseLong throws.
        if(!storage.getStringPref("coronaheaderimgtime").equals("")){
            savedTime =Long.parseLong(storage.getStringPref("coronaheaderimgtime"));
        }
        Long age=now-savedTime;

        int count=0;
        if(coronaData!=null){
            count=coronaData.size();
        }

        // Refresh from the server when the cache is stale or empty
        if(age>60*100||count<1){
            // Observing with this activity as owner stops delivery once the activity is destroyed.
            dataViewModel.getCoronaData(user).observe(this, listdata -> {
                progressBar.setVisibility(View.GONE);
                // A failed call (null) or an empty list keeps the cached list; only the cache binds.
                if (listdata == null || listdata.isEmpty()) {
                    bindButton(profileButton, coronaData);
                    return;
                }

                // Saved before the timestamp so the stored list and its time stay in step.
                storage.saveHomeItems(listdata,"CoronaDataSavedNEW");

                // The time is stored only after a list arrives. A failed call leaves the old time,
                // so the next load tries again.
                storage.savePref("coronaheaderimgtime",String.valueOf(new Date().getTime()));

                // Keeps the field equal to the list just saved.
                coronaData=listdata;
                bindButton(profileButton, listdata);
            });
        }

    }



    public void openCoronaVolunteer() {

            Intent intent = new Intent(CoronaIndexActivity.this, CoronaVolunteerActivity.class);

            startActivity(intent);
        }

        public void openGallery() {

        Intent intent = new Intent(CoronaIndexActivity.this, GalleryActivity.class);
        // Passes the category id and title from onCreate, which are 24 and the hashtag default
        // when the texts lack them.
        intent.putExtra("gallerycatid", galleryCatId);
        intent.putExtra("gallerytitle", galleryTitle);
        startActivity(intent);

    }

    public void openForum() {

        Intent intent = new Intent(CoronaIndexActivity.this, OpenForumListActivity.class);
        // A fixed forum category and name, not taken from the saved texts.
        intent.putExtra("openforumcatid", 10);
        intent.putExtra("openforumcatname","#AlwarFightsCorona");
        startActivity(intent);
    }

    public void goHome() {
        Intent intent=new Intent(CoronaIndexActivity.this,MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving MainActivity as the
        // only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void openDates() {

        Intent intent = new Intent(CoronaIndexActivity.this, CoronaDateActivity.class);

        startActivity(intent);

    }

    public void openVolList() {

        Intent intent = new Intent(CoronaIndexActivity.this, VolListActivity.class);

        startActivity(intent);

    }


    public void openProfile() {

        Intent intent = new Intent(CoronaIndexActivity.this, VolunteerProfileActivity.class);

        startActivity(intent);

    }


    /**
     * Shows the button only when the first data item has a non-empty volType and position 40 holds
     * a label. A null or empty list, or no saved texts, hides it. The first item's volType must not
     * be null.
     */
    public void bindButton(Button button,List<CoronaDataItem> coronaDataItems) {
        if(coronaDataItems!=null&&!coronaDataItems.isEmpty()&&!coronaDataItems.get(0).getVolType().equals("")){
            if(coronaTexts==null||storage.base64DecodeOrDefault(coronaTexts.get(40).getText()) == null || storage.base64DecodeOrDefault(coronaTexts.get(40).getText()).equals("")){
                button.setVisibility(View.GONE);
            }else{
                // For example, a volType of "x" and a non-empty index 40 gives a visible button
                // with that label.
                button.setText(storage.base64DecodeOrDefault(coronaTexts.get(40).getText()));

                button.setVisibility(View.VISIBLE);
            }

        }else{
            button.setVisibility(View.GONE);
        }



    }



}
