/*
 * Shows the success screen after a contribution is saved, with its title, message and two button
 * labels taken from positions 35 to 38 of the saved text list when that list exists. One button
 * handler restarts the add form, the other opens the profile with its contributions; back and up
 * both reset the task to CoronaIndexActivity.
 */
package com.meldalia.coronavolunteers.corona_contribution;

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
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;

import java.util.List;

public class AddContributionCongratsActivity extends AppCompatActivity {
    Toolbar toolbar;
    List<CoronaTextItem> coronaTexts;
    com.meldalia.util.AppUtils prefs;

    /**
     * NEW_TASK with CLEAR_TASK empties the task before starting, so the new form is the only
     * screen and back from it cannot return here.
     */
    public void goaddmore(View view)
    {
        Intent j = new Intent(AddContributionCongratsActivity.this, AddContributionActivity.class);
        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(j);
    }
    /**
     * Plain start, so this screen stays in the back stack beneath the profile.
     */
    public void gocoronacontrilist(View view)
    {
        Intent j = new Intent(AddContributionCongratsActivity.this, VolunteerProfileActivity.class);
        startActivity(j);
    }
    @Override
    public void onBackPressed() {

        // Finishes this screen, then goToHome replaces the whole task with the home screen.
        super.onBackPressed();
        goToHome();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronap5);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View rootView = findViewById(android.R.id.content);
        prefs = new com.meldalia.util.AppUtils(this);
        String userEmail = prefs.getStringPref("email");


        TextView t1 = findViewById(R.id.title);
        TextView corona1 = findViewById(R.id.corona1);
        final Button b1 = findViewById(R.id.button1);
        final Button b2 = findViewById(R.id.button2);

        // With no saved list every label keeps its layout text.
        coronaTexts = prefs.loadCoronaItems("CoronaTextSaved");
        if (coronaTexts != null) {
            t1.setText(prefs.base64DecodeOrDefault(coronaTexts.get(35).getText()));
            corona1.setText(prefs.base64DecodeOrDefault(coronaTexts.get(36).getText()));
            b1.setText(prefs.base64DecodeOrDefault(coronaTexts.get(37).getText()));
            b2.setText(prefs.base64DecodeOrDefault(coronaTexts.get(38).getText()));
        }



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
                goToHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Clearing the task leaves nothing from the contribution flow behind the home screen, so back
     * from home leaves the task.
     */
    public void goToHome() {
        Intent i = new Intent(AddContributionCongratsActivity.this, CoronaIndexActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }


}
