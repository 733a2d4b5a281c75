/*
 * Shows one forum topic with its comments and lets the user add a comment or share the topic.
 * onCreate reads the intent extras into fields, loads the cached topic list from SharedPreferences
 * and observes CommentsViewModel, building a new CommentAdapter on every emission. Static fields
 * hold the topic id, comment text, email, server response and comment list so the static
 * CommentPostTask can read them. A submitted comment is inserted into the list first and sent
 * afterwards; the task removes it again if the server does not answer a.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleForumActivity extends AppCompatActivity {

    CommentsViewModel commentsViewModel;
    /**
     * Static fields outlive the activity and are shared with CommentPostTask and with any other
     * instance of this activity.
     */
    static int topicId;
    int openForumCatId, selectedPosition;
    RecyclerView recyclerView;
    Toolbar toolbar;
    static int position;
    static AppUtils helper;
    static String userEmail, commenterEmail, commentText, userPower, serverResponse, webHash;
    EditText commentEditText;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    List<TopicModel> forumList;
    static Context appContext;
    static CommentAdapter commentAdapter;
    String openForumCatName;
    static List<Comment> comments;

    /**
     * Reads a JSON array of topics stored under key in the app's private preferences file. A
     * missing key gives null json, for which Gson returns null, so forumList can be null.
     */
    public List<TopicModel> loadForumList(String key) {

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = sharedPreferences.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<TopicModel>>() {
        }.getType();
        return gson.fromJson(json, type);

    }

    /**
     * Called by the adapter with the comment count, which is the last adapter position.
     */
    public void scrollToPosition(int size) {
        recyclerView.smoothScrollToPosition(size);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.openforumlayout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        helper = new AppUtils(this);
        progressBar = findViewById(R.id.pbarmain);

        final Bundle bundle = getIntent().getExtras();
        webHash = getString(R.string.newwebhash);

        // Missing extras fall back to defaults: topic 1, position 0, category 0, an empty name and
        // selected position 0.
        if (getIntent().hasExtra("topicid")) {
            topicId = bundle.getInt("topicid");
        } else topicId = 1;

        if (getIntent().hasExtra("pos")) {
            position = bundle.getInt("pos");
        } else position = 0;

        if (getIntent().hasExtra("openforumcatid")) {
            openForumCatId = bundle.getInt("openforumcatid");
        } else openForumCatId = 0;

        if (getIntent().hasExtra("openforumcatname")) {
            openForumCatName = bundle.getString("openforumcatname");
        } else openForumCatName = "";

        if (getIntent().hasExtra("selected_position")) {
            selectedPosition = bundle.getInt("selected_position");
        } else selectedPosition = 0;

        commenterEmail = userEmail = helper.getStringPref("email");
        userPower = helper.getStringPref("power");
        commentEditText = findViewById(R.id.editTextComment);

        // The key joins category id, selected position and app version code; for category 3,
        // position 2 and version 10 it is openformlist3_2_10.
        forumList = loadForumList("openformlist" + openForumCatId + "_" + selectedPosition + "_" + helper.getVersionCode());

        recyclerView = findViewById(R.id.recycler_view1);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        commentsViewModel = new CommentsViewModel();
        // Page 0 is requested. Each emission replaces the static comment list and builds a fresh
        // adapter, so the header is filled from forumList again.
        commentsViewModel.getComments(topicId + "", "0").observe(this, new Observer<List<Comment>>() {
                    @Override
                    public void onChanged(List<Comment> comments) {
                        SingleForumActivity.comments = comments == null ? new ArrayList<>() : comments; // null: no success
                        commentAdapter = new CommentAdapter(SingleForumActivity.this, SingleForumActivity.comments, forumList, topicId);
                        try {

                            // Exceptions from attaching the adapter are swallowed, which leaves
                            // the progress bar visible.
                            recyclerView.setAdapter(commentAdapter);
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }

                    }
                }
        );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Inflates the share menu; returning true shows it whatever the user's power value.
        menuInflater.inflate(R.menu.share_menu, menu);

        if (userPower.matches("admin|superadmin")) {

        } else if (userPower.equals("editor")) {

            if (userEmail.equals(commenterEmail)) {

            }
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The share item and the toolbar up arrow are handled here; other items go to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.share:
                shareForum();
                return true;

            case android.R.id.home:
                navigateBack();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    public void navigateBack() {
        // When this activity is the task's root, the list screen is started with the position and
        // category extras instead of simply finishing.
        if (isTaskRoot()) {
            Intent intent = new Intent(SingleForumActivity.this, OpenForumListActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("openforumcatid", openForumCatId);
            intent.putExtra("openforumcatname", openForumCatName);
            startActivity(intent);
        } else {
            finish();
        }
    }

    public void shareForum() {

        try {
            int position = 0; // the topic's place in the full list; the extra "pos" is its row in the filtered one
            while (!helper.base64DecodeOrDefault(forumList.get(position).getId()).equals(topicId + "")) position++;
            // The decoded detail is converted with toHtml and joined with the plain topic title
            // and a store link to form the text/html share body.
            String detail = "" + helper.toHtml(helper.base64DecodeOrDefault(forumList.get(position).getDetail()));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, "" + helper.formatMarkup(helper.base64DecodeOrDefault(forumList.get(position).getTopic())));
            intent.putExtra(Intent.EXTRA_TEXT, helper.base64DecodeOrDefault(forumList.get(position).getTopic()) + "\n***\n" + detail + " \n Find more details at- \n https://play.google.com/store/apps/details?id=com.meldalia\n");

            startActivity(Intent.createChooser(intent, "How do you want to share?"));

        } catch (Exception ignored) {

        }
    }

    /**
     * Adds the typed comment to the list at once and then posts it in the background; blank input
     * only shows a toast.
     */
    public void submitComment(View view) {
        SimpleDateFormat dateFormat;
        Date date;
        String formattedDate;


        commentText = commentEditText.getText().toString();

        if (!commentText.equals("")) {

            date = new Date();
            // The date is formatted in the English locale so its digits and separators do not
            // depend on the device locale.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
            formattedDate = dateFormat.format(date);

            // Builds a local placeholder with id 0, the typed text, the timestamp and the stored
            // username, each passed through base64EncodeOrDefault to match the decode calls in the
            // adapter.
            Comment comment = new Comment(helper.base64EncodeOrDefault("0"), helper.base64EncodeOrDefault(topicId + "")
                    , helper.base64EncodeOrDefault(commentText), helper.base64EncodeOrDefault(""), helper.base64EncodeOrDefault("0"), helper.base64EncodeOrDefault(formattedDate), helper.base64EncodeOrDefault(helper.getStringPref("username")));
            // Index 0 of comments is adapter position 1, just under the header, which is where the
            // scroll goes.
            comments.add(0, comment);
            commentAdapter.notifyItemInserted(0);
            commentAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(1);
            // The box is cleared after commentText was read; the task later reads that static
            // value, not the box.
            commentEditText.setText("");
            commentEditText.clearFocus();


            // Without a network the placeholder stays in the list and nothing is sent.
            if (helper.isNetworkConnected()) {

                new CommentPostTask().execute();

            } else
                Toast.makeText(this, "Need Internet!", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(this, "Blank!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Static, so it holds no activity reference. It reads topicId, commentText, commenterEmail and
     * webHash from static fields and reports through appContext.
     */
    static class CommentPostTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... unused) {

            try {

                // Builds a form body of name=value pairs joined by &, each part URL-encoded in
                // UTF-8; topic 12 and the text Hi there give topicid=12&comment=Hi+there&addedby=
                // followed by the encoded email.
                String data = URLEncoder.encode("topicid", "UTF-8") + "=" + URLEncoder.encode(topicId + "", "UTF-8");
                data += "&" + URLEncoder.encode("comment", "UTF-8") + "=" + URLEncoder.encode(commentText, "UTF-8");
                data += "&" + URLEncoder.encode("addedby", "UTF-8") + "=" + URLEncoder.encode(commenterEmail, "UTF-8");


                URL url = new URL(AppUtils.decodeBase64(webHash) + "api/v4/comment_add_api.php");
                // Reset before the request so a failed connection leaves an empty string, which
                // onPostExecute treats as an error.
                serverResponse = "";

                BufferedReader reader = null;

                try {

                    URLConnection conn = url.openConnection();
                    // setDoOutput makes the connection send the written body, which for HTTP makes
                    // the request a POST.
                    conn.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);

                    wr.flush();

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Lines are joined without separators, so a multi-line reply is compared as
                    // one string.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    serverResponse = sb.toString();


                } catch (Exception ignored) {

                } finally {

                    reader.close();

                }

            } catch (Exception ignored) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {

            // Only a reply of exactly a counts as success; anything else, including the empty
            // string, rolls back the placeholder.
            if (serverResponse.equals("a")) {

                Toast.makeText(appContext, "Congrats !", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(appContext, "Error !", Toast.LENGTH_SHORT).show();
                // the unsent comment was inserted at the top of the list
                comments.remove(0);
                // A full refresh also rebinds the header's comment count.
                commentAdapter.notifyDataSetChanged();

            }

        }
    }

}
