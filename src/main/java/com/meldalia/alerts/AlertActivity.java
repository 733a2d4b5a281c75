/*
 * Shows one alert passed in through intent extras, turns web addresses in its message into links,
 * and sets that alert's row in the local "alerts" table to read. Network state is read once in
 * onCreate into connected, and the link view's click handler uses that saved value instead of
 * checking again. The share button builds a plain-text share from the title, message and link. The
 * up button and back button finish the screen, and okayalert opens the alert list.
 */
package com.meldalia.alerts;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.util.LinkifyCompat;

import com.meldalia.R;
import com.meldalia.util.AlertsDbHelper;
import com.meldalia.util.AppUtils;

public class AlertActivity extends AppCompatActivity {
    String title,link,message,dated;
    Toolbar toolbar;
    AppUtils preferences;
    Boolean connected=false;
    int alertId;
    /**
     * Sets status to "1" on the row whose _id matches. The list adapter shows its shimmer
     * highlight only for status "0", so a row marked here loses the highlight. When no extras
     * arrived, alertId stays 0 and the update targets _id 0.
     */
    public void markAlertRead(final Integer alertId){
        SQLiteDatabase database = new AlertsDbHelper(this).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("status","1");
        try {
            database.update("alerts", values, "_id="+alertId, null);
        }
        catch (Exception e){
        }
    }
    /**
     * Starts the alert list on top of this screen without finishing it, so back returns here.
     */
    public void okayalert(View v){
        Intent i=new Intent(this,AlertListActivity.class);
        startActivity(i);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.alertlayout);
            toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            ActionBar as = getSupportActionBar();
            if (as != null) {
                as.setDisplayHomeAsUpEnabled(true);
            }


        preferences = new AppUtils(this);
        connected = preferences.isNetworkConnected();


        // AlertCursorAdapter puts title, message, link and dated into the extras as strings and
        // _id as an int, so a missing key gives null for a string and 0 for _id.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            this.title=getIntent().getExtras().getString("title");
            this.message=getIntent().getExtras().getString("message");
            this.dated=getIntent().getExtras().getString("dated");
            getIntent().getExtras().getString("type");
            this.link=getIntent().getExtras().getString("link");
            this.alertId=getIntent().getExtras().getInt("_id");
        }
        else {
            // Without extras the screen shows a placeholder title, an empty message and link, and
            // a fixed date text, and alertId keeps its default 0.
            this.title="......";
            this.message="";
            this.dated="01.11.2017";
            this.link="";
        }

        TextView titletext= findViewById(R.id.title_text);
        titletext.setText(this.title);
        TextView detailText= findViewById(R.id.detail_text);
        detailText.setText(message);
        // Runs after setText so the link scan sees the message; only web addresses become links.
        LinkifyCompat.addLinks((TextView) findViewById(R.id.detail_text), Linkify.WEB_URLS);
        TextView datedT= findViewById(R.id.dated);
        datedT.setText(this.dated);
        final TextView links=findViewById(R.id.linktext);
        links.setText(this.link);

        // A null or empty link, or the text "null" that the list also treats as none, hides the view.
        if(this.link==null || this.link.equals("") || this.link.equals("null")){
            links.setVisibility(View.GONE);
        }
        else {
            links.setVisibility(View.VISIBLE);
        }

        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link through ACTION_VIEW only if the network was connected when the
                // screen was created; otherwise it shows a toast.
                if (connected) {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                }
                else {
                    Toast.makeText(AlertActivity.this,"Internet not available!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Runs after the views are filled and on every onCreate, including recreation after
        // rotation, which just writes status "1" again.
        markAlertRead(this.alertId);




    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        // The shared menu's noti item is hidden here, so the home arrow is the item this screen's
        // action bar normally leads to.
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                close();
                return true;

            case R.id.noti:
                openAlertList();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    public void close(){
        finish();
    }
    public void openAlertList(){
        // Finishes this screen before starting the list, so the alert screen does not stay below
        // the list on the back stack.
        finish();
        Intent intent=new Intent(this,AlertListActivity.class);
        startActivity(intent);
    }
    public void sharenow(View v){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,this.title);
        // The app name is joined to the link with no separator, so a link "x" gives the app name
        // directly followed by "x". A fixed phrase and the store address built from
        // getPackageName() follow.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.message+"  \n "+getString(R.string.app_name)+this.link+" एप से - \n https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(sendIntent, "Share with friends!"));
    }
}
