package app.remote.legacy;

import l.e_2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Keeps the element type; the second step takes the Android main-thread scheduler.
 */
@Deprecated
public class SchedulerTransformer<T> implements e_2.c_2<T, T> {

    @Override
    public e_2<T> call(final e_2<T> requestTsunami) {
        return requestTsunami.b(l.s.a_2.b()).a(AndroidSchedulers.mainThread());
    }

}
