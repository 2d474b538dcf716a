/*
 * Shows the user's quick replies and lets them search, add and delete them, or pick one to send
 * back to the calling screen. onContentChanged wires up the views and observes three streams from
 * QuickReplyPresenter: list updates refill the adapter, the processing flag shows or hides the
 * progress bar, and errors raise a toast. The list is fetched once during setup and again whenever
 * the edit screen returns any result other than cancelled. Picking a reply sets RESULT_OK with its
 * text and closes the screen.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider

class QuickReplyActivity : BaseActivity() {

    /**
     * Most replies allowed; the create menu item checks the loaded list's size against this before
     * opening the edit screen.
     */
    val QUICK_REPLY_LIMIT = 1000

    lateinit var toolbar: Toolbar
    lateinit var recyclerView: RecyclerView
    lateinit var quickReplyPresenter: QuickReplyPresenter
    lateinit var quickReplyListAdapter: QuickReplyListAdapter
    lateinit var progress: ContentLoadingProgressBar
    lateinit var searchEdit: EditText

    companion object {
        /**
         * Request codes passed to startActivityForResult; onActivityResult treats both the same
         * way.
         */
        @JvmStatic
        var REQUEST_CREATE_QUICK_REPLY = 1
        @JvmStatic
        var REQUEST_EDIT_QUICK_REPLY = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_settings)
    }

    /**
     * Runs when setContentView in onCreate installs the layout, so the views can be looked up
     * here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        // Fetched through ViewModelProviders, so the same presenter instance survives
        // configuration changes of this activity.
        quickReplyPresenter = ViewModelProviders.of(this).get(QuickReplyPresenter::class.java)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = this.findViewById(R.id.recyclerview)
        recyclerView.addItemDecoration(HorizontalDivider.Builder(this)
            .size(2)
            .colorResId(R.color.zanim_line)
            .build())
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter receives handleReplySelect as its callback for a chosen reply.
        quickReplyListAdapter = QuickReplyListAdapter(this::handleReplySelect)
        recyclerView.adapter = quickReplyListAdapter
        progress = findViewById(R.id.zanim_progress)
        // Null emissions are ignored; each non-null list replaces the adapter's contents.
        quickReplyPresenter.replyListLive.observe(this, Observer<List<com.youzan.mobile.zanim.frontend.conversation.model.QuickReply>> {
            it?.run {
                quickReplyListAdapter.setList(it)
            }
        })

        quickReplyPresenter.processingLive.observe(this, Observer {
            it?.run {
                if (it) {
                    progress.show()
                } else {
                    progress.hide()
                }
            }
        })
        // Every error shows the same network toast, whatever its type.
        quickReplyPresenter.errorLive.observe(this, Observer<Throwable> {
            Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
        })
        // First load, started after all observers are attached.
        quickReplyPresenter.fetchReplyList()

        searchEdit = findViewById(R.id.et_search)
        // Run the search on the IME search action or the enter key
        searchEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL) {
                quickReplyPresenter.searchReply(searchEdit.text.toString())
                true
            } else {
                false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> {
                finish()
            }
            R.id.create -> {
                // With 1000 replies, 1000 >= 1000 shows the limit toast and stops; with 999 the
                // edit screen opens in create mode. A list not yet loaded (null) does not block
                // creation.
                if (quickReplyPresenter.replyListLive.value != null
                        && quickReplyPresenter.replyListLive.value!!.size >= QUICK_REPLY_LIMIT) {
                    Toast.makeText(this, R.string.zanim_quick_reply_reach_limit, Toast.LENGTH_SHORT).show()
                    return true
                }
                startActivityForResult(Intent(this, QuickReplyEditActivity::class.java).apply {
                    putExtra(QuickReplyEditActivity.KEY_ACTION, QuickReplyEditActivity.ACTION_CREATE)
                }, REQUEST_CREATE_QUICK_REPLY)
            }
        }
        // Home and create both fall through to super; only the limit case returns early.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.zanim_menu_quick_reply, menu)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than cancelled, for either request code, reloads the list.
        if (resultCode == Activity.RESULT_CANCELED) return
        quickReplyPresenter.fetchReplyList()
    }

    private fun handleReplySelect(reply: com.youzan.mobile.zanim.frontend.conversation.model.QuickReply){
        setResult(Activity.RESULT_OK, Intent().apply {
            // The caller reads the chosen text under the key "content".
            putExtra("content", reply.content)
        })
        finish()
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        item ?: return false
        // Every context menu item is handled as a delete, using the Long id stored under "id" in
        // the item's intent.
        val quickReplyId = item.intent.extras!!["id"] as Long
        quickReplyPresenter.deleteReply(quickReplyId)
        return true
    }
}
