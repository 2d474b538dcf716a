/*
 * Bundles the country code, country name, account and password passed to the constructor into
 * public fields, each with a getter; the constructor takes them in that order, so swapping two
 * String arguments still compiles.
 */
package com.youzan.mobile.youzanke.medium.event;

public class RegisterSuccessEvent {

    public String countryCode;
    public String countryName;
    public String account;
    public String password;

    public RegisterSuccessEvent(String countryCode, String countryName, String account, String password) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPassword() {
        return password;
    }
}
