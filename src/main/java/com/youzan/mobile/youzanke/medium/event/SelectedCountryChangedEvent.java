/*
 * Pairs a CountryCategoryModel.Country with the isFromLogin flag, both set at construction and
 * kept in public fields with getters, so a receiver can branch on the flag alongside the chosen
 * country.
 */
package com.youzan.mobile.youzanke.medium.event;

import com.youzan.mobile.account.model.CountryCategoryModel;

public class SelectedCountryChangedEvent {

    public CountryCategoryModel.Country selectedCountry;
    public boolean isFromLogin;

    public SelectedCountryChangedEvent(CountryCategoryModel.Country selectedCountry, boolean isFromLogin) {
        this.selectedCountry = selectedCountry;
        this.isFromLogin = isFromLogin;
    }

    public CountryCategoryModel.Country getSelectedCountry() {
        return selectedCountry;
    }

    public boolean isFromLogin() {
        return isFromLogin;
    }
}
