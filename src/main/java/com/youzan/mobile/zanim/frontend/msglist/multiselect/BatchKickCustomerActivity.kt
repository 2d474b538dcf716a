/*
 * Lets the user pick several customer conversations of one channel and end them together. onCreate
 * reads the channel extra and gets the presenter from ViewModelProviders with a factory built for
 * that channel. It then wires up the list, toolbar, select-all checkbox and kick button, and calls
 * initObservers last. Observers on the presenter's live data switch between the list and the empty
 * view, stop the refresh spinner and show the selected count. Item taps, the checkbox and the
 * confirm dialog all forward to the presenter, and a successful kick returns RESULT_OK and
 * finishes.
 */
package com.youzan.mobile.zanim.frontend.msglist.multiselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemViewBinder
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListAdapter
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager

class BatchKickCustomerActivity : AppCompatActivity() {

    private lateinit var toolBar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var noCustomerView: View
    private lateinit var selectNum: TextView
    private lateinit var adapter: MessageListAdapter
    /**
     * Set once in onCreate from the intent and passed to the presenter factory, so each channel
     * gets a presenter built for it.
     */
    private lateinit var channel: String

    private lateinit var batchKickCustomerPresenter: BatchKickCustomerPresenter

    private fun initObservers() {
        // Paging is driven by scrolling; isLoading lets the delegate skip a new load while the
        // presenter is still fetching.
        val loadMoreDelegate = LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun onLoadMore() {
                batchKickCustomerPresenter.loadMore()
            }

            override fun isLoading(): Boolean {
                return batchKickCustomerPresenter.isLoading
            }
        })
        loadMoreDelegate.attach(recyclerView)

        batchKickCustomerPresenter.whenMessageListChanged().observe(this, Observer<List<MessageItemEntity>> {
            // A null list is ignored, so the current contents and visibility stay as they are.
            if (it == null) {
                return@Observer
            }
            adapter.updateList(it)
            // Any non-null list, even an empty one, shows the list view; the empty view appears
            // only through whenNoCustomer.
            whenHasCustomer()
        })

        // On a fetch error only the spinner stops; the list already shown is kept.
        batchKickCustomerPresenter.whenFetchListError().observe(this, Observer<Throwable> {
            stopRefreshIfRefreshing()
        })

        batchKickCustomerPresenter.whenNoCustomer().observe(this, Observer<Boolean> {
            whenNoneCustomer()
        })

        batchKickCustomerPresenter.selectNumLive().observe(this, Observer<Int> {
            // The count is unwrapped with !!, so the presenter must never post null here.
            selectNum.text = getString(R.string.zanim_has_selected, it!!.toString())
        })
        // The first load starts only after every observer is attached, so its results are not
        // missed; the spinner is turned on by hand because a programmatic refresh does not show
        // it.
        batchKickCustomerPresenter.initRefresh()
        refreshLayout.isRefreshing = true
    }

    private fun messageItemClick(item: MessageItemEntity) {
        batchKickCustomerPresenter.selectItem(item)
    }

    private fun stopRefreshIfRefreshing() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }

    private fun whenHasCustomer() {
        stopRefreshIfRefreshing()
        refreshLayout.isEnabled = true
        recyclerView.visibility = View.VISIBLE
        noCustomerView.visibility = View.GONE
    }

    private fun whenNoneCustomer() {
        stopRefreshIfRefreshing()
        // Pull-to-refresh is disabled while the empty view is shown.
        refreshLayout.isEnabled = false
        recyclerView.visibility = View.GONE
        noCustomerView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_batch_kick_customer)
        // The starting intent must carry a "channel" string extra.
        channel = intent.getStringExtra("channel")

        batchKickCustomerPresenter = ViewModelProviders.of(this,
                BatchKickCustomerPresenter.create(application, channel)).get(BatchKickCustomerPresenter::class.java)

        adapter = MessageListAdapter(0)
        // Taps on a row go to the presenter's selectItem; the second callback does nothing.
        adapter.register(MessageItemEntity::class.java, MessageItemViewBinder(this::messageItemClick, { _, _, _, _ -> }, true))

        toolBar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.message_recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        noCustomerView = findViewById(R.id.err_no_customer)

        recyclerView.itemAnimator = NoAlphaItemAnimator()
        refreshLayout.setOnRefreshListener {
            batchKickCustomerPresenter.initRefresh()
        }
        recyclerView.addItemDecoration(HorizontalDivider.Builder(this).size(2).colorResId(R.color.zanim_line).build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(this)
        recyclerView.adapter = adapter
        selectNum = findViewById(R.id.selected_text)

        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Checking the box selects every item and unchecking clears the whole selection, whatever
        // was picked by hand.
        findViewById<CheckBox>(R.id.select_all).setOnCheckedChangeListener { _, b ->
            if (b) {
                batchKickCustomerPresenter.selectAll()
            } else {
                batchKickCustomerPresenter.unselectAll()
            }
        }
        findViewById<Button>(R.id.kick_customer).setOnClickListener {
            // Kicking always asks for confirmation first; the negative button only closes the
            // dialog.
            AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定结束选中的会话吗")
                    .setCancelable(true)
                    .setNegativeButton("不", {
                        _, _ ->
                    })
                    .setPositiveButton("是的", {
                        _, _ ->
                        batchKickCustomerPresenter.kickSelected {
                            // The screen closes only on success; on false it stays open with the
                            // list unchanged here.
                            if (it) {
                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                        }
                    })
                    .show()
        }
        initObservers()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes without calling setResult, so the caller receives RESULT_CANCELED.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
