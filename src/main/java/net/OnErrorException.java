package net;

/**
 * The server answered with HTTP status 400 or above: code is the status, msg its message.
 */
public final class OnErrorException extends Exception {
    public final int code;
    public final String msg;

    public OnErrorException(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }
}
