package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (not served here).
 * Keeps the values in memory under their paths ("a/b/c").
 */
public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    final Map<String, Object> mValues = new HashMap<>();

    /** The default database. */
    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** A reference to the root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
