/*
 * Each subscription to availableDetector registers its own connectivity receiver on the
 * application context and unregisters it on dispose. Every broadcast is checked with
 * isAvailable(), which asks the ConnectivityManager for the active network, so only connected
 * states reach the subscriber.
 */
package com.youzan.weex.config.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits true each time the network becomes available, while subscribed.
 */
public class NetChangeObservable {
    public final Context context;
    public final Observable<Boolean> availableDetector;

    public NetChangeObservable(Context context) {
        this.context = context.getApplicationContext();
        // Observable.create is cold: nothing is registered until subscribe, and two subscribers
        // hold two receivers.
        this.availableDetector = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // Losing the network emits nothing, so subscribers see only true.
                        if (isAvailable()) {
                            emitter.onNext(true);
                        }
                    }
                };
                NetChangeObservable.this.context.registerReceiver(receiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                emitter.setCancellable(() -> NetChangeObservable.this.context.unregisterReceiver(receiver));
            }
        });
    }

    public boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
