package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseReference (not served here).
 * A path in the in-memory {@link FirebaseDatabase}.
 */
public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    /** The reference at the given path below this one. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    /** Stores the value at this path; the returned task is complete and successful. */
    public Task<Void> setValue(Object value) {
        synchronized (mDatabase.mValues) {
            mDatabase.mValues.put(mPath, value);
        }
        return Tasks.forResult(null);
    }

    /** The value stored at this path, or null. */
    public Object getValue() {
        synchronized (mDatabase.mValues) {
            return mDatabase.mValues.get(mPath);
        }
    }
}
