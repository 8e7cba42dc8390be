package galratra.ac.ke.nchrd_k.interfaces;

/**
 * Interface for methods called on completion of data submission task
 */
public interface OnSubmitTaskComplete {
    /**
     * Called when the submission task finishes; state and message describe its outcome.
     */
    void onSubmitTaskComplete(boolean state, String message);
}
