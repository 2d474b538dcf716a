/*
 * Checked exception that carries only a detail message, with no code or cause.
 */
package app.remote.exception;

public final class ClientException extends Exception {

    public ClientException(String detailMessage) {
        super(detailMessage);
    }

}
