package b.b.b.b.d;

/**
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task, not served here), under the names
 * the callers write. The stand-ins create it complete and successful, so listeners run when they are added.
 */
public class i<T> {

    /** Adds a listener called once the task is complete (addOnCompleteListener). */
    public i<T> b(d_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** Adds a listener called if the task fails (addOnFailureListener); a successful task never calls it. */
    public i<T> d(e_2 listener) {
        return this;
    }
}
