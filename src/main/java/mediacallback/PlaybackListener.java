/*
 * Callbacks a player calls on start, pause, resume, stop, progress and completion.
 */
package mediacallback;

// The caller's player callbacks.
public interface PlaybackListener {
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onProgress();

    void onComplete();
}
