/*
 * Declares persistence of the sign-in state without implementing it: a grant goes in whole through
 * save and comes back through separate token, refresh-token and timing getters, while the session
 * id and the country list each keep the time they were saved.
 */
package com.youzan.mobile.account;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

/**
 * Where the signed-in account's token, session and country list are kept.
 */
public interface AccountStore {
    String token();

    long tokenSaveTimeMillis();

    long expiresInMillis();

    String refreshToken();

    void save(SignInModel signInModel);

    void save(SignInModel signInModel, String account);

    boolean isLogin();

    void clearToken();

    void clearAll();

    void saveSessionId(String sessionId);

    String sessionId();

    long sessionIdSaveTime();

    void saveCountryData(List<CountryCategoryModel> countryCodeList);

    List<CountryCategoryModel> getCountryData();

    long getCountryDataSavedTime();
}
