/*
 * A subscriber that only logs: completion and each item go through UploadLog.printer at level 8,
 * and errors go through UploadLog.logError. It holds no state and does nothing beyond logging.
 */
package app.upload.net.subscriber;

import app.upload.UploadLog;

import rx.Subscriber;

public class NetSubscriber<T> extends Subscriber<T> {


    @Override
    public void onCompleted() {
        UploadLog.printer.print(8, null, "NetSubscriber", "onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        UploadLog.logError("NetSubscriber", "onError", e);
    }

    @Override
    public void onNext(T t) {
        String format = "onNext :" + t;
        UploadLog.printer.print(8, null, "NetSubscriber", format, new Object[0]);
    }
}
