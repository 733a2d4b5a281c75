/*
 * Signs a user in with Google, then with Firebase, then with the app's server, and then moves to
 * the next screen. A stored "email" preference skips all of this and opens MainActivity. Otherwise
 * a button tap launches the Google chooser. onActivityResult hands the account to
 * firebaseAuthWithGoogle, and its success calls fetchUserToken. fetchUserToken gathers profile
 * fields and an instance ID token and passes them to loginToServer. The server reply fills
 * preferences, and navigateAfterLogin picks MainActivity or ReferralActivity. The profile values
 * pass between these callbacks through static fields.
 */
package com.meldalia.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;

public class GoogleSignInActivityNew extends AppCompatActivity implements  View.OnClickListener {

    ProgressBar progressBar;
    Context context;
    /**
     * Request code that matches the result in onActivityResult to the launch in startGoogleSignIn.
     */
    private static final int RC_SIGN_IN = 9001;

    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;

    GoogleSignInClient googleSignInClient;
    Boolean hasInternet = false;
    AppUtils session;
    private SignInButton signInButton;

    /**
     * These fields are static, so every instance shares them. fetchUserToken writes them, and the
     * instance ID callback and loginToServer read them later.
     */
    static String email;
    static String appVersion;
    static String userId;
    static String idToken;
    static String photoUrl;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new AppUtils(this);
        // The equals check below needs getStringPref to return a non-null value.
        String oauthEmail = session.getStringPref("email");
        getString(R.string.newwebhash);

        // finish does not return from onCreate, so the rest of the setup below still runs before
        // the activity closes.
        if (!oauthEmail.equals("")) {
                    Intent intent = new Intent(GoogleSignInActivityNew.this, MainActivity.class);
                    startActivity(intent);
                    finish();
            }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        context = this;

        firebaseAuth = FirebaseAuth.getInstance();

        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);

        progressBar = findViewById(R.id.progressBar);


        // Requesting an ID token for the web client ID lets firebaseAuthWithGoogle build a
        // Firebase credential from the account. requestEmail makes the account carry the address.
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gso.requestIdToken(getString(R.string.default_web_client_id));
        gso.requestEmail();

        googleSignInClient = GoogleSignIn.getClient(this, gso.build());


        // With no connection a dialog appears. Its OK button closes the activity. Cancelling it
        // with back dismisses only the dialog and leaves the sign-in screen open.
        hasInternet = session.isNetworkConnected();
        if (!hasInternet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Check Internet Connectivity!");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", (dialog, which) -> {
                dialog.cancel();
                finish();
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Shows progress and disables the button, so a second tap cannot start another sign-in. Both
     * are restored when the Google or Firebase sign-in or the server login fails.
     */
    private void startGoogleSignIn() {
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
        progressBar.setVisibility(View.VISIBLE);
        signInButton.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A result that is not a success takes the else branch, which undoes the progress bar
            // and the disabled button set by startGoogleSignIn.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                try {
                    firebaseAuthWithGoogle(account);
                } catch (Exception e) {
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GoogleSignInActivityNew.this, "Google Sign In Failed. Try Again.", Toast.LENGTH_SHORT).show();
                signInButton.setEnabled(true);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sign_in_button:
                startGoogleSignIn();
                break;
        }
    }

    /**
     * Reads the signed-in Firebase user's name, email and photo, then asks for the instance ID
     * token asynchronously. loginToServer is called only when that task succeeds. Nothing further
     * happens here when it fails.
     */
    public void fetchUserToken() {
        progressBar.setVisibility(View.VISIBLE);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        photoUrl = "";
        try {
            // Concatenating with "" turns a null display name into the text "null" rather than
            // null. The photo Uri becomes its string form the same way.
            userId = "" + firebaseUser.getDisplayName();
            email = firebaseUser.getEmail();
            photoUrl = "" + firebaseUser.getPhotoUrl();
            // The app version code is sent to the server as devType.
            appVersion = "" + session.getVersionCode();


            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if(task.isSuccessful()){
                        idToken = task.getResult().getToken();

                        // The encoded email overwrites the static field and is passed to
                        // loginToServer. loginToServer in turn hands it to navigateAfterLogin as
                        // the "email" extra.
                        email = session.base64EncodeOrDefault(email);
                        loginToServer(userId, email, photoUrl, idToken, appVersion);
                    }
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Signs in to Firebase with a Google credential. Success continues with fetchUserToken;
     * failure shows a toast and restores the sign-in button.
     */
    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // The null second argument is the access token, which a credential built from a Google ID
        // token does not need.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            fetchUserToken();

                        } else {
                            // If sign in fails, display a message to the user and restore the button.
                            Toast.makeText(GoogleSignInActivityNew.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            signInButton.setEnabled(true);

                        }


                    }
                });
    }

    /**
     * Sends the profile through a new SignInViewModel and observes the reply with this activity as
     * lifecycle owner. The reply list is read by position: element 0 gives the result status and
     * element 1 gives the users. A non-null reply therefore needs at least two elements.
     */
    public void loginToServer(String uid, String email, String photo, String token, String devType) {
        SignInViewModel signInViewModel = new SignInViewModel();
        session = new AppUtils(this);

        signInViewModel.getSignInResult(uid, email, photo, token, devType).observe(this, signInResponses -> {
            if (signInResponses != null) {
                ArrayList<UserProfile2> usersData = signInResponses.get(1).getUsers();
                int noOfusers = 0;
                if (usersData != null && usersData.size() > 0) {
                    noOfusers = usersData.size();
                }
                String signInResult = signInResponses.get(0).getResultStatus();
                Log.d("DEV result", signInResult);
                // Only the first user's email is stored. An empty or missing list leaves the
                // stored email as it was.
                if (noOfusers > 0) {
                    session.savePref("email", usersData.get(0).getEmail());
                }
                session.savePref("name", uid);
                // photoUrl here is the static field set in fetchUserToken, not the photo
                // parameter, although the two carry the same value in this flow.
                session.savePref("photo", photoUrl);

                progressBar.setVisibility(View.GONE);
                session.subscribeToTopic(context);

                if (usersData != null)
                    session.saveUserProfile(usersData);

                navigateAfterLogin(email, signInResult);

            } else {
                // A null body or a network failure reaches this branch; the button is restored for
                // another try.
                Toast.makeText(GoogleSignInActivityNew.this, "Error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                signInButton.setEnabled(true);
            }

        });
    }

    /**
     * Any status other than "a" opens MainActivity, and "a" opens ReferralActivity. The email goes
     * along as the "email" extra. This activity is not finished, so it stays on the back stack.
     */
    public void navigateAfterLogin(String email, String signInResult) {
        Intent intent;
        // signInResult must be non-null here, because equals is called on it.
        if (!signInResult.equals("a")) {
            Log.d("DEV", "go to main");
            intent = new Intent(this, MainActivity.class);
        } else {
            Log.d("DEV", "go to referral");
            intent = new Intent(this, ReferralActivity.class);
        }
        intent.putExtra("email", email);
        startActivity(intent);
    }


}
