/*
 * Robolectric tests drive RegisterActivity through both ways in: MainActivity sending a signed-in
 * user whose profile lacks name, birth date or block, and the Edit Profile button on
 * ProfileActivity. Helpers type into fields, pick spinner positions and idle 10 ms so the
 * selection listeners run, and pickDate sets the date dialog and confirms it. District, block and
 * panchayat form a chain: a district shows or hides the block box, and a block loads panchayats
 * from the server, so each step waits for the one before it. Validation is read back from
 * TextView.getError, from toasts and from the texts on screen.
 */
package com.meldalia;

import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.meldalia.profile.ProfileActivity;
import com.meldalia.signin.RegisterActivity;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Registering and editing the profile: RegisterActivity as MainActivity and ProfileActivity open it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list rather than an exception, so waitUntil can keep
        // polling until the server's list arrives.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    private static void select(Activity screen, int id, int position) {
        spinner(screen, id).setSelection(position);
        // Idling lets the spinner's selection callback run before the test goes on.
        AppRobot.idleFor(10);
    }

    private static void pickDate(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.datename).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRobot.idleFor(10);
    }

    /** A user just signed in, without a profile yet. */
    private static AppUtils newUser(String email) {
        // Only email and name are saved, which leaves the rest of the profile empty.
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        prefs.savePref("email", email);
        prefs.savePref("name", "New User");
        return prefs;
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // Null means the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void newUserIsSentToRegisterAndRegistersWithBlockPanchayatAndBirthDate() {
        AppUtils prefs = newUser("new.user@example.org");
        Activity home = Session.open(MainActivity.class);
        // Home finishes itself at once for a profile that has only email and name.
        assertTrue(home.isFinishing());
        Activity screen = AppRobot.follow(home);
        assertEquals(RegisterActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonSubmit).getVisibility());
        // A new user gets the Submit button and not the extra box.
        assertEquals(View.GONE, screen.findViewById(R.id.extraregbox).getVisibility());

        type(screen, R.id.editTextName, "Neha Kumari");
        type(screen, R.id.editTextPhone, "9812345678");
        type(screen, R.id.editTextVillage, "Dadar");
        // District position 0 shows the block box; position 1 hides it, as a later test checks.
        select(screen, R.id.spinner_district, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blockbox).getVisibility());
        select(screen, R.id.spinner_block, 2);
        Spinner panchayats = spinner(screen, R.id.spinner_gp);
        waitUntil(() -> items(panchayats).size() > 0);
        // The block spinner reports its selection twice, so a second list may still be on its way.
        AppRobot.settle();
        assertEquals(List.of("Bahala", "Dadar", "Gothri", "Umren"), items(panchayats));
        // Position 1 is "Dadar", which is then saved as the panchayat.
        select(screen, R.id.spinner_gp, 1);
        pickDate(screen, 2001, 2, 5);
        assertEquals("05.03.2001", ((EditText) screen.findViewById(R.id.datename)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();

        Activity next = AppRobot.follow(screen);
        assertEquals("Congrats !", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, next.getClass());
        assertFalse(next.isFinishing());
        NavigationView nav = next.findViewById(R.id.nav_view);
        assertEquals(List.of("Neha Kumari", "Student, Alwar"), texts(nav.getHeaderView(0)).subList(0, 2));
        assertEquals("Dadar", prefs.getStringPref("panchayat"));
        assertEquals("05.03.2001", prefs.getStringPref("dob"));
    }

    @Test
    public void editingTheProfileFromProfileUpdatesIt() {
        Session.asha();
        ProfileActivity profile = Session.open(ProfileActivity.class);
        waitUntil(() -> texts(profile).contains("Bahala"));
        Session.tap(profile, "Edit Profile");
        Activity screen = AppRobot.follow(profile);
        assertEquals("Asha Meena", ((EditText) screen.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("14.08.2001", ((EditText) screen.findViewById(R.id.datename)).getText().toString());
        // The saved block is already selected; the panchayat can only be selected once its list
        // has loaded, hence the wait.
        assertEquals("Umren", spinner(screen, R.id.spinner_block).getSelectedItem());
        waitUntil(() -> "Bahala".equals(spinner(screen, R.id.spinner_gp).getSelectedItem()));
        // Editing hides Submit; saving goes through the Update button instead.
        assertEquals(View.GONE, screen.findViewById(R.id.buttonSubmit).getVisibility());

        type(screen, R.id.editTextVillage, "Malakhera");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        Session.tap(screen, "Update");
        // Update returns to MainActivity.
        assertEquals(MainActivity.class.getName(), nextIntent(screen).getComponent().getClassName());
        assertEquals("Updated !", ShadowToast.getTextOfLatestToast());

        ProfileActivity again = Session.open(ProfileActivity.class);
        waitUntil(() -> texts(again).contains("Malakhera"));
    }

    @Test
    public void formRulesShowTheirMessages() {
        newUser("new.user@example.org");
        Activity screen = Session.open(RegisterActivity.class);
        // Each value breaks a rule: "@" in the name, a phone that 9812345678 later passes in place
        // of, and a hyphen and digit in the village, which reuses the name error.
        type(screen, R.id.editTextName, "Neha@Kumari");
        type(screen, R.id.editTextPhone, "5812345678");
        type(screen, R.id.editTextVillage, "Dadar-2");
        select(screen, R.id.spinner_district, 0);
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(screen.getString(R.string.nameerror), error(screen, R.id.editTextName));
        assertEquals(screen.getString(R.string.phoneerror), error(screen, R.id.editTextPhone));
        assertEquals(screen.getString(R.string.nameerror), error(screen, R.id.editTextVillage));
        AppRobot.idleFor(500);
        assertTrue(texts(screen).contains("Please check and try again!"));

        // valid fields ("A. Kumari": one dot), the terms box unticked: nothing is sent
        type(screen, R.id.editTextName, "N. Kumari");
        type(screen, R.id.editTextPhone, "9812345678");
        type(screen, R.id.editTextVillage, "");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // With the fields valid, the errors are gone, and the unticked box holds the form back.
        assertNull(error(screen, R.id.editTextName));
        assertNull(error(screen, R.id.editTextPhone));

        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        AppRobot.idleFor(4000);
        screen.findViewById(R.id.buttonSubmit).performClick();
        AppRobot.idleFor(500);
        // District 0 needs a block, so the submit is refused until one is chosen.
        assertTrue(texts(screen).contains("Please Choose Block"));

        select(screen, R.id.spinner_block, 1);
        // Block position 1 hides the panchayat box, so no panchayat is required and the next
        // missing field is the birth date.
        assertEquals(View.GONE, screen.findViewById(R.id.gpbox).getVisibility());
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Choose Date of Birth!", ShadowToast.getTextOfLatestToast());

        // a reply other than "a" or "c" ("b": no usable email) only shows a toast; another district needs no block
        newUser("");
        screen = Session.open(RegisterActivity.class);
        type(screen, R.id.editTextName, "Neha Kumari");
        type(screen, R.id.editTextPhone, "9812345678");
        select(screen, R.id.spinner_district, 1);
        // This district hides the block box, so no block is needed.
        assertEquals(View.GONE, screen.findViewById(R.id.blockbox).getVisibility());
        pickDate(screen, 2001, 2, 5);
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();
        waitUntil(() -> "Error !".equals(ShadowToast.getTextOfLatestToast()));
        // After that reply no screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the server cannot be reached: the submit says so, and a block's panchayats stop loading
        server.stop();
        screen.findViewById(R.id.buttonSubmit).performClick();
        // With the server stopped, the same submit ends in a plain "Error" toast and the progress
        // bar is hidden.
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        View progress = screen.findViewById(R.id.progressBar);
        assertEquals(View.GONE, progress.getVisibility());
        select(screen, R.id.spinner_district, 0);
        select(screen, R.id.spinner_block, 2);
        // Loading the block's panchayats fails as well and hides the progress bar instead of
        // leaving it spinning.
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void homeSendsToRegisterWhileTheProfileIsIncomplete() {
        // Each key is blanked alone in a fresh full profile, and any one of them empty sends home
        // to RegisterActivity.
        for (String key : new String[]{"name", "dob", "block"}) {
            Session.asha().savePref(key, "");
            Activity home = Session.open(MainActivity.class);
            assertTrue(key, home.isFinishing());
            assertEquals(RegisterActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        }
        // neither phone nor birth date: one registration screen, and no home screen built under it
        AppUtils prefs = Session.asha();
        prefs.savePref("phone", "");
        prefs.savePref("dob", "");
        Activity home = Session.open(MainActivity.class);
        assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so only one registration screen was started although two
        // fields are missing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The grid has no adapter, so home stopped before building its tiles.
        assertNull(((GridView) home.findViewById(R.id.gridview)).getAdapter());
        Session.asha();
        // With a full profile restored, home opens and stays.
        assertFalse(Session.open(MainActivity.class).isFinishing());
    }
}
