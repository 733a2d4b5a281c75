/*
 * Runs the app's start screens under Robolectric with a local StubServer answering network calls:
 * the splash screen's routing, sign-in through a handed-in Google account, and the referral code
 * form. Each test gets a fresh server in startServer, and stopServer stops it and clears the
 * handed-in account. Sign-in is driven by clicking the button, then answering the
 * activity-for-result it starts with the request intent itself as the OK data, so which account
 * GoogleSignIn hands back decides the outcome.
 */
package com.meldalia;

import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.meldalia.signin.GoogleSignInActivityNew;
import com.meldalia.signin.ReferralActivity;
import com.meldalia.signin.RegisterActivity;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start path: splash, Google sign-in against the stand-in server, referral. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the account keeps a later test that hands in none from signing in with this
        // one.
        GoogleSignIn.handInAccount(null);
    }

    /**
     * Class name of the intent's explicit target; an intent without a component makes this throw.
     */
    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensSignInWithoutEmailAndHomeWithOne() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper one second forward so any delayed start of the next screen has
        // happened before nextIntent reads it.
        AppRobot.idleFor(1000);
        assertEquals(GoogleSignInActivityNew.class.getName(), component(nextIntent(splash)));

        // With an email saved, the same splash routes to MainActivity instead of sign-in.
        new AppUtils(RuntimeEnvironment.getApplication()).savePref("email", "asha@example.com");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRobot.idleFor(1000);
        assertEquals(MainActivity.class.getName(), component(nextIntent(splash)));
    }

    /** Taps sign-in and answers the sign-in screen with the account handed in. */
    private static Activity signIn(String email) {
        GoogleSignIn.handInAccount(new GoogleSignInAccount("token-" + email, email, "New User", ""));
        Activity screen = Robolectric.buildActivity(GoogleSignInActivityNew.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The request intent doubles as the result data; the outcome depends on the account handed
        // in above, as signInWithoutAnAccountFails shows with the same intent and no account.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, request);
        return screen;
    }

    @Test
    public void signInOfNewUserSavesProfileAndOpensReferral() {
        Intent next = nextIntent(signIn("new.user@example.org"));
        assertEquals(ReferralActivity.class.getName(), component(next));
        assertEquals("new.user@example.org", new AppUtils(RuntimeEnvironment.getApplication()).getStringPref("email"));
    }

    @Test
    public void signInOfKnownUserOpensHome() {
        Intent next = nextIntent(signIn("asha.meena@example.com"));
        assertEquals(MainActivity.class.getName(), component(next));
    }

    @Test
    public void signInWithoutAnAccountFails() {
        Activity screen = Robolectric.buildActivity(GoogleSignInActivityNew.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, request);
        // The failure is handled in posted work, so the looper is advanced before checking the
        // toast and that the button was enabled again.
        AppRobot.idleFor(100);
        assertTrue(screen.findViewById(R.id.sign_in_button).isEnabled());
        assertEquals("Google Sign In Failed. Try Again.", ShadowToast.getTextOfLatestToast());

        // Firebase refuses the credential (the account was withdrawn): the user may try again
        GoogleSignIn.handInAccount(new GoogleSignInAccount("token-a", "asha.meena@example.com", "Asha Meena", ""));
        screen.findViewById(R.id.sign_in_button).performClick();
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Withdrawing the account after the request started but before its result gives
        // "Authentication failed." rather than the first toast.
        GoogleSignIn.handInAccount(null);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, request);
        AppRobot.idleFor(100);
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.sign_in_button).isEnabled());

        // the server cannot be reached: the login fails and the user may try again
        server.stop();
        Activity offline = signIn("asha.meena@example.com");
        // A refused connection is reported asynchronously, so the test polls for the "Error" toast
        // instead of idling a fixed time.
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offline.findViewById(R.id.sign_in_button).isEnabled());
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void referralTakesALetterAndFourDigits() {
        ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.editText);
        // Five digits with no leading letter are refused: nothing is started.
        code.setText("12345");
        screen.findViewById(R.id.referral).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        code.setText("k1234");
        screen.findViewById(R.id.referral).performClick();
        assertEquals(RegisterActivity.class.getName(), component(shadowOf(screen).getNextStartedActivity()));
        // The lower-case k is saved upper-cased, as K1234.
        assertEquals("K1234", new AppUtils(screen).getStringPref("referral"));
    }
}
