package com.meldalia;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * The application of the tests (Robolectric takes "Test" + the manifest's application class):
 * MyApplication, after dropping what earlier tests left in static fields of the libraries:
 * their screens from AppCompat's list of live ones (MyApplication and AppUtils switch the night
 * mode, and AppCompat would recreate them in the middle of this test), and FileProvider's roots,
 * which name the files folder of the first test while each test has its own.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field live = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            live.setAccessible(true);
            ((Collection<?>) live.get(null)).clear();
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
