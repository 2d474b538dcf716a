/*
 * Hands out a session id from AccountStore, refreshing it through the SSO token service depending
 * on how long ago it was saved. getSessionId checks the stored id's age and does one of three
 * things: returns the id directly, refreshes it in the background, or emits the stale id flagged
 * invalid followed by a fresh one. fetchSessionId makes the network call and writes any non-empty
 * result back to the store. Both methods read and write the shared AccountStore, so the save time
 * it records drives the next age check.
 */
package com.youzan.mobile.account.api;


import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class SessionApi extends BaseAPI {

    public SsoTokenService ssoTokenService;
    public AccountStore   accountStore;

    /**
     * Sends the client credentials plus the current session id and token. If the server answers
     * with an empty session id, the stored one is kept and still reported valid; otherwise the new
     * id is saved before being emitted.
     */
    private Observable<SessionResponse> fetchSessionId() {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        map.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        map.put("session_id", accountStore.sessionId());
        map.put("token", accountStore.token());
        return ssoTokenService.refreshSessionId(map)
                .compose(new UICTransformer<SessionModel>(getContext()))
                .flatMap(sessionModel -> {
                    if (TextUtils.isEmpty(sessionModel.sessionId)) {
                        return Observable.just(new SessionResponse(true, accountStore.sessionId()));
                    }
                    accountStore.saveSessionId(sessionModel.sessionId);
                    return Observable.just(new SessionResponse(true, sessionModel.sessionId));
                });
    }


    public SessionApi(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        ssoTokenService = SSOFactory.create(SsoTokenService.class);
        this.accountStore = accountStore;
    }

    public Observable<SessionResponse> getSessionId() {
        Long elapsed = System.currentTimeMillis() - accountStore.sessionIdSaveTime();
        String sessionId = accountStore.sessionId();
        // With no stored id there is nothing to age-check, so callers wait on the network result.
        if (TextUtils.isEmpty(sessionId)) {
            return fetchSessionId();
        }
        //0-12h
        if (elapsed >= 0 && elapsed <= 12 * 3600 * 1000L) {
            return Observable.just(new SessionResponse(true, sessionId));
        }
        // Example: an id saved 13 hours ago falls here, so the caller gets the stored id at once
        // while a refresh runs unobserved with its errors swallowed.
        if (elapsed > 12 * 3600 * 1000L && elapsed <= 24 * 3600 * 1000L) {
            fetchSessionId().subscribe(response -> { }, throwable -> { });
            return Observable.just(new SessionResponse(true, sessionId));
        }
        //more than 24hour
        if (elapsed > 24 * 3600 * 1000L) {
            // Emits the old id marked invalid first, then the fetched one; concat subscribes to
            // the fetch only after the first item completes.
            return Observable.concat(Observable.just(new SessionResponse(false, sessionId)), fetchSessionId());
        }
        // Reached only when elapsed is negative, meaning the saved time is later than the current
        // clock.
        return fetchSessionId();
    }


    /**
     * Result pair; valid is false only for the stale id emitted ahead of a refresh.
     */
    public class SessionResponse {
        public boolean valid = false;
        public String  sessionID = "";

        public SessionResponse(boolean valid, String id) {
           this.valid = valid;
           this.sessionID = id;
        }
    }

}
