/*
 * Shows note blocks in a one-column RecyclerView, first from a JSON copy saved in shared
 * preferences and then from the server through NotesViewModel. Each server result replaces the
 * list, is saved back under "noteslist_" plus the topic id, and scrolls the list to the "quserial"
 * position. saveNotes and loadNotes both use the app name plus "_prefs" as the preferences file,
 * so they must keep the same file and key for a saved list to load back.
 */
package com.meldalia.anotes;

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
import com.google.gson.reflect.TypeToken;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class NotesActivity extends AppCompatActivity {
   LinearLayout emptyLayout;
   RecyclerView recyclerView;
   NotesAdapter adapter;
   ProgressBar progressBar;
   AppUtils preferences;
   int topicId;
   int scrollPosition;
   List<Note> notes;
   String shareTitle,shareBody;
   Toolbar toolbar;

    /**
     * Gson writes a null list as the JSON text "null", which loadNotes reads back as null. apply()
     * saves in the background.
     */
    public void saveNotes(List<Note> data,String name) {
        SharedPreferences mSharedPref = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(name, json);
        editor.apply();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("राजस्थान पुलिस मित्र योजना");
        }
        preferences = new AppUtils(this);
        preferences.getStringPref("email");
        preferences.getStringPref("currentuserid");
        Bundle b = getIntent().getExtras();
        int queno;
        // quserial defaults to 0 and is used as the scroll target after each server load.
        if(b!=null && getIntent().hasExtra("quserial")) {
            queno = b.getInt("quserial");
        } else {
            queno = 0;
        }
        if(b!=null && getIntent().hasExtra("lessonid")) {
            b.getInt("lessonid");
        }
        if(b!=null && getIntent().hasExtra("topicid")) {
            // topicId defaults to 0 when the extra is missing.
            topicId = b.getInt("topicid");
        } else {
            topicId = 0;
        }
        this.scrollPosition = queno;
        progressBar = findViewById(R.id.progressBar2);
        emptyLayout = findViewById(R.id.nodatabox);
        emptyLayout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        /*
        All code regarding ViewModel starts Here
         */
        final NotesViewModel notesViewModel=new NotesViewModel();
        // From here on the topic is 1 whatever the extra held, so the cache key is "noteslist_1"
        // and the fetch asks for topic 1.
        this.topicId = 1;
        notes = loadNotes("noteslist_" + this.topicId);
        // With a saved list, it is shown at once and the progress bar is hidden. Without one, the
        // list stays hidden and the progress bar keeps showing until the server answers.
        if (notes != null) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            adapter = new NotesAdapter(NotesActivity.this, notes);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // The observer is bound to this activity's lifecycle and runs when the fetch sets a value.
        // A null value, as from a response without a body, shows the empty box and also overwrites
        // the saved copy with null.
        notesViewModel.getNotes(this.topicId).observe(this, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> notes) {
                if(notes == null) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }  else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                NotesActivity.this.notes = notes;
                saveNotes(notes,"noteslist_"+topicId);
                progressBar.setVisibility(View.GONE);
                NotesActivity.this.adapter = new NotesAdapter(NotesActivity.this,notes);
                recyclerView.setAdapter(adapter);
                // Scrolls after the new adapter is set, so the position refers to the fresh list.
                recyclerView.scrollToPosition(NotesActivity.this.scrollPosition);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Nothing is inflated, so the action bar shows only the up arrow.
        getMenuInflater();
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                close();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void close(){
        finish();
    }
    public void sharenow(View v){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The body joins shareTitle and shareBody, then adds a fixed phrase and the store address
        // built from the package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle+"\n"+ shareBody +"\n Find at - \n https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
    }
    /**
     * Returns null when the key is missing, because Gson returns null for null input. The
     * TypeToken keeps the List<Note> type, so each item is built as a Note.
     */
    public List<Note> loadNotes(String notesToLoadKey) {
        SharedPreferences mSharedPref = getSharedPreferences(getString(R.string.app_name) +"_prefs", MODE_PRIVATE);
        String json = mSharedPref.getString(notesToLoadKey, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Note>>() {}.getType();
        return gson.fromJson(json, type);
    }
}
