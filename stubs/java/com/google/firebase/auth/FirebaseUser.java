/*
 * Stand-in for Firebase Authentication's FirebaseUser: firebase-auth isn't served. See FirebaseAuth.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Holds only name, email and photo; the real FirebaseUser also has getUid.
 */
public class FirebaseUser {
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
