/*
 * Runnable that delivers the stored data and status code to callback.onSuccess and then calls
 * onBefore, in that order.
 */
package app.cache;

public class ProgressRunnable implements Runnable {

    public final TypeCallback callback;
    public final Object data;
    public final int code;

    public ProgressRunnable(HttpClient client,
                            TypeCallback callback,
                            Object data,
                            int code) {
        this.callback = callback;
        this.data = data;
        this.code = code;
    }

    @Override
    public void run() {
        // The callback is raw, so data is not checked against its type parameter here.
        callback.onSuccess(data, code);
        callback.onBefore();
    }

}
