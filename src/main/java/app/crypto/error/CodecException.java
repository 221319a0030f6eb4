/*
 * A checked exception for codec failures that carries only a message.
 */
package app.crypto.error;

public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
