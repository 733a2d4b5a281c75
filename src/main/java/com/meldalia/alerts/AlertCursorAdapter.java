/*
 * Binds each row of the "alerts" table cursor to a list item showing its title, message, date and
 * link, and highlights rows with status "0" using a shimmer view. Tapping a row opens
 * AlertActivity with the row's values as extras. A long press or the delete button asks for
 * confirmation and then deletes the row by _id, and the share button sends a plain-text share.
 * After a successful delete it starts a fresh AlertListActivity, which queries the table again,
 * instead of refreshing this cursor.
 */
package com.meldalia.alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AlertsDbHelper;
import com.meldalia.util.AppUtils;

public class AlertCursorAdapter extends ResourceCursorAdapter{
    /**
     * AlertListActivity passes itself here, so dialogs, toasts and started activities all use that
     * screen.
     */
    Context context;
    public AlertCursorAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
        this.context=context;
    }
    public void confirmDelete(final int id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure you want to delete this entry?");
        alertDialogBuilder.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        AlertsDbHelper dbHelper = new AlertsDbHelper(context);
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // delete returns the number of rows removed, so a value above zero means
                        // the _id existed. For example, deleting an id that is already gone
                        // returns 0 and shows "ERROR".
                        boolean deleted = database.delete("alerts", "_id="+id, null) > 0;
                        if(deleted) {
                            Toast.makeText(context, "DELETED", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                            // The current list activity is not finished, so it stays on the back
                            // stack under the new list.
                            Intent intent = new Intent((context),AlertListActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton("Cancel ",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        final AppUtils preferences=new AppUtils(context);

        // Title, message and a non-null link pass through formatMarkup. Dated is shown as it is
        // stored.
        final CharSequence title=preferences.formatMarkup(cursor.getString(cursor.getColumnIndex("title")));
        final CharSequence message=preferences.formatMarkup(cursor.getString(cursor.getColumnIndex("message")));
        CharSequence linkTemp="";
        // A null link becomes "", so the equals checks below have a value to compare.
        if(cursor.getString(cursor.getColumnIndex("link"))!=null){
            linkTemp=preferences.formatMarkup(cursor.getString(cursor.getColumnIndex("link")));
        }
        final CharSequence link=linkTemp;
        final CharSequence dated=cursor.getString(cursor.getColumnIndex("dated"));
        final int id=cursor.getInt(cursor.getColumnIndex("_id"));
        final String status=cursor.getString(cursor.getColumnIndex("status"));
        final TextView datedt = view.findViewById(R.id.dated);
        final TextView titlet = view.findViewById(R.id.title_text);
        final TextView messaget = view.findViewById(R.id.detail_text);
        final TextView linkt = view.findViewById(R.id.linktext);
        ShimmerFrameLayout shimmershow = view.findViewById(R.id.shimmer_view_container);
        titlet.setText(title);
        messaget.setText(message);
        // Status "0" shows the shimmer. Any other value, such as the "1" written by
        // AlertActivity.markAlertRead, hides it.
        if(status.equals("0")){
            shimmershow.setVisibility(View.VISIBLE);
        }
        else {
            shimmershow.setVisibility(View.GONE);
        }
        datedt.setText(dated);
        linkt.setText(link);
        // A link stored as the text "null" is treated as absent, just like an empty one.
        if(link.equals("") || link.equals("null")){
            linkt.setVisibility(View.GONE);
        }
        else {
            linkt.setVisibility(View.VISIBLE);
        }


        LinearLayout fullalert= view.findViewById(R.id.fullalert);
        fullalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlertActivity.class);
                // String.valueOf turns each CharSequence into a String so AlertActivity can read
                // it with getString. Any styling added by formatMarkup is lost here. The "type"
                // extra is sent as "notnew".
                intent.putExtra("title", String.valueOf(title));
                intent.putExtra("_id",id);
                intent.putExtra("message",String.valueOf(message));
                intent.putExtra("link", String.valueOf(link));
                intent.putExtra("dated", dated);
                intent.putExtra("type", "notnew");
                context.startActivity(intent);
            }
        });
        fullalert.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(id);
                return true;
            }
        });
        Button delb=view.findViewById(R.id.delb);
        Button share=view.findViewById(R.id.share_alert);
        delb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDelete(id);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareAlert(title,message,link);
            }
        });
    }
    /**
     * The subject is the app name. The body puts the title, message and link on separate lines,
     * followed by a fixed phrase and the store address built from the package name.
     */
    public void shareAlert(CharSequence title, CharSequence message, CharSequence link){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+ message +"\n"+link+"\n From - \n https://play.google.com/store/apps/details?id="+context.getPackageName());
        context.startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
    }
}
