/*
 * Binds each DirectoryEntry to a card row with office, phone and email. The office is shown as the
 * Spanned from textHelper.toHtml. Phone and email are shown as the text from textHelper.stripHtml,
 * made into links, hidden when empty and copied to the clipboard on a long press.
 */
package com.meldalia.directory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class DirectoryListAdapter extends RecyclerView.Adapter<DirectoryListAdapter.DirectoryViewHolder> {

    Context context;
    List<DirectoryEntry> entries;
    /**
     * Set in onCreateViewHolder, and RecyclerView creates a holder before it binds one, so the
     * field is set by the time onBindViewHolder uses it.
     */
    AppUtils textHelper;

    public DirectoryListAdapter(Context ctx, List<DirectoryEntry> entries) {
        this.context = ctx;
        this.entries = entries;
    }

    @Override
    public void onBindViewHolder(final DirectoryViewHolder holder, int position) {
        DirectoryEntry entry = entries.get(position);


        // Each value is trimmed before conversion, so whitespace around it in the JSON does not
        // reach the screen or the clipboard.
        Spanned valueSpanned  = textHelper.toHtml(entry.getOffice().trim());
        holder.officeView.setText(valueSpanned);

        final String phone =  textHelper.stripHtml(entry.getPhone().trim());
        holder.phoneView.setText(phone);

        final String email = textHelper.stripHtml(entry.getEmail().trim());
        holder.emailView.setText(email);

        // Linkify scans the text already set, so it must come after setText; a later setText would
        // drop the links.
        Linkify.addLinks(holder.emailView, Linkify.EMAIL_ADDRESSES);
        Linkify.addLinks(holder.phoneView, Linkify.PHONE_NUMBERS);

        // Both branches set visibility because holders are reused: a row hidden for an empty email
        // would otherwise stay hidden when bound to an entry that has one.
        if (email.equals("")) {
            holder.emailView.setVisibility(View.GONE);
        } else {
            holder.emailView.setVisibility(View.VISIBLE);
        }

        if (phone.equals("")) {
            holder.phoneView.setVisibility(View.GONE);
        } else {
            holder.phoneView.setVisibility(View.VISIBLE);
        }


        // The listener captures this row's final phone value and is set again on each bind, so a
        // recycled holder copies its current value. Returning true marks the long press as
        // handled.
        holder.phoneView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", phone);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        // Works the same way as the phone listener, copying the stripped email text.
        holder.emailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", email);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();

                return true;
            }
        });



    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        textHelper = new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.single_directory, parent, false);
        return new DirectoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return entries == null ? 0 : entries.size();
    }


    /**
     * Looks up the three text views once per inflated row for reuse across binds.
     */
    public class DirectoryViewHolder extends RecyclerView.ViewHolder {

        TextView officeView;
        TextView phoneView;
        TextView emailView;


        public DirectoryViewHolder(View itemView) {
            super(itemView);
            CardView cv = itemView.findViewById(R.id.card_view1);
            officeView = itemView.findViewById(R.id.office);
            phoneView = itemView.findViewById(R.id.phone);
            emailView = itemView.findViewById(R.id.email);


        }

    }


}
