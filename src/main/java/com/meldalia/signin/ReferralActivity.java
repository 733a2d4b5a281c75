/*
 * Lets the user enter a referral code or skip it, and both paths open RegisterActivity. A code
 * that passes the format check is upper-cased, saved under the "referral" preference and sent as
 * an extra.
 */
package com.meldalia.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.meldalia.R;
import com.meldalia.useful.BaseActivity;
import com.meldalia.util.AppUtils;

public class ReferralActivity extends BaseActivity {

    EditText referralInput;
    AppUtils session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral);

        referralInput = findViewById(R.id.editText);
        session = new AppUtils(ReferralActivity.this);
        Log.d("DEV referal", "Activity");
    }
    /**
     * Accepts a code of at least five characters where the first is a letter and the next four are
     * digits. Characters after the fifth are not checked. For example "a1234x" passes and is saved
     * as "A1234X", while "ab123" fails at the second character. The length test comes first, so
     * charAt never reads past the end.
     */
    public void referral(View view) {

        String code = referralInput.getText().toString();


        if (code.length() >= 5 && Character.isLetter(code.charAt(0)) && Character.isDigit(code.charAt(1))
                && Character.isDigit(code.charAt(2)) && Character.isDigit(code.charAt(3)) && Character.isDigit(code.charAt(4)))
        {
            session.savePref("referral", code.toUpperCase());
            Intent intent = new Intent(ReferralActivity.this, RegisterActivity.class);
            intent.putExtra("referral", code.toUpperCase());
            startActivity(intent);
        }
        else {
            session.showSnackbar(view, "Check Referral Code", ReferralActivity.this, null);
        }

    }
    /**
     * Skipping adds no "referral" extra and leaves any referral preference saved earlier as it
     * was.
     */
    public void skip(View view) {
        Intent intent = new Intent(ReferralActivity.this, RegisterActivity.class);
        startActivity(intent);
    }
}
