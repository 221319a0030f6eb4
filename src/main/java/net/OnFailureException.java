package net;

/**
 * The HTTP exchange failed (no connection, broken stream). errorCode is -1 when there is no status.
 */
public final class OnFailureException extends Exception {
    public final int errorCode;

    public OnFailureException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
