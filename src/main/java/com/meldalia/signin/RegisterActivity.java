/*
 * Collects the user's registration profile and submits it. onCreate fills the form from saved
 * preferences. The spinner listeners show the block box only for district position 0, and the gram
 * panchayat box only for block positions from 2 up, loading that list through GpViewModel.
 * submitForm reads the fields, clears the location fields for other districts, and validates name,
 * village and phone. It also requires the terms box, a block where one applies, and a date of
 * birth before registerUser sends everything through RegisterViewModel. The status in the reply
 * picks a toast and decides whether MainActivity opens.
 */
package com.meldalia.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.SplashActivity;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class RegisterActivity extends AppCompatActivity {
    AwesomeValidation validation;
    String email;
    String userId;
    String fullName;
    String displayName;
    String photoUrl;
    String referral;

    String phone;
    String occupation;
    String village;
    String block;
    String district;
    String dob;
    String panchayat;
    String gender;
    /**
     * Static, so all instances share these values. jobStatus starts at 0 when nothing is stored,
     * and submitForm sets it to 2 when the job box is ticked and 1 when it is not.
     */
    static int appVersionCode;
    static int jobStatus;

    ProgressBar progressBar;
    Spinner blockSpinner;
    Spinner gpSpinner;
    Spinner occupationSpinner;
    Spinner districtSpinner;
    RadioGroup genderGroup;
    EditText nameEditText;
    EditText phoneEditText;
    EditText villageEditText;
    EditText dobEditText;
    RadioButton selectedGender;
    AppUtils session;
    LinearLayout extraRegBox;
    Button submitButton;
    LinearLayout blockBox;
    LinearLayout gpBox;
    View rootView;
    Context context;
    CheckBox termsCheckBox;
    CheckBox jobCheckBox;



    /**
     * block is the blockSpinner position, which is at least 2 when called from the block listener.
     * The progress bar is hidden when the list arrives or the request fails.
     */
    public void loadGramPanchayats(int block) {

        progressBar.setVisibility(View.VISIBLE);
        // A new GpViewModel is made on each call, because getGpList fetches only once per
        // instance. Each block change therefore sends its own request.
        GpViewModel gpViewModel = new GpViewModel();
        gpViewModel.getGpList(block).observe(this, panchayats -> {
            if (panchayats == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // The names are copied in server order into the array that backs the spinner adapter.
            String[] gpListArray = new String[panchayats.size()];
            for(int i = 0; i < panchayats.size(); i++){
                gpListArray[i] = panchayats.get(i).getPanchayatName();
            }

            ArrayAdapter<String> gpListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, gpListArray);
            gpSpinner.setAdapter(gpListAdapter);
            // Preselects the saved panchayat when it appears in the new list. Otherwise indexOf
            // gives -1, for example after switching to a block that does not contain it.
            gpSpinner.setSelection(Arrays.asList(gpListArray).indexOf(panchayat));
            progressBar.setVisibility(View.GONE);
        });

    }

    public void gomainActivity(View view) {
        // MainActivity opens on top, and this activity stays on the back stack.
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onBackPressed()
    {
        // Back opens SplashActivity and finishes this screen instead of returning to the previous
        // one.
        startActivity(new Intent(context, SplashActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // The content root serves as the anchor view for the snackbars shown by submitForm.
        rootView = findViewById(android.R.id.content);

        context = this;
        session = new AppUtils(this);
        getString(R.string.newwebhash);

        fullName = session.getStringPref("name");
        // A blank "username" preference falls back to the "name" preference.
        displayName = session.getStringPref("username").equals("") ? "" + fullName : session.getStringPref("username");
        photoUrl = session.getStringPref("photo");

        email = session.getStringPref("email");
        phone = session.getStringPref("phone");
        village = session.getStringPref("village");
        block = session.getStringPref("block");
        district = session.getStringPref("district");
        occupation = session.getStringPref("occupation");
        // Blank or "null" stored text gives 0. Any other text is parsed, so "2" gives 2, which
        // ticks the job box below, while non-numeric text throws NumberFormatException.
        jobStatus = session.getStringPref("jobstatus").equals("") || session.getStringPref("jobstatus").equals("null") ? 0 : Integer.parseInt(session.getStringPref("jobstatus"));
        gender = session.getStringPref("gender");
        userId = session.getStringPref("uid");
        referral = session.getStringPref("referral");
        panchayat = session.getStringPref("panchayat");
        dob = session.getStringPref("dob");
        appVersionCode = session.getVersionCode();

        termsCheckBox = findViewById(R.id.checkBox);
        jobCheckBox = findViewById(R.id.checkBoxjob);
        if (jobStatus == 2) {
            jobCheckBox.setChecked(true);
        }
        blockBox = findViewById(R.id.blockbox);
        gpBox = findViewById(R.id.gpbox);
        blockBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        nameEditText = findViewById(R.id.editTextName);
        nameEditText.setText(displayName);

        phoneEditText = findViewById(R.id.editTextPhone);
        phoneEditText.setText(phone);

        villageEditText = findViewById(R.id.editTextVillage);
        villageEditText.setText(village);

        occupationSpinner = findViewById(R.id.spinner_occupation);
        String[] occupationListArray = getResources().getStringArray(R.array.occupations);
        // Each spinner is preselected by the index of the saved text in its string array. Text not
        // found in the array gives -1.
        occupationSpinner.setSelection(Arrays.asList(occupationListArray).indexOf(occupation));

        blockSpinner = findViewById(R.id.spinner_block);
        gpSpinner = findViewById(R.id.spinner_gp);

        String[] blockListArray = getResources().getStringArray(R.array.blockarray);
        blockSpinner.setSelection(Arrays.asList(blockListArray).indexOf(block));

        districtSpinner = findViewById(R.id.spinner_district);
        String[] districtListArray = getResources().getStringArray(R.array.districtarray);
        districtSpinner.setSelection(Arrays.asList(districtListArray).indexOf(district));

        genderGroup = findViewById(R.id.radiogroupmf);

        dobEditText = findViewById(R.id.datename);
        dobEditText.setText(dob);

        // Any gender other than "Female", including blank, checks the male button.
        if (gender.equals("Female")) {
            genderGroup.check(R.id.female);
        } else {
            genderGroup.check(R.id.male);
        }

        extraRegBox = findViewById(R.id.extraregbox);
        submitButton = findViewById(R.id.buttonSubmit);
        // An empty phone shows the submit button and hides the extra registration box. A saved
        // phone does the reverse.
        if (phone == null || phone.equals("")) {
            submitButton.setVisibility(View.VISIBLE);
            extraRegBox.setVisibility(View.GONE);
        } else {
            extraRegBox.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }

        // A spinner calls onItemSelected once after layout for its current selection. These
        // listeners therefore also run for the preselected values and can load panchayats for a
        // saved block.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 shows the block box. Any other district hides it and resets the
                // block to position 0, and the block listener then hides the panchayat box.
                if (districtSpinner.getSelectedItemPosition() == 0) {
                    blockBox.setVisibility(View.VISIBLE);
                } else {
                    blockBox.setVisibility(View.GONE);
                    blockSpinner.setSelection(0);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        blockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int blockNumber = blockSpinner.getSelectedItemPosition();
                // Positions 0 and 1 hide and reset the panchayat spinner. From 2 up the position
                // itself is the block id, so position 3 requests block 3.
                if (blockNumber < 2) {
                    gpBox.setVisibility(View.GONE);
                    gpSpinner.setSelection(0);
                } else {
                    loadGramPanchayats(blockNumber);
                    gpBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TYPE_NULL keeps the soft keyboard away, so the date is set only through the picker
        // dialog that the click listener opens.
        dobEditText.setInputType(InputType.TYPE_NULL);

        dobEditText.setOnClickListener((view) -> showDatePicker(dobEditText));

    }
    public void submitForm(View view) {
        int selectedId = genderGroup.getCheckedRadioButtonId();

        // findViewById needs a checked button. onCreate checks male or female, and a RadioGroup
        // cannot be unchecked by a tap.
        selectedGender = findViewById(selectedId);
        gender = "" + selectedGender.getText();
        jobStatus = jobCheckBox.isChecked() ? 2 : 1;

        String name = nameEditText.getText().toString();
        phone = phoneEditText.getText().toString();
        occupation = occupationSpinner.getSelectedItem().toString();

        district = districtSpinner.getSelectedItem().toString();

        // Location fields are kept only for district position 0. The panchayat is read only for
        // block positions above 1, the same range in which the panchayat box is shown.
        if (districtSpinner.getSelectedItemPosition() == 0) {
            block = blockSpinner.getSelectedItem().toString();
            if (blockSpinner.getSelectedItemPosition() > 1) {
                panchayat = gpSpinner.getSelectedItem().toString();
            } else {
                panchayat = "";
            }
            village = villageEditText.getText().toString();
        } else {
            panchayat = "";
            village = "";
            block = "";
        }
        displayName = nameEditText.getText().toString();

        validation = new AwesomeValidation(ValidationStyle.BASIC);

        // The name must be letters and spaces with at most one dot, so "A. Kumar" passes and
        // "A.B.C" fails. The village may be empty or hold letters, digits and spaces. The phone
        // must be ten digits starting with 6 to 9, so "9876543210" passes and "5876543210" fails.
        validation.addValidation(this, R.id.editTextName, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        validation.addValidation(this, R.id.editTextVillage, "^[A-Za-z0-9\\s]*$", R.string.nameerror);

        validation.addValidation(this, R.id.editTextPhone, "^[6-9]\\d{9}$", R.string.phoneerror);
        // validate runs first, so error marks appear on the fields even when the terms box is
        // unticked.
        if (validation.validate() && termsCheckBox.isChecked() ) {
            // Block position 0 within district position 0 counts as no block chosen.
            if (districtSpinner.getSelectedItemPosition() == 0 && blockSpinner.getSelectedItemPosition() == 0) {
                session.showSnackbar(rootView, "Please Choose Block", RegisterActivity.this, null);
            } else {
                if (dobEditText.getText().toString().equals("")) {
                    Toast.makeText(context, "Choose Date of Birth!", Toast.LENGTH_SHORT).show();
                } else {
                    // The date is read again from the field. fullName, photoUrl, userId and
                    // referral are sent as loaded from preferences.
                    registerUser(email, fullName, photoUrl, userId, displayName, gender, occupation, block, panchayat, village, district, phone,"" + jobStatus, "" + appVersionCode, dobEditText.getText().toString(), referral);
                }
            }
        } else {
            session.showSnackbar(rootView, "Please check and try again!", RegisterActivity.this, null);
        }


    }

    /**
     * Shows a DatePicker dialog, and OK writes day.month.year into the field. getMonth is
     * zero-based, hence the +1. Day and month are padded to two digits, so 5 March 1990 becomes
     * "05.03.1990".
     */
    private void showDatePicker(EditText date) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.datepicker, null);
        dialogBuilder.setView(dialogView);

        final DatePicker datePicker = dialogView.findViewById(R.id.datePicker1);

        dialogBuilder.setNegativeButton("CANCEL", (dialog, whichButton) -> {
            dialog.cancel();
        });
        dialogBuilder.setPositiveButton("OK", (dialog, whichButton) -> {
            int day = datePicker.getDayOfMonth();
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();


            String dayText = (day < 10) ? "0" + day : "" + day;
            String monthText = (month < 10) ? "0" + month : "" + month;

            Log.d("DEV date", "" + dayText + "." + monthText + "." + year);
            date.setText("" + dayText + "." + monthText + "." + year);

        });
        AlertDialog datePickerDialog = dialogBuilder.create();
        datePickerDialog.show();
    }
    public void registerUser(String email, String fullname, String photoUrl, String uid, String username, String gender, String occupation, String block, String panchayat, String village, String district, String phoneno, String jobstatus, String appVersion, String dob, String referral) {

        progressBar.setVisibility(View.VISIBLE);
        RegisterViewModel registerViewModel = new RegisterViewModel();
        session = new AppUtils(RegisterActivity.this);
        // Reassigns the parameter, not the email field, so the field keeps the value loaded from
        // preferences.
        email = session.base64EncodeOrDefault(email);
        // Element 0 of the reply holds the status and element 1 the users, the same layout
        // loginToServer reads during sign-in.
        registerViewModel.getRegisterResult(email, fullname, photoUrl, uid, username, gender, occupation, block, panchayat, village, district, phoneno, jobstatus, appVersion, dob, referral).observe(RegisterActivity.this, registerResponses -> {
            if (registerResponses != null) {
                ArrayList<UserProfile2> usersData = registerResponses.get(1).getUsers();
                int noOfusers = 0;
                if (usersData != null && usersData.size() > 0) {
                    noOfusers = usersData.size();
                }

                if (noOfusers > 0) {
                    session.savePref("email", usersData.get(0).getEmail());
                }

                progressBar.setVisibility(View.GONE);

                if (usersData != null) {
                    session.saveUserProfile(usersData);
                }

                String registerResult = registerResponses.get(0).getResultStatus();

                // "a" and "c" show a toast and open MainActivity. "b" and any other status only
                // show "Error !" and leave the form open. This activity is not finished in any
                // case.
                if (registerResult.equals("a")) {
                    Toast.makeText(context, "Congrats !", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, MainActivity.class));
                } else if (registerResult.equals("b")) {
                    Toast.makeText(context, "Error !", Toast.LENGTH_SHORT).show();

                } else if (registerResult.equals("c")) {
                    Toast.makeText(context, "Updated !", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, MainActivity.class));
                } else {
                    Toast.makeText(context, "Error !", Toast.LENGTH_SHORT).show();

                }
            } else {
                // A null reply, from a failed request or an empty body, lands here.
                Toast.makeText(RegisterActivity.this, "Error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

        });
    }
}
