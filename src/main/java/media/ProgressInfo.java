package media;

// What a progress event (125) carries; the listener is told only that progress was made.
public final class ProgressInfo {
}
