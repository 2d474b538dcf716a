/*
 * Acts as the view model for quick-reply search, keeping recent search strings and search results
 * as LiveData. The history is loaded from SharedPreferences when the presenter is built. It is
 * kept most-recent-first, with no duplicates, and each change is written back as one comma-joined
 * string. searchKeyword runs a repository search on the io scheduler and posts the results.
 * postValue is used throughout, so observers receive values on the main thread.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

internal class QuickReplySearchPresenter(app: Application, private val repository: QuickReplyRepository)
    : AndroidViewModel(app) {
    companion object {
        private const val PREF_NAME_HISTORY = "zanim_quickreply_history"
        private const val KEY_RECORD = "records"
        private const val KEY_SHOW_GUIDE = "show_guide"
    }

    private val historyPreferences = app.getSharedPreferences(PREF_NAME_HISTORY, Context.MODE_PRIVATE)
    private val history = mutableListOf<String>()
    private val historyRecordsData = MutableLiveData<List<String>>()

    fun historyRecords(): LiveData<List<String>> = historyRecordsData

    private val searchData = MutableLiveData<List<QuickReply>>()

    fun searchRecords(): LiveData<List<QuickReply>> = searchData

    init {
        // An empty stored string splits into no records, so a first run starts with an empty
        // history.
        val string = historyPreferences.getString(KEY_RECORD, "")
        val records = TextUtils.split(string, ",")
        history.addAll(records)
        // Posts a copy, so later edits to history do not show through values already delivered.
        historyRecordsData.postValue(history.toList())
    }

    fun clearHistory() {
        history.clear()
        // Clears every key in this preferences file, not only the record string.
        historyPreferences.edit().clear().apply()
        historyRecordsData.postValue(arrayListOf())
    }

    /**
     * Moves an existing entry to the front instead of adding it twice. For example, history [a, b]
     * with record b becomes [b, a] and is saved as "b,a".
     */
    fun recordHistory(record: String) {
        val i = history.indexOf(record)
        if (i >= 0) {
            history.removeAt(i)
        }
        history.add(0, record)
        historyRecordsData.postValue(history.toList())
        historyPreferences.edit().putString(KEY_RECORD, TextUtils.join(",", history)).apply()
    }

    /**
     * The inline flag picks which repository query runs; both results go to the same searchData.
     */
    fun searchKeyword(keyword: String, inline: Boolean = false) {
        if (inline) {
            repository.searchKeywordInline(keyword)
        } else {
            repository.searchKeyword(keyword)
        }.subscribeOn(Schedulers.io()).subscribe(BiConsumer { results, error ->
            if (results != null) {
                // Posts only when results are non-null, so a failed search leaves the previous
                // results in place.
                searchData.postValue(results)
            }
        })
    }
}
