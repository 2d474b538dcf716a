/*
 * Shows a searchable list of admins to pick for transferring a conversation, with an optional site
 * filter. User actions such as pull-to-refresh, search, load-more, confirm and site choice call
 * AdminPresenter. The presenter's LiveData outputs then update the adapter, the refresh spinner,
 * the confirm button and error toasts. The siteEntity field holds the current filter: null means
 * the plain, paged list, and a value switches every reload to refreshListBySite. The presenter
 * must exist before initRecyclerview runs, because the adapter binds adminPresenter::itemChecked
 * and the first load goes through the presenter.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteEntity
import com.youzan.mobile.zanim.frontend.transfer.site.SiteListPop
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.state.AdminIdStore

import app.remote.rx.transform.RemoteTransformer

class TransferCustomerActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var searchEdit: EditText
    private lateinit var sureButton: TextView
    private lateinit var arrow: ImageView
    private lateinit var siteName: TextView
    private lateinit var adapter: TransferCustomerAdapter
    /**
     * Read from the "channel" intent extra in onCreate and passed to the presenter factory.
     */
    private lateinit var channel: String
    /**
     * Each value sets the site label and reloads the list for that site through refreshListBySite.
     */
    val siteLiveData = MutableLiveData<SiteEntity>()
    /**
     * Observed only after the site label is tapped; each value it delivers opens the site
     * dropdown.
     */
    val siteNumLiveData = MutableLiveData<Int>()
    private lateinit var pop: SiteListPop
    private lateinit var blur: View
    /**
     * Keeps the last registered dropdown observer so the next tap can remove it first; otherwise
     * each tap would add another observer and the popup would open once per tap.
     */
    private var siteNumObserver: Observer<Int>? = null

    private fun initRecyclerview() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        // Starts empty and is filled by the adminListLive observer; item checks go straight to the
        // presenter.
        adapter = TransferCustomerAdapter(emptyList(), adminPresenter::itemChecked)
        // Pull-to-refresh reloads whichever list is active: unfiltered when no site is chosen,
        // otherwise the current site.
        refreshLayout.setOnRefreshListener {
            if (siteEntity == null) {
                initLoading()
            } else {
                refreshListBySite()
            }
        }
        recyclerView.run {
            itemAnimator = NoAlphaItemAnimator()
            addItemDecoration(HorizontalDivider.Builder(this@TransferCustomerActivity)
                .size(2)
                .colorResId(R.color.zanim_line)
                .build())
            layoutManager = SmoothScrollLayoutManager(this@TransferCustomerActivity)
            adapter = this@TransferCustomerActivity.adapter
        }
        // Paging applies only to the unfiltered list, so reaching the end with a site chosen loads
        // nothing more.
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun onLoadMore() {
                if (siteEntity == null) {
                    adminPresenter.loadMore(searchEdit.text.toString())
                }
            }

            // Reports the presenter's loading flag to the delegate.
            override fun isLoading(): Boolean = adminPresenter.isLoading

        }).attach(recyclerView)
        // First load, with the search box still empty.
        initLoading()
    }

    private lateinit var adminPresenter: AdminPresenter
    /**
     * Null means no site filter.
     */
    private var siteEntity: SiteEntity? = null

    /**
     * A null argument keeps the current site, as the refresh and search callers do. So
     * this.siteEntity must already be set when it is called that way, or the !! below throws.
     */
    private fun refreshListBySite(siteEntity: SiteEntity? = null) {
        // Choosing "全部" (all sites) clears the site filter
        if (siteEntity?.name == "全部") {
            this.siteEntity = null
            initLoading()
            return
        }
        if (siteEntity != null) {
            this.siteEntity = siteEntity
        }
        // The spinner is turned off only by the adminListLive observer when the list arrives.
        refreshLayout.isRefreshing = true
        adminPresenter.refreshListBySite(searchEdit.text.toString(), this.siteEntity!!)
    }

    fun initLoading() {
        refreshLayout.isRefreshing = true
        adminPresenter.initLoading(searchEdit.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = intent.getStringExtra("channel")
        val conversatinId = intent.getStringExtra("conversationId")
        // ViewModelProviders keeps this presenter across configuration changes of the same
        // activity.
        adminPresenter = ViewModelProviders.of(this, AdminPresenter.create(this.application, channel)).get(AdminPresenter::class.java)
        setContentView(R.layout.zanim_activity_transfer_customer)
        toolbar = findViewById(R.id.toolbar)
        searchEdit = findViewById(R.id.et_search)
        sureButton = findViewById(R.id.sure_button)
        arrow = findViewById(R.id.arrow)
        siteName = findViewById(R.id.site_name)
        blur = findViewById(R.id.blur)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        initRecyclerview()
        // Every list emission ends the refresh spinner, whichever load started it.
        adminPresenter.adminListLive().observe(this, Observer { list ->
            refreshLayout.isRefreshing = false
            adapter.updateList(list!!)
        })
        // When the check returns response true, the site label and arrow are hidden. Results with
        // false are filtered out and leave them visible. kdtId!! throws if the store has no id.
        adminPresenter.getSiteProEnable(AdminIdStore.kdtId!!)
                .compose(RemoteTransformer(this@TransferCustomerActivity))
                .filter { it.response }.subscribe({
                    siteName.visibility = View.GONE
                    arrow.visibility = View.GONE
                }, {
                    // errors are ignored
                })
        adminPresenter.showBtn().observe(this, Observer { show ->
            sureButton.visibility = if (show!!) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
        adminPresenter.whenFail().observe(this, Observer { e ->
            Toast.makeText(this@TransferCustomerActivity, "错误: ${e?.message}", Toast.LENGTH_LONG).show()
        })
        searchEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts the search action and actionId 0, which is what a plain Enter key can
                // report.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
                    if (siteEntity == null) {
                        initLoading()
                    } else {
                        refreshListBySite()
                    }
                    return true
                }
                return false
            }
        })
        // The dialog is dismissed on any outcome. Only success returns RESULT_OK with "result"
        // true and closes the screen; on failure the user stays here.
        sureButton.setOnClickListener {
            val progressDialog = ProgressDialog(this).apply {
                setMessage("转接中...")
                show()
            }
            adminPresenter.transferCustomer(conversatinId) { success ->
                progressDialog.dismiss()
                if (success) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("result", success))
                    finish()
                }
            }
        }
        siteName.setOnClickListener {
            // A fresh popup is created on each tap and replaces the previous reference.
            pop = SiteListPop(this)
            siteNumObserver?.let { siteNumLiveData.removeObserver(it) }
            // LiveData delivers its latest value to a newly active observer, so if siteNumLiveData
            // already holds a value, the popup opens at once.
            val observer = Observer<Int> {
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                pop.showAsDropDown(findViewById(R.id.container))
                arrow.setImageResource(R.drawable.zanim_ic_up_arrow)
                blur.visibility = View.VISIBLE
                pop.isFocusable = true
                // Closing the popup hides the dim overlay and turns the arrow back down.
                pop.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        blur.visibility = View.GONE
                        arrow.setImageResource(R.drawable.zanim_ic_down_arrow)
                    }
                })
            }
            siteNumObserver = observer
            siteNumLiveData.observe(this, observer)
        }
        // A chosen site named "全部" clears the filter inside refreshListBySite, while the label
        // still shows that name.
        siteLiveData.observe(this, Observer {
            siteName.text = it?.name
            refreshListBySite(it)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
