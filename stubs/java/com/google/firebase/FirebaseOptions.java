// Stand-in for Firebase (firebase-common): the options the app is set up with; none is kept.
package com.google.firebase;

public final class FirebaseOptions {
    private FirebaseOptions() {
    }

    public static final class Builder {
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        /**
         * Firebase's build throws when no application id is set; this one never checks.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}
