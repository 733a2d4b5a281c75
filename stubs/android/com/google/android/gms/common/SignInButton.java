/*
 * Stand-in for com.google.android.gms.common.SignInButton (play-services-base), whose real
 * version is part of the Google Play services client. This is a stand-in, not the real library.
 *
 * A plain clickable frame holding a "Sign in with Google" label; clicks report this view (so a
 * listener can switch on its id), and setEnabled reaches the label.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    private final TextView label;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(Color.WHITE);
        label = new TextView(context);
        label.setText("Sign in with Google");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setDuplicateParentStateEnabled(true);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
