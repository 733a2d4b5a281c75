/*
 * Walks the app from its launcher entry to the home screen against a local server, printing each
 * screen's visible texts on the way and saving a PNG of the home screen. Sign-in is driven by
 * handing GoogleSignIn an account and feeding the started sign-in intent back as a RESULT_OK
 * result. The referral and registration screens are passed only when they appear. NATIVE graphics
 * mode and the tall window qualifier let the decor view draw real pixels into the saved image.
 */
package com.meldalia;

import static com.meldalia.AppRobot.follow;
import static com.meldalia.AppRobot.texts;
import static com.meldalia.AppRobot.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in server, launches the LAUNCHER activity under
 * Robolectric with MyApplication, hands the sign-in stand-in an account, follows the screens the app
 * opens up to the home screen, prints what each shows and saves target/home.png.
 * Not a test of its own (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp", application = MyApplication.class)
public class AppLauncher {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The launcher intent comes from the package manager, so the entry screen is whichever
        // activity the manifest marks as LAUNCHER.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldalia");
        Activity screen = AppRobot.launch(launcher);
        show(screen);

        // Advancing the clock by a second lets the first screen's delayed post open the next
        // screen before follow looks for it.
        AppRobot.idleFor(1000);
        screen = follow(screen);
        show(screen);

        GoogleSignIn.handInAccount(new GoogleSignInAccount("launcher-token", "asha.verma@example.org",
                "Asha Verma", "http://127.0.0.1:" + AppRobot.PORT + "/images/asha.png"));
        screen.findViewById(R.id.sign_in_button).performClick();
        // The started sign-in intent is handed back to the screen as its own result with
        // RESULT_OK, so no other activity has to run to finish sign-in.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, signIn);
        screen = follow(screen);
        show(screen);

        // Referral and registration appear only on some runs, so each is handled only when it is
        // the current screen; classes are matched by simple name.
        if (screen.getClass().getSimpleName().equals("ReferralActivity")) {
            screen.findViewById(R.id.skip).performClick();
            screen = follow(screen);
            show(screen);
        }
        if (screen.getClass().getSimpleName().equals("RegisterActivity")) {
            register(screen);
            screen = follow(screen);
        }
        final Activity home = screen;
        show(home);
        // Index 14 of R.array.category is taken as the last tile, so the wait ends once that text
        // shows; the array must hold at least 15 entries or this throws.
        String lastTile = home.getResources().getStringArray(R.array.category)[14];
        waitUntil(() -> String.join(" ", texts(home)).replace('\n', ' ').contains(lastTile));
        // A further half second lets the remaining delayed posts run before the screenshot is
        // taken.
        AppRobot.idleFor(500);
        show(home);
        saveScreenshot(home, new File("target/home.png"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so its texts can be read after a short
        // idle.
        drawer.openDrawer(GravityCompat.START, false);
        AppRobot.idleFor(500);
        System.out.println("== MainActivity, drawer");
        for (String text : texts(home.findViewById(R.id.nav_view))) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    /** Fills the registration form as a user would and submits it. */
    private static void register(Activity screen) {
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Asha Verma");
        ((EditText) screen.findViewById(R.id.editTextPhone)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.editTextVillage)).setText("Malakhera");
        ((Spinner) screen.findViewById(R.id.spinner_district)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.spinner_block)).setSelection(2);
        final Spinner panchayats = screen.findViewById(R.id.spinner_gp);
        // The panchayat spinner fills only after the district and block choices take effect, so
        // the form waits for a non-empty adapter before going on.
        waitUntil(() -> panchayats.getAdapter() != null && panchayats.getAdapter().getCount() > 0);
        screen.findViewById(R.id.datename).performClick();
        // Clicking the date field shows a dialog holding a DatePicker; DatePicker months are
        // zero-based, so month 2 is the third month.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final EditText dob = screen.findViewById(R.id.datename);
        // The date field is filled by the dialog's positive button, possibly on a later turn, so
        // the form waits until it has text.
        waitUntil(() -> dob.getText().length() > 0);
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        show(screen);
        // Submitting starts the next screen, which the caller reaches with follow.
        screen.findViewById(R.id.buttonSubmit).performClick();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    private static void saveScreenshot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view with width or height 0 would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the target directory when it is missing; its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }
}
