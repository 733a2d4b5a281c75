/*
 * Builds the contribution form. onCreate fills the labels, the type spinner and the submit button
 * text from the saved text list under "CoronaTextSaved", then wires a validating click handler. A
 * valid form goes to submitContribution, which base64-encodes the stored email and the three
 * inputs and hands them to a fresh ContributionSubmitViewModel, watching its LiveData for the
 * server's reply. A reply of "a" opens AddContributionCongratsActivity; any other reply, null
 * included, only shows an error toast. Back and the toolbar up arrow both lead to
 * VolunteerProfileActivity through openProfile.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;

import java.util.List;

public class AddContributionActivity extends AppCompatActivity {
    Spinner volunteerSpinner;
    Toolbar toolbar;
    String userEmail;
    List<CoronaTextItem> coronaTexts;
    ProgressBar progressBar;
    /**
     * Shared helper for preference reads, base64 conversion and snackbars; rootView is the anchor
     * passed to every snackbar.
     */
    com.meldalia.util.AppUtils prefsHelper;View rootView;
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first, then openProfile starts the profile;
        // with FLAG_ACTIVITY_CLEAR_TOP an existing profile instance in the task is brought forward
        // and the screens above it are closed.
        super.onBackPressed();
        openProfile();
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronap4);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rootView = findViewById(android.R.id.content);
        prefsHelper = new com.meldalia.util.AppUtils(this);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Read once here; submitContribution sends this stored email, not anything typed on the
        // form.
        userEmail = prefsHelper.getStringPref("email");


        TextView t1 = findViewById(R.id.title);
        TextView t2 = findViewById(R.id.corona3);
        TextView corona5 = findViewById(R.id.corona5);
        volunteerSpinner = findViewById(R.id.volchoose_spinner);
        TextView cort = findViewById(R.id.corona4);
        EditText detailInput = findViewById(R.id.editboxa);
        EditText areaInput = findViewById(R.id.editbox2);
        TextView maxl = findViewById(R.id.maxlength);
        final Button submitButton = findViewById(R.id.button1);

        // Null when nothing was saved; then every label keeps its layout text, the spinner gets no
        // adapter, the length counter is never wired and the check below hides the submit button.
        coronaTexts = prefsHelper.loadCoronaItems("CoronaTextSaved");
        if (coronaTexts != null) {
            t1.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(29).getText()));
            t2.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(30).getText()));
            String typeLines = prefsHelper.base64DecodeOrDefault(coronaTexts.get(31).getText());
            // Each line of the decoded text becomes one spinner entry, e.g. "A\nB\nC" gives three
            // entries at positions 0 to 2; the validation below treats position 0 as no choice.
            String[] contributionTypes = typeLines.split("\n");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contributionTypes);
            volunteerSpinner.setAdapter(adapter);
            cort.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(32).getText()));
            t2.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(7).getText()));
            corona5.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(33).getText()));

            detailInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @SuppressLint("SetTextI18n")
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Shows the live character count against 100, e.g. 37 typed characters read
                    // "37/100".
                    maxl.setText(detailInput.length() + "/100");
                }
            });
        }
        // The button is shown only when the decoded label at position 34 is non-empty; a missing
        // text list or an empty label hides it, so the form cannot be sent.
        if (coronaTexts != null && prefsHelper.base64DecodeOrDefault((coronaTexts.get(34).getText())) != null && !prefsHelper.base64DecodeOrDefault((coronaTexts.get(34).getText())).equals(""))
        {
            submitButton.setText(prefsHelper.base64DecodeOrDefault(coronaTexts.get(34).getText()));}
        else {
            submitButton.setVisibility(View.GONE);
        }


        // Validate the form and submit on button press
        submitButton.setOnClickListener(view -> {

            // Checks run in order and stop at the first failure with one snackbar: spinner still
            // at position 0, then empty detail, then empty area. Only text that is exactly empty
            // fails; whitespace passes.
            submitButton.setClickable(false);
            if (volunteerSpinner.getSelectedItemPosition() == 0) {
                prefsHelper.showSnackbar(rootView, "Please Choose Contribution Type", AddContributionActivity.this, null);
            } else if (detailInput.getText().toString().equals("")) {
                prefsHelper.showSnackbar(rootView, "Write Detail of your Contribution", AddContributionActivity.this, null);
            } else if (areaInput.getText().toString().equals("")) {
                prefsHelper.showSnackbar(rootView, "Please Check Location", AddContributionActivity.this,  null);
            } else {

                submitContribution(volunteerSpinner.getSelectedItem().toString(),detailInput.getText().toString(),areaInput.getText().toString());

            }
            submitButton.setClickable(true);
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
            // The bell opens the alert list through the helper's new-task start; up goes through
            // openProfile, whose CLEAR_TOP also closes this screen when a profile instance sits
            // below it in the task.
            case R.id.noti:
                com.meldalia.util.AppUtils appPrefences = new com.meldalia.util.AppUtils(this);
                appPrefences.startActivityNewTask(this, AlertListActivity.class);
                return true;
            case android.R.id.home:
                openProfile();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void openProfile() {
        Intent i = new Intent(AddContributionActivity.this, VolunteerProfileActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * Called only after validation passes; the progress bar stays visible until a reply arrives.
     * Each call builds a new view model whose LiveData starts null, so a request is always sent.
     */
    public void submitContribution(String contype,String detail,String area) {

        progressBar.setVisibility(View.VISIBLE);
        ContributionSubmitViewModel model = new ContributionSubmitViewModel();

        model.submitContribution(prefsHelper.base64EncodeOrDefault(userEmail),prefsHelper.base64EncodeOrDefault(contype),prefsHelper.base64EncodeOrDefault(detail),prefsHelper.base64EncodeOrDefault(area)).observe(this, result -> {

            progressBar.setVisibility(View.GONE);
            // Only the exact reply "a" counts as success; "b", any other string and null from a
            // failed call all end in the same error toast.
            if ("a".equals(result)) {
                Toast.makeText(AddContributionActivity.this, "Congrats !", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(AddContributionActivity.this, AddContributionCongratsActivity.class));
            } else if ("b".equals(result)) {
                Toast.makeText(AddContributionActivity.this, "Error !", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(AddContributionActivity.this, "Error !", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
