/*
 * Makes the given language code the process-wide default Locale, then applies it to the context's
 * Resources through a copied configuration, so text looked up through those Resources afterwards
 * comes from that language.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the app's resources to the chosen language. */
public class LocaleHelper {

    public void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
