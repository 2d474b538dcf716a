package com.youzan.mobile.youzanke.medium.manager;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The cached list of hot search words.
 */
@Keep
public class QueryHotWords {

    public List<String> words;
}
