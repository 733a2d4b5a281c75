/*
 * Lists the user's certificates, showing a copy saved in SharedPreferences at once and replacing
 * it with the server's list when that arrives. onCreate reads a scroll position and loads the
 * saved JSON. It then observes CertViewModel, using the stored email passed through
 * base64EncodeOrDefault as the request argument. Each non-null reply is saved under
 * "CertListDataSaved" and shown in a new CertAdapter. Both back and the up arrow open
 * ProfileActivity in a cleared task, and the alert item opens the alert list.
 */
package com.meldalia.certificates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CertListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CertAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;
    AppUtils prefs;
    int position;
    Toolbar toolbar;

    /**
     * super finishes this screen first; openProfile then starts the profile in a fresh task, so
     * back always lands on the profile.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pageslist);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = new AppUtils(this);

        Bundle extras = getIntent().getExtras();

        // extras is read only when the key exists, which guarantees a non-null bundle there.
        // Without the key, the list starts at position 0, the top.
        if (getIntent().hasExtra("position"))
            position = extras.getInt("position");
        else
            position = 0;


        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar2);


        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // The model is constructed directly, so every onCreate issues a fresh request.
        CertViewModel viewModel = new CertViewModel();

        // On first launch nothing is stored, loadCertificates returns null, and the progress bar
        // stays up until the network result arrives.
        List<Certificate> certificates = loadCertificates("CertListDataSaved");
        if (certificates != null) {
            progressBar.setVisibility(View.GONE);

            adapter = new CertAdapter(this, certificates);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);

        }

        // The request argument is the "email" preference passed through base64EncodeOrDefault.
        viewModel.getCertificates(prefs.base64EncodeOrDefault(prefs.getStringPref("email"))).observe(this, new Observer<List<Certificate>>() {
            @Override
            public void onChanged(List<Certificate> certificates) {

                // No list (no reply or an unsuccessful one): the saved copy stays stored and shown;
                // only without one does the no-data box show.
                if (certificates == null) {
                    noDataBox.setVisibility(adapter == null ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                // Saving before showing lets the next launch start from this list. The saved JSON
                // is what loadCertificates parses back.
                saveCertificates(certificates, "CertListDataSaved");

                progressBar.setVisibility(View.GONE);

                // A fresh adapter replaces the cached one, and the saved scroll position is
                // applied again to the new list.
                adapter = new CertAdapter(CertListActivity.this, certificates);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(position);
            }
        });
    }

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
                startActivity(new Intent(CertListActivity.this, AlertListActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
            // Java matches switch cases by value, so placing this case after default does not
            // change which branch runs.
            case android.R.id.home:
                openProfile();
                return true;
        }

    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
     * before the profile starts.
     */
    public void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Stores the list as a JSON array string under the given key in the "<app name>_prefs" file.
     * apply writes asynchronously, so the write may land after this method returns.
     */
    public void saveCertificates(List<Certificate> certificates, String key) {
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Serialize the list of certificates to JSON string
        Gson gson = new Gson();
        String json = gson.toJson(certificates);

        // Save the JSON string in SharedPreferences
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Must open the same file name that saveCertificates writes to. A missing key yields a null
     * string, for which Gson returns null, and the caller treats null as no cache. The TypeToken
     * keeps the element type, so items come back as Certificate objects rather than generic maps.
     */
    public List<Certificate> loadCertificates(String key) {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);

        // Retrieve the JSON string from SharedPreferences
        String json = sharedPref.getString(key, null);

        // Deserialize JSON string to list of certificates
        Gson gson = new Gson();
        Type type = new com.google.gson.reflect.TypeToken<List<Certificate>>() {}.getType();
        return gson.fromJson(json, type);
    }

}
