/*
 * Stand-in for the video editing library's listener (VideoHandle is not served).
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
