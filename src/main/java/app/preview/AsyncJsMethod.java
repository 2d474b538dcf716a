package app.preview;

import app.bridge.executor.TaskExecutor;
import app.bridge.subscriber.JsMethodSubscriber;

import com.youzan.jsbridge.method.JsMethod;

/**
 * A JsMethod subscriber whose work runs off the UI thread, on the bridge's TaskExecutor.
 */
public abstract class AsyncJsMethod implements JsMethodSubscriber {

    @Override
    public final void onCall(final JsMethod request) {
        TaskExecutor.SingletonHolder.instance.execute(new Runnable() {
            @Override
            public void run() {
                call(request);
            }
        });
    }

    public abstract void call(JsMethod request);
}
