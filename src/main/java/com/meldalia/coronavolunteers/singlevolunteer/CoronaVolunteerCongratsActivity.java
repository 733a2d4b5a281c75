/*
 * Shows a screen labelled from cached texts 9, 10, 4 and 43. The second button opens the volunteer
 * profile. gocoronalist takes a View, matching the layout click-handler signature, and opens the
 * volunteer list in a cleared task. Back and the toolbar home button return to
 * CoronaVolunteerActivity in a cleared task.
 */
package com.meldalia.coronavolunteers.singlevolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CoronaVolunteerCongratsActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils storage;
    List<CoronaTextItem> coronaTexts;
    /**
     * Clearing the task leaves the volunteer list as the only activity in it.
     */
    public void gocoronalist(View v){

        Intent intent =new Intent(CoronaVolunteerCongratsActivity.this, VolListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
    /**
     * Default back handling runs first, then CoronaVolunteerActivity restarts in a cleared task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        goToCoronaVolunteer();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coronap3);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View contentView = findViewById(android.R.id.content);



        storage =new AppUtils(this);
        String email=storage.getStringPref("email");

        TextView titleView = findViewById(R.id.title);
        TextView coronv1 = findViewById(R.id.corona1);
        Button button1=findViewById(R.id.button1);
        Button btn_join_now =findViewById(R.id.button2);

        coronaTexts = storage.loadCoronaItems("CoronaTextSaved");
        if(coronaTexts!=null) {
            // Index 9 is the title and 10 the message; index 4 is the text the home screen uses
            // for its volunteer list button; 43 labels the profile button.
            titleView.setText(storage.base64DecodeOrDefault(coronaTexts.get(9).getText()));
            coronv1.setText(storage.base64DecodeOrDefault(coronaTexts.get(10).getText()));
            button1.setText(storage.base64DecodeOrDefault(coronaTexts.get(4).getText()));
            btn_join_now.setText(storage.base64DecodeOrDefault(coronaTexts.get(43).getText()));
        }

        // Only the profile button gets a listener in code; button1 has none set here.
        btn_join_now.setOnClickListener(v -> {
            goToProfile();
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
                AppUtils utils=new AppUtils(CoronaVolunteerCongratsActivity.this);
                utils.startActivityNewTask(CoronaVolunteerCongratsActivity.this,AlertListActivity.class);

                return true;
            case android.R.id.home:
                goToCoronaVolunteer();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    public void goToCoronaVolunteer() {
        Intent intent=new Intent(CoronaVolunteerCongratsActivity.this,CoronaVolunteerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void goToProfile() {
        // No flags are added, unlike the other navigations here, so this screen stays on the back
        // stack under the profile.
        Intent intent=new Intent(CoronaVolunteerCongratsActivity.this,VolunteerProfileActivity.class);
        startActivity(intent);
    }


}
