/*
 * Test helpers that seed the shared preferences with a signed-in user and drive screens by their
 * visible text. save clears the preferences and writes one fixed set of keys, and asha and sunita
 * call it with two sample profiles. open launches a screen through AppRobot, and tap presses a
 * view on it, then runs the main looper briefly so posted work has happened before the caller
 * checks the result.
 */
package com.meldalia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldalia.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Signs a seed user in as GoogleSignInActivityNew and RegisterActivity leave the prefs. */
final class Session {

    private Session() {
    }

    /** Opens a screen as the system would (AppRobot.launch, so AppRobot.closeAll destroys it). */
    static <T extends Activity> T open(Class<T> type) {
        return AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Taps what shows exactly this text on screen (its nearest clickable view: a button, a row). */
    static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every view whose text contains the given text, ignoring case,
        // so the next line keeps only shown views whose text is exactly equal; with none left,
        // get(0) throws and the test fails there.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || !((TextView) v).getText().toString().equals(text));
        View view = found.get(0);
        // The match is often a label inside a row or button, so the loop climbs through parents
        // until one accepts clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRobot.idleFor(100);
    }

    static AppUtils asha() {
        return save("asha.meena@example.com", "Asha Meena", "Asha Meena", "Female", "Student", "Bahala", "Bahala",
                "Umren", "Alwar", "9876500001", "14.08.2001", "user");
    }

    static AppUtils sunita() {
        return save("sunita.sharma@example.com", "Sunita Sharma", "", "Female", "Homemaker", "", "", "Alwar City",
                "Alwar", "9876500003", "21.11.1995", "user");
    }

    static AppUtils save(String email, String name, String username, String gender, String occupation, String village,
                         String panchayat, String block, String district, String phone, String dob, String power) {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        // Clearing first keeps keys from a user saved earlier in the same test from surviving;
        // sunita then stores empty strings for username, village and panchayat rather than leaving
        // them unset.
        prefs.clearPrefs();
        String[] keys = {"email", "name", "username", "gender", "occupation", "village", "panchayat", "block",
                "district", "phone", "dob", "power", "jobstatus"};
        String[] values = {email, name, username, gender, occupation, village, panchayat, block, district, phone, dob,
                power, "1"};
        // keys and values pair by index, thirteen entries each, and jobstatus is always saved as
        // "1" whatever the profile.
        for (int i = 0; i < keys.length; i++) {
            prefs.savePref(keys[i], values[i]);
        }
        return prefs;
    }
}
