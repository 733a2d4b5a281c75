/*
 * Shows a volunteer sign-up form and submits the chosen volunteer types, message and permission
 * flag to the server. Its labels come from a saved list of texts, each passed through
 * prefs.base64DecodeOrDefault, and it is prefilled with the user's profile fields and any earlier
 * saved choice. onCreate reads that list by fixed index, and when the list is null only the bare
 * views are bound, with no submit or image listeners. submitVolunteerForm observes
 * CoronaVolunteerSubmitViewModel; on success it writes the choice back to the saved home items and
 * opens the congrats screen. Back and Up both restart CoronaVolunteerActivity in a cleared task.
 */
package com.meldalia.coronavolunteers.singlevolunteer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CoronaVolunteerFormActivity extends AppCompatActivity {
    CheckBox permission;
    TextView corona1, corona2, corona3, corona4, maxlength;
    Button submit;
    Toolbar toolbar;
    ProgressBar progressBar;
    ImageView dummyimage;
    AppUtils prefs;
    String userEmail;
    LinearLayout linearLayout;
    View rootView;
    EditText editboxa;

    AlertDialog.Builder builderinner;

    List<CoronaTextItem> coronaTexts;

    List<CoronaDataItem> savedCoronaData;


    /**
     * The default back handling finishes this activity, and navigateToHome then starts
     * CoronaVolunteerActivity as the only activity of a fresh task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToHome();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronap2);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rootView = findViewById(android.R.id.content);

        prefs = new AppUtils(this);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        userEmail = prefs.getStringPref("email");

        TextView title = findViewById(R.id.title);
        corona1 = findViewById(R.id.corona1);
        corona2 = findViewById(R.id.corona2);
        corona3 = findViewById(R.id.corona3);
        corona4 = findViewById(R.id.corona4);
        maxlength = findViewById(R.id.maxlength);
        permission = findViewById(R.id.checkBox);
        submit = findViewById(R.id.button1);
        dummyimage = findViewById(R.id.imagea);
        editboxa = findViewById(R.id.editboxa);
        linearLayout = findViewById(R.id.linearlayout);

        final MultiSelectSpinner volunteerTypeSpinner = findViewById(R.id.volchoose_spinner);


        // Indexes up to 44 are read below, so a non-null list must hold at least 45 entries or get
        // throws IndexOutOfBoundsException.
        coronaTexts = prefs.loadCoronaItems("CoronaTextSaved");

        if (coronaTexts != null) {
            title.setText(prefs.base64DecodeOrDefault(coronaTexts.get(5).getText()));
            editboxa.setHint(prefs.base64DecodeOrDefault(coronaTexts.get(44).getText()));
            corona1.setText(prefs.base64DecodeOrDefault(coronaTexts.get(6).getText()));
            // Village, Panchayat and Block lines appear only when their pref is non-empty, while
            // District is always shown. For example, village "X" with the other two empty gives
            // "Name : …\nPhone : …\nVillage : X\nDistrict : …".
            String Village = "";
            if (!prefs.getStringPref("village").equals("")) {
                Village = "Village : " + prefs.getStringPref("village") + "\n";
            }

            String Panchayat = "";
            if (!prefs.getStringPref("panchayat").equals("")) {
                Panchayat = "Panchayat : " + prefs.getStringPref("panchayat") + "\n";
            }

            String Block = "";
            if (!prefs.getStringPref("block").equals("")) {
                Block = "Block : " + prefs.getStringPref("block") + "\n";
            }

            corona2.setText("Name : " + prefs.getStringPref("username") + "\nPhone : " + prefs.getStringPref("phone") + "\n" + Village + Panchayat + Block + "District : " + prefs.getStringPref("district"));
            corona3.setText(prefs.base64DecodeOrDefault(coronaTexts.get(7).getText()));
            corona4.setText(prefs.base64DecodeOrDefault(coronaTexts.get(18).getText()));

            // For a decoded text "Choose\nA\nB" the split gives three lines, and the copy below
            // keeps ["A", "B"] as the spinner items.
            String[] spinneritems = prefs.base64DecodeOrDefault(coronaTexts.get(14).getText()).split("\n");

            // the first line is skipped, the rest are the volunteer types
            final String[] remspinneritems = new String[spinneritems.length - 1];
            System.arraycopy(spinneritems, 1, remspinneritems, 0, spinneritems.length - 1);


            volunteerTypeSpinner.setItems(remspinneritems);

            // Only element 0 of the saved home items holds the volunteer fields read here and
            // written back after a successful submit.
            savedCoronaData = prefs.loadHomeItems("CoronaDataSavedNEW");

            if (savedCoronaData != null) {
                if (!savedCoronaData.get(0).getVolMsg().equals("")) {
                    editboxa.setText(savedCoronaData.get(0).getVolMsg());
                }

                // The counter starts at the saved message length. The 200 appears only in this
                // label, and no code here cuts the text.
                maxlength.setText(savedCoronaData.get(0).getVolMsg().length() + "/200");

                // The permission box is restored only when a type was saved. Any saved value other
                // than the exact string "false" checks it.
                if (!savedCoronaData.get(0).getVolType().equals("")) {
                    // The saved types are split on ", ", the same separator TextUtils.join uses on
                    // submit. Names no longer in the current items are ignored by setSelection.
                    volunteerTypeSpinner.setSelection(savedCoronaData.get(0).getVolType().split(", "));
                    if (savedCoronaData.get(0).getPermission().equals("false")) {
                        permission.setChecked(false);
                    } else {
                        permission.setChecked(true);
                    }
                }

                // The watcher is attached only when saved data exists, so without it the counter
                // does not follow typing.
                editboxa.addTextChangedListener(new TextWatcher() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        maxlength.setText(editboxa.length() + "/200");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                });
            }
            permission.setText(prefs.base64DecodeOrDefault(coronaTexts.get(8).getText()));
            submit.setText(prefs.base64DecodeOrDefault(coronaTexts.get(15).getText()));
            submit.setOnClickListener((View v) -> {
                submit.setClickable(false);
                // With no type checked, a snackbar is shown and no request is sent.
                if (volunteerTypeSpinner.getSelectedItems().size() == 0) {
                    prefs.showSnackbar(rootView, "Please Choose Voluteer Type", this, null);
                } else {
                    String volunteertype = TextUtils.join(", ", volunteerTypeSpinner.getSelectedItems());
                    String volunteermsg = editboxa.getText().toString();
                    // Concatenating the boolean gives the string "true" or "false", which is what
                    // gets sent and saved.
                    String volunteer_permission = "" + permission.isChecked();
                    submitVolunteerForm(volunteertype, volunteermsg, volunteer_permission);

                }
                submit.setClickable(true);
            });


            // One builder is reused for every image tap. Each tap sets the message, cancelable
            // flag and both buttons again before creating a new dialog.
            builderinner = new AlertDialog.Builder(this);

            // The dialog can't be dismissed by touching outside or pressing back. "Update Profile"
            // opens ProfileActivity in a cleared task, and "No" only cancels.
            dummyimage.setOnClickListener((View v) -> {
                builderinner.setMessage(prefs.base64DecodeOrDefault(coronaTexts.get(16).getText()));

                builderinner.setCancelable(false);

                builderinner.setPositiveButton("Update Profile", (DialogInterface dialog, int id) -> {
                    navigateToProfile();
                });

                builderinner.setNegativeButton("No", (DialogInterface dialog, int id) -> {
                    dialog.cancel();
                });
                AlertDialog profileupdatedialog = builderinner.create();
                profileupdatedialog.setTitle(prefs.base64DecodeOrDefault(coronaTexts.get(17).getText()));
                profileupdatedialog.show();
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The alerts item gets its own AppUtils instance, which shadows the prefs field inside
            // this case.
            case R.id.noti:
                AppUtils prefs = new AppUtils(this);
                prefs.startActivityNewTask(this, AlertListActivity.class);
                return true;
            case android.R.id.home:
                navigateToHome();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so the target becomes
     * the only one. navigateToProfile below relies on the same pairing.
     */
    public void navigateToHome() {
        Intent intent = new Intent(this, CoronaVolunteerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // for task
        this.startActivity(intent);
    }

    public void navigateToProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // for task
        this.startActivity(intent);
    }

    /**
     * A new view model is built on each call rather than taken from a ViewModelProvider, so every
     * call starts a fresh request. The observer maps "a" to a local save plus the congrats screen,
     * and "c" to the congrats screen with no local save. "b", null (a failed call) and any other
     * reply show "Error !".
     */
    public void submitVolunteerForm(String volunteertype, String volunteermsg, String volunteer_permission) {
        progressBar.setVisibility(View.VISIBLE);
        CoronaVolunteerSubmitViewModel model = new CoronaVolunteerSubmitViewModel();
        prefs = new AppUtils(this);
        model.getSubmitResult(userEmail, volunteertype, volunteermsg, volunteer_permission).observe(this, (String result) -> {
            progressBar.setVisibility(View.GONE);
            if ("a".equals(result)) {
                Toast.makeText(this, "Congrats !", Toast.LENGTH_SHORT).show();
                // The saved list is loaded again instead of reusing savedCoronaData, and element 0
                // is updated and stored under the same key, so the next onCreate prefills these
                // values.
                List<CoronaDataItem> coronaDataItems = prefs.loadHomeItems("CoronaDataSavedNEW");
                coronaDataItems.get(0).setVolType(volunteertype);
                coronaDataItems.get(0).setVolMsg(volunteermsg);
                coronaDataItems.get(0).setPermission(volunteer_permission);
                prefs.saveHomeItems(coronaDataItems, "CoronaDataSavedNEW");
                Intent a = new Intent(CoronaVolunteerFormActivity.this, CoronaVolunteerCongratsActivity.class);
                CoronaVolunteerFormActivity.this.startActivity(a);
            } else if ("b".equals(result)) {
                Toast.makeText(this, "Error !", Toast.LENGTH_SHORT).show();
            } else if ("c".equals(result)) {
                Toast.makeText(this, "Updated !", Toast.LENGTH_SHORT).show();
                Intent a = new Intent(CoronaVolunteerFormActivity.this, CoronaVolunteerCongratsActivity.class);
                CoronaVolunteerFormActivity.this.startActivity(a);
            } else {
                Toast.makeText(this, "Error !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
