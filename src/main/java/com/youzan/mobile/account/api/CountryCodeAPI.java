/*
 * Returns the country code list. It goes to the network only when the copy in AccountStore is more
 * than ten minutes old, and otherwise emits the stored copy. A list fetched from the network is
 * written back to the store in doOnNext, before it reaches subscribers.
 */
package com.youzan.mobile.account.api;

import app.remote.legacy.ResponseTransformer;
import app.util.AppHelper;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.services.CountryCodeService;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountryCodeAPI extends BaseAPI {

    public CountryCodeService countryCodeService;

    /**
     * 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
     */
    public static final long REFRESH_CODE_LIST_INTERVAL = 10 * 60 * 1000;

    public CountryCodeAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        countryCodeService = AppHelper.getRetrofit(CountryCodeService.class);
    }

    public Observable<List<CountryCategoryModel>> fetch() {
        final AccountStore accountStore = getAccountStore();

        final Context context = getContext();
        // A list saved 300,000 ms ago is not over the limit, so the stored copy is used. Exactly
        // 600,000 also uses the cache, because the test is a strict >. A saved time of 0 gives a
        // delta equal to the full epoch time, which always triggers a refetch.
        long deltaTime = System.currentTimeMillis() - accountStore.getCountryDataSavedTime();
        if (deltaTime > REFRESH_CODE_LIST_INTERVAL) {
            return countryCodeService.retrieve()
                    .compose(new ResponseTransformer(context))
                    .map(new Func1<CountryCodeResponse, List<CountryCategoryModel>>() {
                        @Override
                        public List<CountryCategoryModel> call(
                                CountryCodeResponse response) {
                            return response.response.data;
                        }
                    })
                    .doOnNext(new Action1<List<CountryCategoryModel>>() {
                        @Override
                        public void call(List<CountryCategoryModel> models) {
                            accountStore.saveCountryData(models);
                        }
                    });
        }
        return Observable.create(new Observable.OnSubscribe<List<CountryCategoryModel>>() {
            @Override
            public void call(final Subscriber<? super List<CountryCategoryModel>> subscriber) {
                // Skips the read if the subscriber left before the work started.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                // The stored read runs on Schedulers.io(), and its result is delivered on the
                // Android main thread.
                subscriber.onNext(accountStore.getCountryData());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
