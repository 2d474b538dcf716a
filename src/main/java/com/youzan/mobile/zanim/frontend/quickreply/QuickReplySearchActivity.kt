/*
 * Provides a screen for searching saved quick replies, with a panel of earlier search terms shown
 * while the search field is empty. The activity gets two presenters from a custom factory, wires
 * views and observers once the layout is set, and feeds adapters from the presenters' observable
 * history and search lists. A search runs only when the keyboard action is fired, and the terms
 * are recorded first. An adapter observer switches between the results list and the empty view. A
 * local broadcast closes the screen.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplySearchActivity : AppCompatActivity() {

    private lateinit var btnClose: View
    private lateinit var clear : View
    private lateinit var btnClear : View
    private lateinit var editSearch: EditText
    private lateinit var recyclerHistory: RecyclerView
    private lateinit var recyclerSearchResults: RecyclerView
    private lateinit var historyAdapter: QuickReplySearchHistoryAdapter
    private lateinit var searchAdapter: QuickReplySearchAdapter
    private lateinit var historyPanel : View
    private lateinit var emptyView: View
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private val textSender = TextSenderReceiver()
    private lateinit var searchResultsObserver: EmptyDataObserver
    private lateinit var quickReplyPresenter : QuickReplyListPresenter

    private lateinit var searchPresenter : QuickReplySearchPresenter
    /**
     * Builds both presenters over a local repository backed by the current user's quick reply DAO;
     * the !! throws if UserFactory.get() returns null, and any other requested class throws
     * IllegalArgumentException.
     */
    private val viewModelProviders = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass) ->
                    QuickReplySearchPresenter(application, LocalQuickReplyRepository(UserFactory.get()!!.zanIMDB.quickReplyDAO)) as T
                QuickReplyListPresenter::class.java.isAssignableFrom(modelClass) ->
                    QuickReplyListPresenter(application,LocalQuickReplyRepository(UserFactory.get()!!.zanIMDB.quickReplyDAO)) as T
                else -> {
                    throw IllegalArgumentException("Presenter not defined here")
                }
            }
        }
    }

    /**
     * Runs from setContentView in onCreate, so searchPresenter and quickReplyPresenter must
     * already be assigned there or these lateinit reads throw.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        btnClose = findViewById(R.id.close)
        editSearch = findViewById(R.id.et_search)
        recyclerHistory = findViewById(R.id.recyclerview_history)
        recyclerSearchResults = findViewById(R.id.recyclerview)
        historyPanel = findViewById(R.id.layout_history)
        emptyView = findViewById(R.id.layout_empty)
        btnClear = findViewById(R.id.btn_clear)
        clear = findViewById(R.id.clear)

        // Tapping a history item only fills the field through fillSearch; it does not start a
        // search by itself.
        historyAdapter = QuickReplySearchHistoryAdapter(this, ::fillSearch)
        searchAdapter = QuickReplySearchAdapter(this, quickReplyPresenter)

        // A row-direction flexbox lays history terms out side by side and wraps them onto new
        // lines.
        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        recyclerHistory.layoutManager = flexboxLayoutManager
        recyclerHistory.adapter = historyAdapter

        recyclerSearchResults.adapter = searchAdapter
        val decor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            val decorDrawable =
                    ContextCompat.getDrawable(this@QuickReplySearchActivity, R.drawable.zanim_item_divider)
            setDrawable(decorDrawable!!)
        }
        recyclerSearchResults.addItemDecoration(decor)
        recyclerSearchResults.setHasFixedSize(true)
        btnClose.setOnClickListener { finish() }

        // Kept in a field so onDestroy can unregister the same instance.
        searchResultsObserver = EmptyDataObserver()
        searchAdapter.registerAdapterDataObserver(searchResultsObserver)

        clear.setOnClickListener { clearHistory() }

        // Null emissions are ignored, so the last shown history stays until a non-null list
        // arrives.
        searchPresenter.historyRecords().observe(this, Observer<List<String>> {
            it?.let {
                historyAdapter.submitList(it)
            }
        })

        // The text in the field at the time of delivery is passed along with each result list.
        searchPresenter.searchRecords().observe(this, Observer<List<QuickReply>> {
            it?.let {
                searchAdapter.submitList(it, editSearch.text.toString())
            }
        })

        // Emptying the field fires onTextChanged with empty text, which restores the history
        // panel.
        btnClear.setOnClickListener {
            editSearch.setText("")
        }
        editSearch.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // Empty text hides results, the empty view and the clear button and shows
                    // history. Non-empty text only reveals the clear button; results appear only
                    // after the editor action.
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        if (TextUtils.isEmpty(text)) {
                            historyPanel.visibility = View.VISIBLE
                            recyclerSearchResults.visibility = View.GONE
                            emptyView.visibility = View.GONE
                            btnClear.visibility = View.GONE
                        } else {
                            btnClear.visibility = View.VISIBLE
                        }
                    }
                }
        )
        // Handles the keyboard's action key; it is the only path in this class that starts a
        // search.
        editSearch.setOnEditorActionListener(
                TextView.OnEditorActionListener { textView, id, keyEvent ->

                    val keyword = editSearch.text.toString().trim()

                    // Returning false for blank input, for example "   ", leaves the event to
                    // default handling and records nothing.
                    if (TextUtils.isEmpty(keyword)) {
                        return@OnEditorActionListener false
                    }

                    // The trimmed keyword is saved before the search is started, so "  tea " is
                    // stored as "tea".
                    searchPresenter.recordHistory(keyword)
                    historyPanel.visibility = View.GONE
                    recyclerSearchResults.visibility = View.VISIBLE

                    doSearch()
                    return@OnEditorActionListener true
                }
        )
    }

    private fun fillSearch(text: String) {
        editSearch.setText(text)
        editSearch.requestFocus()
    }

    /**
     * Reads the field again rather than taking the trimmed keyword, and sends that text to the
     * presenter, which publishes results through searchRecords.
     */
    private fun doSearch() {
        var searchKeyword = editSearch.text.toString()
        searchPresenter.searchKeyword(searchKeyword)
    }

    /**
     * Only asks the presenter to clear history; the panel updates when historyRecords emits again.
     */
    private fun clearHistory() {
        searchPresenter.clearHistory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both presenters must be fetched before setContentView, because setContentView triggers
        // onContentChanged, which reads them.
        searchPresenter = ViewModelProviders.of(this, viewModelProviders).get(QuickReplySearchPresenter::class.java)
        quickReplyPresenter = ViewModelProviders.of(this, viewModelProviders).get(QuickReplyListPresenter::class.java)
        setContentView(R.layout.zanim_activity_quickreply_search)
        // Either the select or the send action closes the screen through TextSenderReceiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction("SELECT_QUICKREPLY")
        intentFilter.addAction("SEND_QUICKREPLY")
        LocalBroadcastManager.getInstance(this).registerReceiver(textSender, intentFilter)
    }

    /**
     * Both unregistrations happen before super.onDestroy, which matches the registrations made in
     * onCreate and onContentChanged.
     */
    override fun onDestroy() {
        searchAdapter.unregisterAdapterDataObserver(searchResultsObserver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(textSender)
        super.onDestroy()
    }

    // Closes the search screen once a quick reply is selected or sent.
    private inner class TextSenderReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Every adapter change callback, whether a full change, range change, insert, move or remove,
     * runs the same visibility check, so the outcome depends only on the final item count.
     */
    private inner class EmptyDataObserver : RecyclerView.AdapterDataObserver() {
        /**
         * A count of zero shows the empty view and hides the list. Any other count, for example 3,
         * shows the list and hides the empty view.
         */
        private fun toggleVisible() {
            if (searchAdapter.itemCount == 0) {
                emptyView.visibility = View.VISIBLE
                recyclerSearchResults.visibility = View.GONE
            } else {
                emptyView.visibility = View.GONE
                recyclerSearchResults.visibility = View.VISIBLE
            }
        }

        override fun onChanged() {
            super.onChanged()
            toggleVisible()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            toggleVisible()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            toggleVisible()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            toggleVisible()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            toggleVisible()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            toggleVisible()
        }
    }
}
