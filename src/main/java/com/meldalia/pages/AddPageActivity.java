/*
 * Lets the user fill in a page's title, content, image link, link and a volunteer checkbox, then
 * posts them as a URL-encoded form to a server endpoint. With a "pos" extra, onCreate reads the
 * cached page list from shared preferences, takes the entry at that index and prefills the inputs,
 * keeping its decoded id so the server receives it instead of "0". submitPage copies the inputs
 * into static fields that SubmitPageTask reads on a background thread. The task stores the reply
 * in serverResponse, and onPostExecute turns it into a toast and, for some replies, a return to
 * PagesListActivity.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class AddPageActivity extends AppCompatActivity {
    /**
     * These are static so the static nested SubmitPageTask can read them without holding an
     * activity reference; onCreate and submitPage overwrite them on each use.
     */
    static ProgressBar progressBar;
    static String pageTitle;
    static String pageContent;
    static String pageImage;
    static String pageLink;
    static int volunteerInfo;
    /**
     * Category key from the "pagekey" extra, defaulting to "1"; it is used in the cache key,
     * posted as catid and handed back to PagesListActivity.
     */
    static String catId;

    static String pageId;
    static AppUtils helper;
    static String serverResponse;
    static String addedBy;
    static String submittedBy;
    static Context activityContext;
    static String webHashKey;
    static String originalLink;
    EditText titleInput;
    EditText contentInput;
    EditText imageInput;
    EditText linkInput;
    CheckBox volunteerCheck;
    Toolbar toolbar;
    /**
     * Index into the cached page list, or -1 when no "pos" extra was given, which leaves the form
     * blank.
     */
    int position;

    /**
     * Parses the JSON string stored under key in the app's private preferences into a list of
     * PageItem with Gson; when nothing is stored the json is null and Gson returns null, which
     * onCreate treats as no cache.
     */
    public List<PageItem> loadPageList(String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        return new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<PageItem>>() {
        }.getType());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToPagesList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_page);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The catch only covers a missing support action bar; the up arrow is then simply not
        // shown.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {
        }
        // The statics outlive the activity, so resetting them here keeps a new page from being
        // posted with an earlier edit's id or reply.
        serverResponse = "nothing";
        activityContext = this;
        pageId = "0";
        helper = new AppUtils(this);
        Bundle bundle = getIntent().getExtras();
        if (getIntent().hasExtra("pagekey")) {
            catId = bundle.getString("pagekey");
        } else {
            catId = "1";
        }
        if (getIntent().hasExtra("pos")) {
            this.position = bundle.getInt("pos");
        } else {
            this.position = -1;
        }
        addedBy = helper.getStringPref("email");
        webHashKey = getString(R.string.newwebhash);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        titleInput = findViewById(R.id.addtitle);
        contentInput = findViewById(R.id.addcontent);
        imageInput = findViewById(R.id.addimglink);
        linkInput = findViewById(R.id.addlink);
        volunteerCheck = findViewById(R.id.checkBox);

        // The key has the form pagelist<catId>_<pagescatid>_<versionCode>; for example, catId "2",
        // pagescatid 5 and version code 14 read "pagelist2_5_14", the same format PageActivity
        // uses when it passes "pos".
        List<PageItem> pageList = loadPageList("pagelist" + catId + "_" + getIntent().getIntExtra("pagescatid", 0) + "_" + helper.getVersionCode());
        // Prefill needs both a cache and a non-negative index, and the index must be below the
        // list size. The stored fields are base64-encoded, so each is decoded before it is shown.
        if (pageList != null && this.position >= 0) {
            PageItem pg = pageList.get(this.position);
            titleInput.setText(helper.base64DecodeOrDefault(pg.getPageTitle()));
            originalLink = helper.base64DecodeOrDefault(pg.getLink());
            pageId = helper.base64DecodeOrDefault(pg.getId());
            linkInput.setText(originalLink);
            imageInput.setText(helper.base64DecodeOrDefault(pg.getPageImage()));
            contentInput.setText(helper.base64DecodeOrDefault(pg.getContent()));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The icon is tinted green as soon as submitPage returns, even if validation failed or
            // no request started. mutate() keeps the tint from reaching other holders of the same
            // drawable.
            case R.id.submit:
                submitPage();
                Drawable submitIcon = item.getIcon();
                submitIcon.mutate();
                int green = getResources().getColor(R.color.green);
                submitIcon.setColorFilter(green, PorterDuff.Mode.SRC_IN);
                return true;
            case android.R.id.home:
                goToPagesList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishing after starting the list keeps this form off the back stack.
     */
    public void goToPagesList() {
        Intent intent = new Intent(this, PagesListActivity.class);
        intent.putExtra("pagekey", catId);
        startActivity(intent);
        finish();
    }

    /**
     * Requires a non-empty title and content and a network connection before starting the task;
     * image and link may be empty.
     */
    public void submitPage() {

        pageTitle = titleInput.getText().toString();
        pageContent = contentInput.getText().toString();
        pageImage = imageInput.getText().toString();
        pageLink = linkInput.getText().toString();
        volunteerInfo = volunteerCheck.isChecked() ? 1 : 0;


        if (!pageTitle.equals("") && !pageContent.equals("")) {
            Log.d("MIK", "Trying to submit");
            if (!helper.isNetworkConnected()) {
                Toast.makeText(this, "Need Internet!", Toast.LENGTH_SHORT).show();
                return;
            }
            new SubmitPageTask().execute();

        } else {
            Toast.makeText(this, "Check Again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Network I/O runs in doInBackground off the main thread, while onPreExecute and onPostExecute
     * run on it to toggle the progress bar and report the result.
     */
    static class SubmitPageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String data;
            String serverURL;
            BufferedReader reader = null;
            submittedBy = addedBy;
            try {

                // Construct data
                data = URLEncoder.encode("_id", "UTF-8") + "=" + URLEncoder.encode("" + pageId, "UTF-8");
                // Each name and value is encoded separately and joined with = and &, giving a body
                // like _id=0&page_title=My+Title&…; spaces become + and reserved characters become
                // %XX. The tags field is always sent empty.
                data += "&" + URLEncoder.encode("page_title", "UTF-8") + "=" + URLEncoder.encode(pageTitle, "UTF-8");
                data += "&" + URLEncoder.encode("page_content", "UTF-8") + "=" + URLEncoder.encode(pageContent, "UTF-8");
                data += "&" + URLEncoder.encode("page_img", "UTF-8") + "=" + URLEncoder.encode(pageImage, "UTF-8");
                data += "&" + URLEncoder.encode("link", "UTF-8") + "=" + URLEncoder.encode(pageLink, "UTF-8");
                data += "&" + URLEncoder.encode("volunteerinfo", "UTF-8") + "=" + URLEncoder.encode("" + volunteerInfo, "UTF-8");
                data += "&" + URLEncoder.encode("addedby", "UTF-8") + "=" + URLEncoder.encode(addedBy, "UTF-8");
                data += "&" + URLEncoder.encode("catid", "UTF-8") + "=" + URLEncoder.encode(catId, "UTF-8");
                data += "&" + URLEncoder.encode("tags", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");

                // Send data
                String domLink = AppUtils.decodeBase64(webHashKey);
                // The API path is appended directly to the decoded base, so that base must end
                // with a slash.
                serverURL = domLink + "api/v1/page_data_api.php";
                URL url = new URL(serverURL);
                // This is cleared before connecting, so a failed connection or read ends with "",
                // which falls through to the "Try Later !" toast.
                serverResponse = "";
                try {
                    URLConnection conn = url.openConnection();
                    // With output enabled, an HTTP connection sends the written body as a POST.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    // Get the server response
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server response in string
                        sb.append(line);
                    }
                    // Lines are joined without separators, so a reply spread over several lines
                    // never equals a one-letter code.
                    serverResponse = sb.toString();
                    Log.d("MIK : ", "URLConnection Result: " + serverResponse);

                } catch (Exception Ue) {
                    Log.d("MIK : ", "URL TRY FAILED UP" + Ue.getMessage());
                }
            } catch (Exception ee) {
                Log.d("MIK : ", "TRY FAILED" + ee.getMessage());
            } finally {
                try {
                    // reader is still null when the failure came before the input stream opened;
                    // that exception is swallowed here.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.d("MIK : ", "AddPageTask: Started");
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            Log.d("MIK", serverResponse);
            // Replies "a" and "c" both toast success and open PagesListActivity for catId, with
            // "c" first toasting "Updated !". "b" and "d" toast an error, and anything else is
            // shown after "Try Later !". This activity is not finished on any branch.
            if (serverResponse.equals("a")) {

                Toast.makeText(activityContext, "Congrats !", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activityContext, PagesListActivity.class);
                intent.putExtra("pagekey", catId);
                activityContext.startActivity(intent);

            } else if (serverResponse.equals("b")) {

                Toast.makeText(activityContext, "Error !", Toast.LENGTH_SHORT).show();

            } else if (serverResponse.equals("c")) {

                Toast.makeText(activityContext, "Updated !", Toast.LENGTH_SHORT).show();
                Toast.makeText(activityContext, "Congrats !", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(activityContext, PagesListActivity.class);
                intent.putExtra("pagekey", catId);
                activityContext.startActivity(intent);

            } else if (serverResponse.equals("d")) {

                Toast.makeText(activityContext, "Error !", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(activityContext, "Try Later !" + serverResponse, Toast.LENGTH_SHORT).show();

            }
        }
    }
}
