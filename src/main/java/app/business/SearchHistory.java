/*
 * Holds one user's search history as a map of query words loaded from user preferences. It returns
 * up to 15 of those words in their natural order. Construction always leaves history non-null,
 * falling back to an empty map when nothing is stored or parsing fails.
 */
package app.business;

import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.PrefsStore;
import app.common.util.StringUtils2;

import com.youzan.mobile.youzanke.medium.manager.QueryHotWords;
import com.youzan.mobile.youzanke.medium.manager.QueryWords;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistory {
    private static final String PREF_KEY_SEARCH_HISTORY = "key_search_history_";

    static {
        String[] hotWords = new String[]{
                "秋装",
                "手机",
                "连衣裙",
                "高跟鞋",
                "手表",
                "面膜",
                "手链",
                "情人节礼物",
                "饰品"};
    }

    /**
     * Shared static map of histories keyed by a user string.
     */
    public static HashMap<String, SearchHistory> historiesByUser = new HashMap<>();

    public static String goodsType = "TYPE_GOODS";

    public HashMap<String, QueryWords> history;
    public String key;

    public SearchHistory(String user) {
        key = user;

        try {
            Type type = new SearchHistoryType(this).getType();
            // The key joins a fixed prefix with the user. For example, user 42 gives
            // new_entity_key_search_history_42.
            String json = PrefsStore.USER.getString(String.format("new_entity_%s%s", PREF_KEY_SEARCH_HISTORY, key));
            history = JsonUtils.fromJson(json, type);
        } catch (Exception e) {
            // Any read or parse failure is only logged. The null check below then supplies an
            // empty map.
            Logger2.logException("ERROR", e);
        }

        if (history == null) {
            history = new HashMap<>();
        }
    }

    public static void cacheHotWords() {
        String json = PrefsStore.DEFAULT.getString(String.format("%s_hot_words", PREF_KEY_SEARCH_HISTORY));
        if (StringUtils2.isAllEmpty(json)) {
            JsonUtils.parseJson(json, QueryHotWords.class);
        }
    }

    public List<QueryWords> getTopWords() {
        List<QueryWords> list = new ArrayList<>();
        for (Map.Entry<String, QueryWords> entry : this.history.entrySet()) {
            list.add(entry.getValue());
        }
        // Sorting uses the natural ordering of QueryWords, so that ordering decides which 15 words
        // are kept.
        Collections.sort(list);
        // 最多取15条
        if (list.size() > 15) {
            // subList returns a view of the sorted list, not a copy.
            list = list.subList(0, 15);
        }
        return list;
    }
}
