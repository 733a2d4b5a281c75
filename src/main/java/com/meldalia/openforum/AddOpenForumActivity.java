/*
 * Collects a new forum topic (title, detail, category and visibility), posts it to the server,
 * then returns to the screen it came from. onCreate reads the caller's extras into fields, presets
 * the visibility radio button from the stored preference and calls loadCategories. loadCategories
 * fills the category spinner from a JSON list cached in shared preferences, and refetches it
 * through CategoryViewModel when the cache is empty or older than ten minutes. The submit menu
 * item runs collectAndSubmit, which validates the form and passes the values to submitForum; the
 * server's reply code picks a toast and, on success, calls navigateBack. navigateBack rebuilds the
 * caller from the saved ids and position, so those fields must keep their values until then.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOpenForumActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * These fields are static, so every instance of the activity shares them and they keep their
     * values after it is destroyed; onCreate resets responseText, openForumId and the initial
     * category on each start.
     */
    static String topic, email, responseText;
    static String detail, visibility;
    /**
     * openForumId defaults to 1, and categoryId is -1 while no category is selected; navigateBack
     * passes initialCategoryId and initialCategoryName back unchanged.
     */
    static int openForumId, categoryId, initialCategoryId;
    /**
     * -1 means no pos extra arrived, and navigateBack then goes to the forum list instead of a
     * single topic.
     */
    int position;
    static String initialCategoryName;
    EditText topicInput, detailInput, imageLinkInput, linkInput;
    RadioGroup visibilityGroup;
    RadioButton selectedVisibility;
    Spinner categorySpinner;
    /**
     * Holds the list last passed to showCategories, so spinner position i maps to
     * categories.get(i); it stays null until a list has been shown.
     */
    List<CategoryModel> categories;
    Context context;
    ProgressBar progressBar;
    AppUtils prefs;

    /**
     * Save list in preferences
     *
     * @param list: List which is to be saved in preferences
     * @param key:  Key with which you want to save the list
     */
    public void saveList(List<CategoryModel> list, String key) {
        // Writes the whole list as one JSON string under key in the app's private preference file;
        // apply updates the in-memory preferences at once, so a later loadList sees the new value.
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    /**
     * Load list from preferences
     *
     * @param key: Key with which you want to load the list
     */
    public List<CategoryModel> loadList(String key) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // With nothing stored under key, json is null and Gson's fromJson returns null, which
        // loadCategories treats like an empty cache.
        String json = sharedPrefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<CategoryModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    @Override
    public void onBackPressed() {
        // The superclass finishes this activity first, and navigateBack then starts the previous
        // screen again.
        super.onBackPressed();
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_open_forum);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        responseText = "";
        context = AddOpenForumActivity.this;
        prefs = new AppUtils(this);
        // Each optional extra is read only when the intent has it and the bundle is not null;
        // otherwise the default set just before it stays.
        Bundle extras = getIntent().getExtras();
        // The content provided can be topicid
        openForumId = 1;
        if (getIntent().hasExtra("openforumid") && extras != null) {
            openForumId = extras.getInt("openforumid");
        }
        if (getIntent().hasExtra("pos") && extras != null) {
            position = extras.getInt("pos");
        } else {
            position = -1;
        }

        // Save active category for openforum only
        initialCategoryId = 0;
        if (getIntent().hasExtra("openforumcatid") && extras != null) {
            initialCategoryId = extras.getInt("openforumcatid");
        }
        initialCategoryName = "";
        if (getIntent().hasExtra("openforumcatname") && extras != null) {
            initialCategoryName = extras.getString("openforumcatname");
        }
        email = prefs.getStringPref("email");
        visibility = prefs.getStringPref("visibility");

        getString(R.string.newwebhash);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        topicInput = findViewById(R.id.addtopic);
        detailInput = findViewById(R.id.adddetail);
        imageLinkInput = findViewById(R.id.addimglink);
        linkInput = findViewById(R.id.addlink);

        visibilityGroup = findViewById(R.id.openforum_visibility);
        // Only the exact value "Personal" preselects the private option; any other value,
        // including an empty string, selects public.
        if (visibility.equals("Personal")) {
            visibilityGroup.check(R.id.openforum_private);
        } else {
            visibilityGroup.check(R.id.openforum_public);
        }

        categorySpinner = findViewById(R.id.spinner_openforumcat);
        // loadCategories uses categorySpinner and progressBar, so it has to run after both are
        // bound.
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.submit:
                // Submission is asynchronous, so the icon turns green once collectAndSubmit
                // returns, whether the form was sent or rejected; mutate gives this icon its own
                // state so the tint does not spread to other users of the same drawable.
                collectAndSubmit();
                Drawable icon = item.getIcon();
                icon.mutate();
                icon.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                return true;
            case android.R.id.home:
                // The toolbar up arrow follows the same path as the back button.
                navigateBack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void navigateBack() {
        // With a position set, returns to SingleForumActivity for the topic, with topicid equal to
        // openForumId; otherwise it returns to OpenForumListActivity. The category extras use the
        // keys the list screen reads, so it reopens on the same category.
        Intent intent = new Intent(this, OpenForumListActivity.class);
        if (position != -1) {
            intent = new Intent(this, SingleForumActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("topicid", openForumId);
        }
        intent.putExtra("openforumid", openForumId);
        intent.putExtra("openforumcatid", initialCategoryId);
        intent.putExtra("openforumcatname", initialCategoryName);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, including this
        // one, before the target starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void loadCategories() {

        // OpenforumCatData holds the cached list, and OpenforumCatTime holds the fetch time in
        // seconds as a string. An empty time string leaves oldTime at 0, which forces a refresh
        // whenever a list is cached.
        final List<CategoryModel> oldData = loadList("OpenforumCatData");
        final Long now;
        now = System.currentTimeMillis() / 1000;
        String savedTime = prefs.getStringPref("OpenforumCatTime");
        Long oldTime = 0L;
        if (!savedTime.equals("")) {
            oldTime = Long.parseLong(savedTime);
        }


        // With no cached list, the progress bar is shown and the categories are fetched; the
        // callback stores the list and the time this method started, so the ten-minute window is
        // measured from that moment.
        if (oldData == null || oldData.size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
            CategoryViewModel model = new CategoryViewModel();
            model.getCategories().observe(this, new Observer<List<CategoryModel>>() {
                @Override
                public void onChanged(List<CategoryModel> list) {
                    if (list != null) showCategories(list);
                    progressBar.setVisibility(View.GONE);
                    saveList(list, "OpenforumCatData");
                    prefs.savePref("OpenforumCatTime", String.valueOf(now));
                }
            });
        } else {
            // The cached list appears at once, and a refresh below replaces it when the server
            // answers.
            showCategories(oldData);
            // Reload categories when the cache is older than ten minutes
            if (now - oldTime > 600) {
                progressBar.setVisibility(View.VISIBLE);
                CategoryViewModel model = new CategoryViewModel();
                model.getCategories().observe(this, new Observer<List<CategoryModel>>() {
                    @Override
                    public void onChanged(List<CategoryModel> list) {
                        if (list != null) showCategories(list);
                        progressBar.setVisibility(View.GONE);
                        // In this branch, a null result keeps the old cached list, but the
                        // timestamp still moves forward, so the next refresh waits another ten
                        // minutes.
                        if (list != null) saveList(list, "OpenforumCatData");
                        prefs.savePref("OpenforumCatTime", String.valueOf(now));
                    }
                });

            }
        }

    }

    public void collectAndSubmit() {
        topic = topicInput.getText().toString();
        detail = detailInput.getText().toString();
        imageLinkInput.getText().toString();
        // The email is read again so that a change made since onCreate is picked up.
        email = prefs.getStringPref("email");
        linkInput.getText().toString();
        // Category ids are stored encoded, and the decoded text must be a decimal number or
        // parseInt throws NumberFormatException. The spinner position indexes categories because
        // showCategories builds both from the same list in the same order. No category is
        // selected until a list has arrived.
        categoryId = categorySpinner.getSelectedItem() == null ? -1 : Integer.parseInt(prefs.base64DecodeOrDefault(categories.get(categorySpinner.getSelectedItemPosition()).getId()));
        // The visibility sent is the label text of the checked radio button, so renaming the
        // labels changes what the server receives; onCreate has already checked one button.
        selectedVisibility = findViewById(visibilityGroup.getCheckedRadioButtonId()); // Get selected Radiobutton
        visibility = selectedVisibility.getText() + "";
        // An empty topic or detail, or no category, sends nothing.
        if (topic.equals("") || detail.equals("") || categorySpinner.getSelectedItem() == null) {
            Toast.makeText(this, "Check Again", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network check runs after validation, so an incomplete form is reported even when
        // offline.
        if (!prefs.isNetworkConnected()) {
            Toast.makeText(this, "Need Internet!", Toast.LENGTH_SHORT).show();
            return;
        }
        submitForum(topic, detail, email, categoryId, visibility);
    }

    /**
     * Decodes each subject for display, keeps the source list in categories so positions match,
     * and preselects the entry whose decoded name equals initialCategoryName. When no name
     * matches, for example with the empty default, indexOf gives -1 and that value is passed to
     * setSelection.
     */
    public void showCategories(List<CategoryModel> categoryList) {
        String[] items = new String[categoryList.size()];
        for (int i = 0; i < categoryList.size(); i++) {
            items[i] = prefs.base64DecodeOrDefault(categoryList.get(i).getSubject());
        }
        // Replaced on every call, so a refresh that arrives later resets both the list and the
        // spinner together.
        categories = categoryList;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context, android.R.layout.simple_list_item_1, items);
        categorySpinner.setAdapter(adapter);

        // select item
        categorySpinner.setSelection(Arrays.asList(items).indexOf(initialCategoryName));
    }

    private void submitForum(String name, String description, String email, Integer categoryId, String visibility) {
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure on Android's main thread, so the toasts and navigateBack run there.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.addOpenforum(categoryId, name, description, email, visibility).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // When the body is null, responseText keeps its last value, which is empty
                    // after onCreate, so the default branch runs.
                    if (response.body() != null)
                        responseText = response.body().string();
                    // Replies "a" and "c" count as success and leave the screen; "b", "d" and any
                    // other text show a toast and keep the form open so the user can retry.
                    switch (responseText) {
                        case "a":
                            Toast.makeText(context, "Congrats !", Toast.LENGTH_SHORT).show();
                            navigateBack();
                            break;
                        case "b":
                            Toast.makeText(context, "Error !" + responseText, Toast.LENGTH_SHORT).show();
                            break;
                        case "c":
                            Toast.makeText(context, "Updated !", Toast.LENGTH_SHORT).show();
                            navigateBack();
                            break;
                        case "d":
                            Toast.makeText(context, "Error !" + responseText, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(context, "Try Later !" + responseText, Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {
                    // Reading the body with string() can throw an IOException; it is printed and
                    // no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs when the request could not complete, for example on a network error, so no
                // reply code is available.
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
