/*
 * Stand-in for Firebase Authentication's AuthResult: firebase-auth isn't served, and sign-in services can't be
 * had here. See FirebaseAuth.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
