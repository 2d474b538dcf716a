/*
 * Keeps sign-in state in one private SharedPreferences file: access and refresh tokens, their
 * lifetime and save times, the session id, the username, and a Gson-serialized country list.
 * save(SignInModel) writes the token fields and then calls saveSessionId, so the session id and
 * its timestamp change with each sign-in. Readers return null or 0 when a key is absent.
 * clearToken drops only the token fields, while clearAll empties the whole file, including the
 * username, the timestamps and the country data. All writes use apply, so they reach memory at
 * once and disk in the background.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

public class SPAccountStore implements AccountStore {

    public static final String TOKEN_INFO_PREFERENCES = "tokenInfoPreferences";
    //base token info
    public static final String PREF_ACCESS_TOKEN = "access_token";
    public static final String PREF_EXPIRES_IN = "expires_in";
    public static final String PREF_REFRESH_TOKEN = "refresh_token";
    public static final String PREF_SCOPE = "scope";
    public static final String PREF_SESSION_ID = "session_id";
    public static final String PREF_TOKEN_TYPE = "token_type";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS = "latest_retrieve_token_in_millis";
    public static final String PREF_LATEST_SESSION_ID_IN_MILLIS = "latest_session_id_in_millis";
    public static final String PREF_IS_LOGINED = "is_logined";
    //last login country info
    public static final String PREF_LOGIN_ACCOUNT_COUNTRY_CODE = "login_account_country_code";
    public static final String PREF_LOGIN_ACCOUNT_COUNTRY_NAME = "login_account_country_name";
    public static final String LOGIN_INFO_PREFERENCES = "loginInfoPreferences";

    public static String PREF_COUNTRY_CODE_LIST = "country_code_list";
    public static String PREF_COUNTRY_CODE_LIST_LAST_TIME = "country_code_list_last_time";


    /**
     * Every key, including the country list, lives in this single file, which is opened with
     * TOKEN_INFO_PREFERENCES.
     */
    public SharedPreferences store;
    public Gson gson;


    public SPAccountStore(Context context) {
        this.store = context.getSharedPreferences(TOKEN_INFO_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public String token() {
        return store.getString(PREF_ACCESS_TOKEN, null);
    }

    @Override
    public long tokenSaveTimeMillis() {
        // 0 means no token has been saved. Callers can combine this value with expiresInMillis to
        // test expiry.
        return store.getLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, 0);
    }

    @Override
    public long expiresInMillis() {
        // This value is already in milliseconds, because save multiplies the server's seconds by
        // 1000.
        return store.getLong(PREF_EXPIRES_IN, 0);
    }

    @Override
    public String refreshToken() {
        return store.getString(PREF_REFRESH_TOKEN, null);
    }

    @Override
    public void save(SignInModel signInModel, String account) {
        // The token fields are saved first, then the account name goes into a second edit, so the
        // two writes are not atomic.
        save(signInModel);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_USERNAME, account);
        editor.apply();
    }


    @Override
    public boolean isLogin() {
        // Login state is simply whether an access token is stored; its expiry is not checked here.
        return store.getString(PREF_ACCESS_TOKEN, null) == null ? false : true;
    }

    @Override
    public void clearToken() {
        // The username, save timestamps and country data stay in place, so a cleared login can
        // still show the last account.
        SharedPreferences.Editor editor = store.edit();
        editor.remove(PREF_ACCESS_TOKEN);
        editor.remove(PREF_EXPIRES_IN);
        editor.remove(PREF_REFRESH_TOKEN);
        editor.remove(PREF_SCOPE);
        editor.remove(PREF_SESSION_ID);
        editor.remove(PREF_TOKEN_TYPE);
        editor.apply();
    }

    @Override
    public void clearAll() {
        // clear() removes every key in the file, not just the token ones.
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        editor.apply();
    }


    @Override
    public void save(SignInModel signInModel) {
        String accessToken = signInModel.accessToken;
        long expiresIn = signInModel.expiresIn;
        String refreshToken = signInModel.refreshToken;
        String scope = signInModel.scope;
        String sessionId = signInModel.sessionId;
        String tokenType = signInModel.tokenType;
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_ACCESS_TOKEN, accessToken);
        // The server gives the lifetime in seconds, so 7200 is stored as 7200000 ms.
        editor.putLong(PREF_EXPIRES_IN, expiresIn*1000);
        editor.putString(PREF_REFRESH_TOKEN, refreshToken);
        editor.putString(PREF_SCOPE, scope);
        editor.putString(PREF_TOKEN_TYPE, tokenType);
        editor.putLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, System.currentTimeMillis());
        editor.apply();
        // Even a null session id from the model is written here, which also refreshes the session
        // timestamp.
        saveSessionId(signInModel.sessionId);

    }

    @Override
    public void saveSessionId(String sessionId) {
        // Each line runs its own editor and apply, so the id and its timestamp are two separate
        // writes.
        store.edit().putString(PREF_SESSION_ID, sessionId).apply();
        store.edit().putLong(PREF_LATEST_SESSION_ID_IN_MILLIS, System.currentTimeMillis()).apply();
    }

    @Override
    public String sessionId() {
        return store.getString(PREF_SESSION_ID, null);
    }

    @Override
    public long sessionIdSaveTime() {
        return store.getLong(PREF_LATEST_SESSION_ID_IN_MILLIS, 0);
    }

    @Override
    public void saveCountryData(List<CountryCategoryModel> countryCodeList) {
        String json = gson.toJson(countryCodeList);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_COUNTRY_CODE_LIST, json);
        editor.putLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public List<CountryCategoryModel> getCountryData() {
        String countryList = store.getString(PREF_COUNTRY_CODE_LIST, null);
        // When nothing has been saved, the string is null and Gson returns null, not an empty
        // list.
        return gson.fromJson(countryList, new TypeToken<List<CountryCategoryModel>>() {
        }.getType());
    }

    @Override
    public long getCountryDataSavedTime() {
        return store.getLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, 0);
    }
}
