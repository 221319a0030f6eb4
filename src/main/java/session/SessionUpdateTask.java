package session;

/**
 * Makes sessionData the current session when run. The continuation is not used here.
 */
public final class SessionUpdateTask implements Runnable {
    // The session readers see; null until the first update.
    public static volatile String current;

    private final String sessionData;

    public SessionUpdateTask(String sessionData, Object continuation) {
        this.sessionData = sessionData;
    }

    @Override
    public void run() {
        current = sessionData;
    }
}
