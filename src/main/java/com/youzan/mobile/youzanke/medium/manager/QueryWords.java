package com.youzan.mobile.youzanke.medium.manager;

import androidx.annotation.Keep;

/**
 * One entry of the search history: the words searched and when they were last searched. Sorts newest first.
 */
@Keep
public class QueryWords implements Comparable<QueryWords> {

    public String words;
    public long time;

    public QueryWords() {
    }

    public QueryWords(String words, long time) {
        this.words = words;
        this.time = time;
    }

    @Override
    public int compareTo(QueryWords other) {
        return Long.compare(other.time, time);
    }
}
