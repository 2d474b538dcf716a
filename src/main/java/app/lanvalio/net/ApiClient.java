/*
 * Holds what the HTTP tasks share: a single worker thread, a Gson parser and a main-thread Handler
 * to which tasks post their callbacks. ResponseCallback subclasses declare the JSON envelope type
 * they expect as their type argument.
 */
package app.lanvalio.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network api client
 */

public class ApiClient {

    /**
     * A single thread, so tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor;
    public final Gson gson;
    public Handler handler;

    public ApiClient() {
        executor = Executors.newSingleThreadExecutor();
        gson = new Gson();
        handler = new Handler(Looper.getMainLooper());
    }


    public interface DownloadCallback {
    }


    public static abstract class ResponseCallback<T extends ApiResponse> {

        public Type responseType = null;

        /**
         * Needs a subclass that fixes the type argument, such as new
         * ResponseCallback<FooResponse>() {...}, which yields FooResponse; a raw subclass makes
         * the cast throw ClassCastException.
         */
        public ResponseCallback() {
            // response type is taken from the subclass's type argument
            this.responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract <M> void onSuccess(M response);

        public abstract void onError(Throwable error);
    }

}
