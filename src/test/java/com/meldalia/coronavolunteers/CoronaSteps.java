package com.meldalia.coronavolunteers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.util.AppUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shared steps of the corona tests: the signed-in user and the way into the corona home. */
final class CoronaSteps {

    private CoronaSteps() {
    }

    /** Saves a seed user's prefs as sign-in and registration save them (name holds the uid). */
    static void signIn(String... profile) {
        String[] keys = {"email", "username", "phone", "village", "panchayat", "block", "district", "power", "dob"};
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keys.length; i++) {
            prefs.savePref(keys[i], profile[i]);
        }
        prefs.savePref("name", "uid-" + profile[0]);
    }

    static void signInAsha() {
        signIn("asha.meena@example.com", "Asha Meena", "9876500001", "Bahala", "Bahala", "Umren", "Alwar", "user", "14.08.2001");
    }

    static void signInMohit() {
        signIn("mohit.saini@example.com", "Mohit Saini", "9876500004", "Tehla", "Tehla", "Rajgarh", "Alwar", "editor", "09.07.1998");
    }

    static void signInRavi() {
        signIn("ravi.yadav@example.com", "Ravi Yadav", "9876500002", "Naugaon", "Naugaon", "Ramgarh", "Alwar", "admin", "02.03.1990");
    }

    /** The home screen caches the corona texts; its corona card opens the corona home, which caches the user's volunteer data. */
    static CoronaIndexActivity openCoronaHome() {
        Activity home = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppUtils prefs = new AppUtils(home);
        AppRobot.waitUntil(() -> prefs.loadCoronaItems("CoronaTextSaved") != null);
        home.findViewById(R.id.coronacard).performClick();
        CoronaIndexActivity index = AppRobot.follow(home);
        AppRobot.waitUntil(() -> prefs.loadHomeItems("CoronaDataSavedNEW") != null);
        return index;
    }

    /** Clicks a view and returns the intent of the screen it opens. */
    static Intent click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        return AppRobot.nextIntent(activity);
    }

    /** The list of a screen once it shows at least {@code count} rows (the rows laid out on screen). */
    static RecyclerView list(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        AppRobot.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count && list.getChildCount() > 0);
        return list;
    }

    /** The row at a position of a list, scrolled onto the screen. */
    static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRobot.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the row at a position of a list. */
    static List<String> row(RecyclerView list, int position) {
        return AppRobot.texts(rowView(list, position));
    }

    /** Clicks a view of the row at a position of a list. */
    static void clickRow(RecyclerView list, int position, int id) {
        rowView(list, position).findViewById(id).performClick();
    }

    /** The dialog on screen (the app's dialogs are AppCompat ones). */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
