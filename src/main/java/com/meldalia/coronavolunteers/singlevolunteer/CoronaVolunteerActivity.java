/*
 * Shows the volunteer sign-up screen. Its labels, an image and a numbered rule list come from
 * cached base64 texts by position. A cached data item decides whether the join button or the
 * details section appears. onCreate hides the join button and the content section, fills the
 * texts, then calls checkVolunteerStatus. That reads oldornew from the first cached data item and
 * passes it to applyStatus. Back and the toolbar home button restart CoronaIndexActivity in a
 * cleared task.
 */
package com.meldalia.coronavolunteers.singlevolunteer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CoronaVolunteerActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils storage;

    Button joinButton;
    Button detailsButton;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    TextView vol5;
    TextView vol6;
    List<CoronaTextItem> coronaTexts;
    /**
     * Splits msg on newlines and adds one numbered row per line, skipping the first line. For
     * example, "Rules\nWash hands\nStay home" gives the rows "1. Wash hands" and "2. Stay home".
     * msg must not be null, and a text with no newline leaves the layout empty.
     */
    private void populateList(String msg,LinearLayout linearLayout) {

//This is how we can split a string on the basis of some delimiter
        String[] lines = msg.split("\n");
//After this the complete string is converted in to substring and saved in a array

        //this is how we inflate the layout in some view(a linear layout for example)
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //delete the view we have created for some purpose
        linearLayout.removeAllViews();
// Now looping through the string array and adding a numbered row for each line after the first

        for (int i = 1; i < lines.length; i++) {

            //Inflating the custom view layout
            View rowView = inflater.inflate(R.layout.single_item, null);
            TextView lineText = rowView.findViewById(R.id.singleitem);
            TextView numberText = rowView.findViewById(R.id.sno);
            ImageView dotImage = rowView.findViewById(R.id.dot);
            // Each row shows its number and hides the bullet dot.
            numberText.setVisibility(View.VISIBLE);
            dotImage.setVisibility(View.GONE);

            lineText.setText(lines[i]);

            // Using the loop index makes the first kept line number 1, since index 0 is skipped.
            numberText.setText(i + ".");
            //Adding view to the linear layout
            linearLayout.addView(rowView);



        }


    }

    /**
     * With no cached data applyStatus is never called, so the progress bar keeps its layout state
     * and the join button and content stay hidden.
     */
    private void checkVolunteerStatus() {
        List<CoronaDataItem> coronaData = storage.loadHomeItems("CoronaDataSavedNEW");

        if(coronaData!=null) {
            // Only the first item counts; it must exist, and oldornew must parse as a decimal
            // integer, or parseInt throws.
            int volst=Integer.parseInt(coronaData.get(0).getOldOrNew());
            applyStatus(volst);
        }


    }

    /**
     * Any positive value, e.g. 1, shows the content section and the details button and hides join.
     * Zero or a negative value, e.g. 0, shows only the join button.
     */
    public void applyStatus(int n) {
        progressBar.setVisibility(View.GONE);
        if(n>0){
            contentLayout.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            detailsButton.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View, matching the layout click-handler signature, and opens the form with no
     * extras.
     */
    public void govolform(View v) {


        Intent intent =new Intent(CoronaVolunteerActivity.this,CoronaVolunteerFormActivity.class);
        startActivity(intent);

    }

    /**
     * Default back handling runs first, then CoronaIndexActivity restarts in a cleared task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        goToCoronaIndex();

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coronap1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }








        storage = new AppUtils(this);

        TextView titleView = findViewById(R.id.title);
        TextView vol1 = findViewById(R.id.corona1);
        TextView vol2 = findViewById(R.id.corona2);
        vol5 = findViewById(R.id.corona5);
        vol6 = findViewById(R.id.corona6);
        joinButton = findViewById(R.id.button1);
        // Hidden until applyStatus picks between join and details.
        joinButton.setVisibility(View.GONE);
        detailsButton = findViewById(R.id.button3);

        progressBar=findViewById(R.id.pbar);
        final ImageView catImg = findViewById(R.id.catimg);

        LinearLayout rulesLayout = findViewById(R.id.linearlayout);

        contentLayout = findViewById(R.id.linearlayout3);
        // Also hidden until the status is known, so nothing flashes before applyStatus runs.
        contentLayout.setVisibility(View.GONE);

        coronaTexts = storage.loadCoronaItems("CoronaTextSaved");
        if(coronaTexts!=null) {
            titleView.setText(storage.base64DecodeOrDefault(coronaTexts.get(0).getText()));
            vol1.setText(storage.base64DecodeOrDefault(coronaTexts.get(1).getText()));
            vol2.setText(storage.base64DecodeOrDefault(coronaTexts.get(2).getText()));
            // Index 14 holds the rules as newline-separated lines, and populateList drops the
            // first one.
            String rule = storage.base64DecodeOrDefault(coronaTexts.get(14).getText());
            populateList(rule, rulesLayout);
            // Index 3 labels join, 22 labels details, 20 and 21 fill vol5 and vol6, and 19 is the
            // image address.
            joinButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(3).getText()));
            detailsButton.setText(storage.base64DecodeOrDefault(coronaTexts.get(22).getText()));
            vol5.setText(storage.base64DecodeOrDefault(coronaTexts.get(20).getText()));
            vol6.setText(storage.base64DecodeOrDefault(coronaTexts.get(21).getText()));
            Glide.with(this).load(storage.base64DecodeOrDefault(coronaTexts.get(19).getText())).into(catImg);
        }

        // Must run after the views are found, because applyStatus touches the progress bar, the
        // content section and both buttons.
        checkVolunteerStatus();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.noti:
                AppUtils utils=new AppUtils(CoronaVolunteerActivity.this);
                utils.startActivityNewTask(CoronaVolunteerActivity.this,AlertListActivity.class);

                return true;
            case android.R.id.home:
                goToCoronaIndex();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    public void goToCoronaIndex() {
        Intent intent=new Intent(CoronaVolunteerActivity.this,CoronaIndexActivity.class);
        // NEW_TASK with CLEAR_TASK leaves CoronaIndexActivity as the only activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
