package app.remote.exception;

/**
 * An API failure with the server's (or a local) error code. Thrown by the response mapping and
 * dispatched by BaseObserver.onError(Throwable).
 */
public class ApiException extends RuntimeException {

    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
