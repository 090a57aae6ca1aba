package b.b.b.b.d;

/**
 * Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks, not served here),
 * under the names the callers write.
 */
public interface e_2 {

    /** Called when the task fails (onFailure). */
    void d(Exception e);
}
