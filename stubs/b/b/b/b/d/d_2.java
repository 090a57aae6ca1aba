package b.b.b.b.d;

/**
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks, not served here),
 * under the names the callers write.
 */
public interface d_2<T> {

    /** Called when the task is complete (onComplete). */
    void a(i<T> task);
}
