/*
 * Renders each Note into one list item: every block view is hidden first, then the one matching
 * the decoded type is filled and shown. "mheading", "h1", "quote", "para" and "url" fill text
 * views, and "url" also adds links. "img" loads an image with Glide from a decoded base address
 * plus "images/", and any other type falls back to the paragraph view. A "button" note shows a
 * button until the "policemitravalue" preference is "clicked". Pressing the button sends the
 * stored email through Retrofit. An answer of "a" or "c" hides the button, shows h111View and
 * stores "clicked". The preferences helper is created in onCreateViewHolder, so binding relies on
 * a holder having been created first.
 */
package com.meldalia.anotes;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
    private List<Note> notes;
    private Context context;
    private String userId;
    private String email;
    private AppUtils preferences;
    public NotesAdapter(Context context, List<Note> notes) {
        this.context = context;
        this.notes = notes;
        this.userId = userId;
    }
    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created again for each new holder. Binding and the network callback use whichever
        // instance is current.
        preferences = new AppUtils(context);
        View view= LayoutInflater.from(context).inflate(R.layout.notes,parent,false);
        return new NoteViewHolder(view);
    }
    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        Note note=notes.get(position);
        // Stored in a field that the button listener reads when tapped, so a click sends the email
        // from the latest bind.
        email = preferences.getStringPref("email");
        // Holders are reused, so every block view is hidden first. Otherwise a view shown for an
        // earlier note type would stay visible.
        holder.mheadingView.setVisibility(View.GONE);
        holder.h1View.setVisibility(View.GONE);
        holder.paraView.setVisibility(View.GONE);
        holder.quoteView.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        holder.h111View.setVisibility(View.GONE);
        // The decoded type picks the single view to show. For example, a note whose type decodes
        // to "quote" fills and shows only quoteView.
        if(!preferences.base64DecodeOrDefault(note.getType()).equals("button")){

            if(preferences.base64DecodeOrDefault(note.getType()).equals("mheading")){
                holder.mheadingView.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.mheadingView.setVisibility(View.VISIBLE);
            }
            else if(preferences.base64DecodeOrDefault(note.getType()).equals("h1")){
                holder.h1View.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.h1View.setVisibility(View.VISIBLE);
            }
            else if(preferences.base64DecodeOrDefault(note.getType()).equals("quote")){
                holder.quoteView.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.quoteView.setVisibility(View.VISIBLE);
            }
            else if(preferences.base64DecodeOrDefault(note.getType()).equals("img")){
                // The address is the decoded newwebhash resource, then "images/", then the decoded
                // content. For example, content that decodes to "a.png" becomes the base address
                // followed by "images/a.png".
                String imgurl=preferences.base64DecodeOrDefault(context.getResources().getString(R.string.newwebhash))+"images/"+
                        preferences.base64DecodeOrDefault(note.getContent());
                Glide.with(context).load(imgurl).into(holder.imageView);
                holder.cardView.setVisibility(View.VISIBLE);
            }
            else if(preferences.base64DecodeOrDefault(note.getType()).equals("para")){
                holder.paraView.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.paraView.setVisibility(View.VISIBLE);
            }
            else if(preferences.base64DecodeOrDefault(note.getType()).equals("url")){
                holder.h1View.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.h1View.setVisibility(View.VISIBLE);
                // Linkify.ALL turns web addresses, email addresses and phone numbers in the text
                // into tappable links.
                Linkify.addLinks(holder.h1View, Linkify.ALL);
            }
            else {
                holder.paraView.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.paraView.setVisibility(View.VISIBLE);
            }
        }
        else {
            //button is type
            if (!preferences.getStringPref("policemitravalue").equals("clicked")) {
                holder.button.setText(preferences.base64DecodeOrDefault(note.getContent()));
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setOnClickListener(view -> {
                    sendPoliceMitraData(email,holder.button,holder.h111View);
                });
            } else {
                holder.button.setVisibility(View.GONE);
                holder.h111View.setVisibility(View.GONE);
            }
        }
    }
    public void sendPoliceMitraData(String email,Button button,TextView receivedText) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.policemitradata(email);
        // Retrofit on Android runs these callbacks on the main thread, so the views passed in can
        // be changed directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body leaves "", which goes to the last branch and shows the button
                    // again.
                    String postDataStatus = "";
                    if (response.body() != null) {
                        postDataStatus = response.body().string();
                    }
                    // "a" and "c" lead to the same result: the button is hidden, h111View is shown
                    // and "clicked" is saved. The two branches only change views and save in a
                    // different order.
                    if (postDataStatus.equals(new String("a"))) {
                        button.setVisibility(View.GONE);
                        receivedText.setVisibility(View.VISIBLE);
                        preferences.savePref("policemitravalue", "clicked");

                    } else if (postDataStatus.equals(new String("c"))) {
                        preferences.savePref("policemitravalue", "clicked");
                        button.setVisibility(View.GONE);
                        receivedText.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                        receivedText.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    // If reading the body fails, the stack trace is printed and the views are left
                    // as they were.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // no list when the server answered without a body
        if (this.notes == null) {
            return 0;
        }
        return this.notes.size();
    }
    /**
     * Looks up each block view once per holder so binding does not search the item layout again.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView mheadingView;
        TextView h1View;
        TextView h111View;
        TextView paraView;
        TextView quoteView;
        Button button;
        ImageView imageView;
        CardView cardView;
        public NoteViewHolder(View itemView) {
            super(itemView);
            TextView titleView =itemView.findViewById(R.id.title);
            mheadingView = itemView.findViewById(R.id.mheading);
            h1View =  itemView.findViewById(R.id.h1);
            paraView =  itemView.findViewById(R.id.para);
            quoteView =  itemView.findViewById(R.id.quote);
            imageView =  itemView.findViewById(R.id.imageView);
            cardView=itemView.findViewById(R.id.cardview);
            button=itemView.findViewById(R.id.button);
            h111View=itemView.findViewById(R.id.h111);
        }
    }
}
