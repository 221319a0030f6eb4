/*
 * Told when playback starts, pauses, resumes and stops.
 */
package app.player;

public interface PlayerStateListener {
    void onStarted();

    void onPaused();

    void onResumed();

    void onStopped();
}
