/*
 * Fetches a certificate image for one test, shows it, and lets the user save or share it. onCreate
 * sends the test id and encoded email to the API, builds the image URL from the reply and loads it
 * with Glide into certImage, showing the button row only once the image is ready. Saving writes
 * the displayed bitmap into the public Downloads folder, records the file in certFile, has the
 * media scanner index it and offers to open it. Sharing hands the image to prefsHelper for a URI
 * and starts a send chooser; both actions read the image from certImage.
 */
package com.meldalia.tests;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.GlideException;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificateActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils prefsHelper;
    /**
     * certUrl is set from the API response in onCreate; testId comes from the intent as a string
     * and is also appended to saved file names.
     */
    String certUrl,testId;
    String userEmail;
    ImageView certImage;

    ProgressBar progressBar;
    LinearLayout buttonLayout;
    /**
     * Set by saveCertificate and read by the Open button of the download dialog, which is shown
     * only after a successful write.
     */
    File certFile;

    public void saveCertificate(ImageView imageView, String cName) {

        // The name joins a fixed prefix, the date string from formatCurrentDate and the test id,
        // so a second save with the same date string and test overwrites the earlier file.
        String certName = "meldalia_" + prefsHelper.formatCurrentDate("ddmmyyyyy") + cName + ".png";
        // Requires certImage to hold a BitmapDrawable; any other drawable fails the cast, and an
        // empty ImageView gives a NullPointerException.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                certName);
        certFile = file;
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            // The scan broadcast makes gallery apps list the new file; this and the dialog run
            // only after the write succeeded, since an exception jumps to the catch blocks, which
            // only print the stack trace.
            scanMediaFile(this, Uri.fromFile(file));
            showDownloadDialog(this);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void scanMediaFile(Context context, Uri photoUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * Saves straight away only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it only
     * requests the permission with request code 1 and does not save in this call.
     */
    public void clickdownload(View view) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale check is false before any request and true after an earlier denial,
            // which decides only whether the toast is shown; both branches make the same request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                // Denied once before: ask again, and say why.
                Toast.makeText(this, "Allow storage to save the certificate.", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        } else {
            saveCertificate(certImage, testId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prefsHelper = new AppUtils(this);
        userEmail = prefsHelper.getStringPref("email");
        // Only the result of base64EncodeOrDefault, not the raw stored email, is sent to
        // getCertLink with the test id.
        String encodedEmail = prefsHelper.base64EncodeOrDefault(userEmail);
        Bundle bundle = getIntent().getExtras();
        // Extras are read as strings because PreTestActivity.certificate puts them as "" + id;
        // hasExtra is checked first, so bundle is used only when the extra exists, otherwise
        // testid defaults to "1".
        testId = getIntent().hasExtra("testid") ? bundle.getString("testid") : "1";
        String testCatId = getIntent().hasExtra("testcatid") ? bundle.getString("testcatid") : "1";
        String testCatName = getIntent().hasExtra("testcatname") ? bundle.getString("testcatname") : "";
        certImage = findViewById(R.id.cert);
        progressBar = findViewById(R.id.progressBar4);
        buttonLayout = findViewById(R.id.buttons);
        // The button row stays hidden until Glide reports the image ready, so its buttons never
        // act on an empty ImageView.
        buttonLayout.setVisibility(View.GONE);
        androidx.swiperefreshlayout.widget.CircularProgressDrawable circularProgress = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(this);
        circularProgress.setStrokeWidth(5f);
        circularProgress.setCenterRadius(30f);
        circularProgress.start();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<okhttp3.ResponseBody> call = apiInterface.getCertLink(testId, encodedEmail);
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    String apodJson = "";
                    if (response.body() != null) {
                        // string() reads the whole body and may be called only once. A null body,
                        // as for a non-2xx status, leaves apodJson empty, so nothing loads and the
                        // progress bar stays.
                        apodJson = response.body().string();
                    }
                    if (!apodJson.equals("")) {
                        // The body text is used as a file name under certs/certdir/ of the base
                        // URL decoded from R.string.newwebhash; a body of cert.png gives base +
                        // "certs/certdir/cert.png".
                        certUrl = prefsHelper.base64DecodeOrDefault(getString(R.string.newwebhash)) + "certs/certdir/" + apodJson;
                        Log.d("MIK LINK:", certUrl);
                        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(CertificateActivity.this).load(certUrl);
                        requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                buttonLayout.setVisibility(View.VISIBLE);
                                // Returning false leaves Glide to put the drawable into certImage
                                // as usual; the listener only swaps the progress bar for the
                                // buttons.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                // On failure the progress bar stays and the buttons stay hidden;
                                // returning false lets Glide run its normal failure handling on
                                // the target.
                                return false;
                            }
                        });
                        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is
                        // decoded at full size in ARGB_8888, and that full bitmap is what
                        // saveCertificate later writes out.
                        requestBuilder.format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).override(Integer.MIN_VALUE).into(certImage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                // Called for network or conversion failures only; HTTP error statuses arrive in
                // onResponse instead.
                Toast.makeText(CertificateActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });

        Button button = findViewById(R.id.sharebutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCertificate(certImage, CertificateActivity.this);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        // The notification item is hidden on this screen, leaving the up arrow as the visible
        // action handled below.
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.noti) {
            new AppUtils(this).startActivityNewTask(this, AlertListActivity.class);
            return true;
        }
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeScreen() {
        finish();
    }


    /**
     * Reads certFile, so it must run only after saveCertificate has written that file.
     */
    public void showDownloadDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Downloaded!");
        builder.setMessage("Do you want to open and share it.");
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                // setType clears any data, which does no harm here because setDataAndType below
                // sets the URI and type together.
                shareIntent.setType("image/*");
                Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(CertificateActivity.this.
                                getApplicationContext(),
                        getPackageName() + ".provider", certFile) :
                        Uri.fromFile(certFile);
                shareIntent.setDataAndType(photoURI, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Open Certificate!"));
            }
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    public void shareCertificate(ImageView imageView, Context context) {
        try {
            // saveBitmapToUri turns the displayed image into a URI; on null nothing is shared, and
            // any exception is caught and dropped without telling the user.
            Uri bmpUri = prefsHelper.saveBitmapToUri(imageView);
            if (bmpUri != null) {
                // Construct a ShareIntent with link to image
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT," \n I have earned a Certificate on Yuva Shakti App- \n "+"https://play.google.com/store/apps/details?id=com.meldalia"+"\n");
                shareIntent.setType("image/*");
                // Launch sharing dialog for image
                context.startActivity(Intent.createChooser(shareIntent, "Share Now!"));

            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
