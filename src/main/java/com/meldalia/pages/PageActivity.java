/*
 * Displays one cached page. onCreate reads the page list stored in preferences under
 * pagelist<pagekey>_<pagescatid>_<versionCode>, uses IdFilter to pick the entry whose decoded id
 * equals the "itemnum" extra, and fills the heading, date, HTML body, image and the optional
 * gallery and form buttons from its base64-encoded fields. If nothing matches, it opens
 * PagesListActivity and finishes. The options menu then reads the statics set in onCreate to
 * decide whether the like and edit items are shown. Its items open AddPageActivity for editing,
 * share through a chooser, or send a like request whose success is remembered in preferences.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.meldalia.R;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageActivity extends AppCompatActivity {
    /**
     * These are rewritten on each onCreate and read later by onCreateOptionsMenu and by the like
     * callback.
     */
    static String pageKey;
    static int itemNum;
    static int pageId;
    static String userEmail;
    static String pageAuthor;
    static String userPower;
    static String imageUrl;
    static String webHashKey;

    int pagesCatId;
    Menu optionsMenu;
    AppUtils helper;
    PageItem currentPage;
    List<PageItem> listPages;
    Toolbar toolbar;
    Context appContext;
    TextView headingView;
    TextView dateView;
    TextView detailView;
    ImageView imageView;
    MaterialButton galleryButton, formButton;

    /**
     * Trims the string and removes every literal <p> and </p>; for example, "
     * <p>Hi</p><p>there</p> " becomes "Hithere". Tags with attributes, such as <p class=x>, stay
     * in place.
     */
    static String stripParagraphTags(String html) {
        html = html.trim();
        html = html.replaceAll("<p>", "");
        html = html.replaceAll("</p>", "");
        return html;
    }

    /**
     * Returns null when nothing is stored under key, and onCreate then takes the redirect path.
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
        closePage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        // Without extras, pageKey is "1", itemNum is 1 and pagesCatId keeps the int default 0,
        // which becomes part of the cache key.
        pageKey = "1";
        itemNum = 1;
        if (bundle != null) {
            if (getIntent().hasExtra("pagekey")) {
                pageKey = bundle.getString("pagekey");
            }
            if (getIntent().hasExtra("itemnum")) {
                itemNum = bundle.getInt("itemnum");

            }
            if (getIntent().hasExtra("pagescatid")) {
                pagesCatId = bundle.getInt("pagescatid");
            }
        }



        // Key "11" selects the message layout, so both layouts must contain every view looked up
        // below.
        if (pageKey!= null && pageKey.equals("11")) {
            setContentView(R.layout.activity_message);
        }else{
            setContentView(R.layout.page);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        headingView = findViewById(R.id.heading);
        headingView.setText("");
        dateView = findViewById(R.id.date);
        dateView.setText("");
        detailView = findViewById(R.id.detail);
        detailView.setText("");
        imageView = findViewById(R.id.pageimg);

        ProgressBar progressBar = findViewById(R.id.progressBar);


        galleryButton = findViewById(R.id.gallerybutton);
        formButton = findViewById(R.id.formbutton);

        // pageKey is 1-based, so key "3" gives index 2 into the category titles. An empty key
        // leaves position at 1, and a non-numeric key makes parseInt throw.
        int position = 1;
        if (!pageKey.equals("")) {
            position = Integer.parseInt(pageKey) - 1;
        }

        // Keys 1 to 6 take their toolbar title from R.array.category, which therefore needs at
        // least six entries; higher keys, including "11", show the app name.
        if (position < 6) {
            Resources res = getResources();
            String[] title = res.getStringArray(R.array.category);
            getSupportActionBar().setTitle(title[position]);
        } else {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        helper = new AppUtils(this);
        webHashKey = getString(R.string.newwebhash);
        userEmail = helper.getStringPref("email");
        userPower = helper.getStringPref("power");

        listPages = loadPageList("pagelist" + pageKey + "_" + pagesCatId + "_" + helper.getVersionCode());
        List<PageItem> outputList = null;
        if (listPages != null)
            outputList = (new IdFilter()).filterById(itemNum, listPages);


        // A missing cache or no entry with id itemNum sends the user to the list for this
        // category, and the view-filling branch below is skipped.
        if (outputList == null || outputList.size() <= 0) {
            Intent intent = new Intent(this, PagesListActivity.class);
            intent.putExtra("pagekey", pageKey);
            startActivity(intent);
            finish();

        } else {
            // When several entries share the id, the first in cache order is shown.
            currentPage = outputList.get(0);
            headingView.setText(helper.formatMarkup(helper.stripHtml(helper.base64DecodeOrDefault(currentPage.getPageTitle()))));
            // The decoded id must be numeric; it keys the like request and the likedpage<id>
            // preference.
            pageId = Integer.parseInt(helper.base64DecodeOrDefault(currentPage.getId()));
            pageAuthor = helper.base64DecodeOrDefault(currentPage.getAddedBy());
            dateView.setText(helper.base64DecodeOrDefault(currentPage.getDated()));

            // Paragraph tags are stripped before toHtml renders the body, and Linkify then makes
            // bare web URLs in the text clickable.
            String content = stripParagraphTags(helper.base64DecodeOrDefault(currentPage.getContent()));
            detailView.setText(helper.toHtml(content));
            Linkify.addLinks(detailView, Linkify.WEB_URLS);


            String domImageUrl = AppUtils.decodeBase64(webHashKey) + "images/";

            boolean isFullURL = helper.base64DecodeOrDefault(currentPage.getPageImage()).startsWith("http://")
                    || helper.base64DecodeOrDefault(currentPage.getPageImage()).startsWith("https://");

            imageUrl = isFullURL ? helper.base64DecodeOrDefault(currentPage.getPageImage())
                    : domImageUrl + helper.base64DecodeOrDefault(currentPage.getPageImage());

            // An empty image field skips Glide and leaves imageView at its layout visibility.
            // Otherwise the placeholder shows until the download completes.
            if (!"".equals(helper.base64DecodeOrDefault(currentPage.getPageImage()))) {

                com.bumptech.glide.Glide.with(this)
                        .load(imageUrl)
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.place_holder_new))
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }

            //Show Gallery, if assigned
            galleryButton.setVisibility(View.GONE);
            // The button appears only for a non-empty gallery id, and that id must parse as an int
            // when tapped; the title sent along is the app name, not the page title.
            if (helper.base64DecodeOrDefault(currentPage.getGalleryId()) != null && !helper.base64DecodeOrDefault(currentPage.getGalleryId()).equals("")) {
                galleryButton.setVisibility(View.VISIBLE);
                galleryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PageActivity.this, GalleryActivity.class);
                        intent.putExtra("gallerycatid", Integer.parseInt(helper.base64DecodeOrDefault(currentPage.getGalleryId())));
                        intent.putExtra("gallerytitle", getString(R.string.app_name));
                        startActivity(intent);
                    }
                });
            }

            //Show Form, if assigned
            formButton.setVisibility(View.GONE);
            // The button is labelled with getTitle(), a different field from the getPageTitle()
            // used for the heading, and opens FormActivity with the decoded form link.
            if (helper.base64DecodeOrDefault(currentPage.getFormLink()) != null && !helper.base64DecodeOrDefault(currentPage.getFormLink()).equals("")) {
                formButton.setVisibility(View.VISIBLE);
                formButton.setText(helper.base64DecodeOrDefault(currentPage.getTitle()));
                formButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PageActivity.this, FormActivity.class);
                        intent.putExtra("formlink", helper.base64DecodeOrDefault(currentPage.getFormLink()));
                        startActivity(intent);
                    }
                });
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so likePage can swap the like icon later.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_page_single, menu);

        // A prior successful like stored "liked" under likedpage<pageId>; the icon is then filled
        // and the item disabled so it cannot be liked again.
        String isLiked = helper.getStringPref("likedpage" + pageId);

        if (pageKey.equals("11")) {
            menu.findItem(R.id.like).setVisible(false);
        }
        if (isLiked.equals("liked")) {
            menu.findItem(R.id.like)
                    .setIcon(R.drawable.ic_like_fill);
            menu.findItem(R.id.like).setEnabled(false);
        }

        // Admins and superadmins may edit any page, while an editor may edit only pages whose
        // decoded addedBy equals their stored email. matches requires the whole string to equal
        // one of the two words, so "admins" does not match.
        if (userPower.matches("admin|superadmin")) {
            menu.findItem(R.id.edit).setVisible(true);
        } else if (userPower.equals("editor") && userEmail.equals(pageAuthor)) {

            menu.findItem(R.id.edit).setVisible(true);
        } else {
            menu.findItem(R.id.edit).setVisible(false);
        }
        // The add-page item is always hidden on this screen.
        menu.findItem(R.id.add_page).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                openEditor();
                return true;
            case R.id.add_page:
                openAddPage();
                return true;
            case R.id.share:
                sharePage();
                return true;
            case R.id.like:
                likePage(pageId);
                return true;
            case android.R.id.home:
                closePage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void openEditor() {
        Intent intent = new Intent(this, AddPageActivity.class);
        intent.putExtra("pagekey", pageKey);
        intent.putExtra("pagescatid", pagesCatId);
        // The index lets AddPageActivity prefill from the same cached list. indexOf finds it
        // because currentPage is the very object IdFilter took from listPages.
        intent.putExtra("pos", listPages.indexOf(currentPage));
        startActivity(intent);
    }

    public void openAddPage() {
        Intent intent = new Intent(this, AddPageActivity.class);
        intent.putExtra("pagekey", pageKey);
        intent.putExtra("pos", 0);
        startActivity(intent);
    }

    public void closePage() {
        finish();
    }

    public void sharePage() {
        try {

            String detailPlain = "" + helper.toHtml(helper.base64DecodeOrDefault(currentPage.getContent()));

            Uri photoURI = saveShareImage(imageView);
            if (photoURI != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, helper.formatMarkup(helper.base64DecodeOrDefault(currentPage.getPageTitle())));
                shareIntent.putExtra(Intent.EXTRA_TITLE, helper.formatMarkup(helper.base64DecodeOrDefault(currentPage.getPageTitle())) + "\n" + detailPlain + "");
                // This grants the receiving app write access to the shared content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, helper.formatMarkup(helper.base64DecodeOrDefault(currentPage.getPageTitle())) + "\n" + detailPlain + " \n Find more details at- \n https://play.google.com/store/apps/details?id=com.meldalia" + "\n");
                shareIntent.setType("image/*");

                startActivity(Intent.createChooser(shareIntent, "Share Now!"));
            } else {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/html");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, helper.formatMarkup(helper.base64DecodeOrDefault(currentPage.getPageTitle())));
                shareIntent.putExtra(Intent.EXTRA_TEXT, detailPlain + " \n Find more details at- \n https://play.google.com/store/apps/details?id=com.meldalia" + "\n");
                startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The icon is filled at once, before the server answers. A reply body of exactly "a" stores
     * likedpage<id> = "liked" so later menus show the item disabled, and any other body restores
     * the empty icon. A network failure only shows a toast and leaves the icon filled.
     */
    public void likePage(final Integer pageId) {

        optionsMenu.findItem(R.id.like)
                .setIcon(R.drawable.ic_like_fill);


        ApiClient.getClient().create(ApiInterface.class).likePageApi(pageId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit gives a null body for a non-success status; that is treated as an
                    // empty reply, so the icon is restored.
                    String resp = response.body() != null ? response.body().string() : "";
                    if (resp.equals("a")) {
                        helper.savePref("likedpage" + String.valueOf(pageId), "liked");
                    } else {
                        optionsMenu.findItem(R.id.like)
                                .setIcon(R.drawable.ic_like);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(appContext, "Failed", Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * Returns null unless the image view holds a BitmapDrawable and the file is written. It saves
     * a PNG named with the current millisecond time into the app's external pictures directory and
     * returns a content URI from the app's FileProvider authority; PNG is lossless, so the quality
     * value 90 has no effect.
     */
    public Uri saveShareImage(ImageView imageViewFrom) {
        Uri photoURI = null;
        if (imageViewFrom.getDrawable() instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageViewFrom.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();

            try {
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                photoURI = FileProvider.getUriForFile(this, "com.meldalia.provider", file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photoURI;
    }

    public interface PageFilter {
        List<PageItem> filterById(int id, List<PageItem> listPages);

    }

    public class IdFilter implements PageFilter {

        @Override
        public List<PageItem> filterById(int id, List<PageItem> listPages) {
            List<PageItem> filteredPages = new ArrayList<>();
            for (PageItem page : listPages) {
                if (helper.base64DecodeOrDefault(page.getId()) != null)
                    if (Integer.parseInt(helper.base64DecodeOrDefault(page.getId())) == id)
                        filteredPages.add(page);

            }
            return filteredPages;
        }

    }

}
