package com.meldalia.useful;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen. closeScreen() finishes the screen; subclasses may override it.
 */
public class BaseActivity extends AppCompatActivity {

    public void closeScreen() {
        finish();
    }
}
