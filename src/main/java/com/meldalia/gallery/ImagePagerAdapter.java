/*
 * Pages through gallery images, loading each into a zoomable view and letting the user share the
 * shown picture. instantiateItem returns the inflated page itself as its key, so isViewFromObject
 * compares by equality and destroyItem removes that same view. Sharing writes the view's current
 * bitmap to a PNG file in app storage, turns it into a content URI through a FileProvider and
 * hands it to the system chooser.
 */
package com.meldalia.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GalleryItem> items;
    AppUtils appHelper;


    public ImagePagerAdapter(Context context, List<GalleryItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Re-created for each page and kept in the shared field; it is needed here only to decode
        // the file name.
        appHelper = new AppUtils(context);

        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        final GalleryItem galleryItem = items.get(position);
        ZoomImageView zoomImage = imageLayout.findViewById(R.id.zommimage);

        String categoryUrl = AppUtils.decodeBase64(context.getString(R.string.newwebhash)) + "gallery/";
        String galleryImage = categoryUrl + appHelper.base64DecodeOrDefault(galleryItem.getImage());

        Glide.with(context).load(galleryImage).into(zoomImage);

        container.addView(imageLayout, 0);

        imageLayout.findViewById(R.id.sharebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Clicked" + galleryImage, Toast.LENGTH_SHORT).show();
                // Shares whatever bitmap the view holds at tap time, so a tap before the image has
                // loaded shares nothing.
                shareImage(zoomImage);
            }
        });

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // With a null state and an empty restore, the pager keeps no adapter state across
        // recreation.
        return null;
    }

    public void shareImage(ImageView imageView) {
        try {
            Uri bitmapUri = saveBitmapToUri(imageView);
            // A null URI means no bitmap was available, and the share is skipped without notice.
            if (bitmapUri != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                share.putExtra(Intent.EXTRA_TEXT, " \n From Yuva Shakti App- \n https://play.google.com/store/apps/details?id=com.meldalia\n");
                share.setType("image/*");
                context.startActivity(Intent.createChooser(share, "Share Now!"));
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public Uri saveBitmapToUri(ImageView imageView) {
        Uri uri = null;
        // No drawable yet, or one that is not a BitmapDrawable, gives null instead of a file.
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return uri;
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        try {
            // The timestamp in the name gives each share its own file, so earlier shares are not
            // overwritten.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority must match a declared FileProvider whose paths cover this directory,
            // or getUriForFile throws IllegalArgumentException, which passes this catch and
            // reaches the one in shareImage.
            uri = FileProvider.getUriForFile(context, "com.meldalia.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

}
