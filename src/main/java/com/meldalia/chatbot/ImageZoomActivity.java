/*
 * Shows one image with its title, both taken from the "imglink" and "title" intent extras that
 * ChatBotAdapter sends. The image loads through Glide with a placeholder. The toolbar's up arrow
 * closes the screen, and its share item hands the ImageView and the title to AppUtils.shareImage.
 */
package com.meldalia.chatbot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

public class ImageZoomActivity extends AppCompatActivity {

    String imageLink;
    ImageView imageView;
    Toolbar toolbar;
    String title;
    AppUtils prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs is used only by the share action.
        prefs = new AppUtils(ImageZoomActivity.this);

        setContentView(R.layout.zoom_image);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // A missing extra becomes an empty string, so the title text is blank and Glide gets an
        // empty link.
        imageLink = (extras != null && getIntent().hasExtra("imglink")) ? extras.getString("imglink") : "";
        title = (extras != null && getIntent().hasExtra("title")) ? extras.getString("title") : "";

        imageView = findViewById(R.id.imagezoom);
        TextView titleText = findViewById(R.id.titletext);

        titleText.setText(title);
        Glide.with(ImageZoomActivity.this)
                .load(imageLink)
                .apply(RequestOptions.placeholderOf(R.drawable.place_holder_new))
                .into(imageView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // share_menu supplies the R.id.share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.share:
                // The ImageView itself is passed rather than imageLink.
                prefs.shareImage(imageView, title);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void closeScreen(){
        finish();
    }
}
