package app.cache;

/**
 * A failed request: HTTP status (or -1 for a transport error) and message.
 */
public class ApiError {

    public int code;
    public String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
