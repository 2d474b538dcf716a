package com.youzan.mobile.account.model;

/**
 * One group of the country-code list (stored and read back whole through Gson).
 */
public class CountryCategoryModel {

    public static class Country {
    }
}
