package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (not served here), under the names the callers write.
 * Keeps the values in memory under their paths ("a/b/c").
 */
public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    final Map<String, Object> mValues = new HashMap<>();

    /** The default database (getInstance). */
    public static synchronized FirebaseDatabase b() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** A reference to the root (getReference). */
    public DatabaseReference d() {
        return new DatabaseReference(this, "");
    }
}
