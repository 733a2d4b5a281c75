/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the file is first created,
 * builds one alerts table with an autoincrementing id, a required title and message, and optional
 * text columns for link, type, date and status.
 */
package com.meldalia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlertsDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DBNAME = "alwarshakti.db";

    public AlertsDbHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this statement run without error when the table is already
            // present.
            String CREATEANNOUNCEMENTS = "CREATE TABLE IF NOT EXISTS alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT NOT NULL, message TEXT NOT NULL, link TEXT, type TEXT, dated TEXT, status TEXT" +
                    ");";

            db.execSQL(CREATEANNOUNCEMENTS);
        } catch (Exception e) {

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
