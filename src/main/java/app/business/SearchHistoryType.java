/*
 * Captures the generic map type so Gson can parse stored search history into QueryWords values.
 */
package app.business;

import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.youzanke.medium.manager.QueryWords;

import java.util.HashMap;

public class SearchHistoryType extends TypeToken<HashMap<String, QueryWords>> {
    public SearchHistoryType(SearchHistory history) {
    }
}
