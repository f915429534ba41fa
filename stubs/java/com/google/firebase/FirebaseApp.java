// Stand-in for Firebase (firebase-common): the default app. Each Application.onCreate sets it up
// again (Robolectric runs one per test in the same process), so a later call replaces it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // Firebase throws here if the default app already exists.
        defaultApp = new FirebaseApp();
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }
}
