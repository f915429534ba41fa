/*
 * Application setup: applies the stored app language, sets the default Calligraphy font, and
 * initializes Firebase with explicit options.
 */
package com.taltator.flitrack.vts.extra;

import android.app.Application;
import android.content.res.Configuration;

import com.taltator.tracknsync.vts.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class VTSApplication extends Application {

    /**
     * Holds "en" until onCreate replaces it with the stored language.
     */
    private String language = "en";


    public void applyLanguage() {
        try {
            // Only a locale that AppUtils reports as available is applied; any failure is printed
            // and the current locale is kept.
            if (AppUtils.isAvailableLocale(language))
                new LocaleHelper().setLocale(this, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language read in onCreate, so a language saved later is not picked up
        // until the process restarts.
        applyLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        language = AppPreferences.getInstance(getApplicationContext()).getAppLanguage();
        applyLanguage();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("Roboto_Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        com.google.firebase.FirebaseApp.initializeApp(
                this, new com.google.firebase.FirebaseOptions.Builder()
                        .setApplicationId("0")
                        .build());

    }

}
