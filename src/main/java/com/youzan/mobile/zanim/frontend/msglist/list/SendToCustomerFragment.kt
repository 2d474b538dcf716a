/*
 * Shows a refreshable list of message items from a presenter and, when one is tapped, sends the
 * fragment's SendModel to it. newInstance puts the channel and SendModel in the arguments and the
 * two callbacks in fields. onAttach reads the arguments and builds the presenter and adapter.
 * onViewCreated binds the views, then calls initToolbar and initObservers, which starts the first
 * load. The presenter's LiveData decide whether the list or the empty view shows, and the pending
 * send is disposed in onDestroyView.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import io.reactivex.disposables.Disposable

open class SendToCustomerFragment : IMBaseFragment() {
    private var sendModel: SendModel? = null
    private lateinit var adapter: MessageListAdapter
    // init variables
    private lateinit var channel: String
    /**
     * These callbacks are set only by newInstance and are not in the arguments bundle, so a
     * fragment rebuilt from its arguments has them null and the invokes in messageItemClick are
     * skipped.
     */
    private var sendDone: (() -> Unit)? = null
    private var sendFail: (() -> Unit)? = null
    /**
     * Holds only the latest send; a later tap overwrites it, so onDestroyView disposes just that
     * one.
     */
    private var sendRequest: Disposable? = null
    private lateinit var sendToCustomerPresenter: SendToCustomerPresenter
    private lateinit var toolBar: Toolbar

    // views
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var noCustomerView: View

    /**
     * Items for which shouldBeBlocked returns true are ignored without a dialog. Otherwise a
     * non-cancelable dialog stays up until one of the two callbacks dismisses it. sendModel!!
     * throws if the arguments carried no SEND_MODEL.
     */
    private fun messageItemClick(messageItemEntity: MessageItemEntity) {
        if (!shouldBeBlocked(messageItemEntity)) {
            val progressDialog = ProgressDialog(context)
            progressDialog.setCancelable(false)
            progressDialog.setMessage(getString(R.string.zanim_sending))
            progressDialog.show()

            sendRequest = sendToCustomerPresenter.sendToCustomer(sendModel!!, messageItemEntity, {
                progressDialog.dismiss()
                Toast.makeText(context, getString(R.string.zanim_send_tocustomer_succ), Toast.LENGTH_LONG).show()
                sendDone?.invoke()
            }, {
                progressDialog.dismiss()
                // The failure toast appends whatever the presenter passes, after a comma.
                Toast.makeText(context, getString(R.string.zanim_send_fail) + ", " + it, Toast.LENGTH_LONG).show()
                sendFail?.invoke()
            })
        }
    }

    private fun stopRefreshIfRefreshing() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * Pull-to-refresh is enabled only while the list is shown; whenNoneCustomer disables it again.
     */
    private fun whenHasCustomer() {
        stopRefreshIfRefreshing()
        refreshLayout.isEnabled = true
        recyclerView.visibility = View.VISIBLE
        noCustomerView.visibility = View.GONE
    }

    private fun whenNoneCustomer() {
        stopRefreshIfRefreshing()
        refreshLayout.isEnabled = false
        recyclerView.visibility = View.GONE
        noCustomerView.visibility = View.VISIBLE
    }

    /**
     * This needs recyclerView, refreshLayout and the presenter already set, so it runs only at the
     * end of onViewCreated. The observers are bound to the fragment's lifecycle, so they stop
     * delivering once it is destroyed.
     */
    fun initObservers() {
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun onLoadMore() {
                sendToCustomerPresenter.loadMore()
            }

            // LoadMoreDelegate is given the presenter's loading flag so that scrolling during a
            // load does not request another page.
            override fun isLoading() = sendToCustomerPresenter.isLoading()
        }).attach(recyclerView)
        sendToCustomerPresenter.whenMessageListChanged().observe(this, Observer {
            // it!! throws if the presenter posts a null list.
            adapter.updateList(it!!)
            whenHasCustomer()
        })

        sendToCustomerPresenter.whenFetchListError().observe(this, Observer {
            // A failed fetch only stops the spinner and leaves the current list or empty view as
            // it is.
            stopRefreshIfRefreshing()
        })
        sendToCustomerPresenter.whenNoCustomer().observe(this, Observer {
            whenNoneCustomer()
        })
        // The spinner is turned on by hand because initRefresh is not started by a swipe here; any
        // of the three observers above turns it off.
        sendToCustomerPresenter.initRefresh()
        refreshLayout.isRefreshing = true
    }

    /**
     * The cast throws if the host activity is not an AppCompatActivity. setHasOptionsMenu lets the
     * home arrow reach onOptionsItemSelected.
     */
    fun initToolbar() {
        (activity as AppCompatActivity).let {
            it.setSupportActionBar(toolBar)
            setHasOptionsMenu(true)
            val actionBar = it.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
                actionBar.title = getString(R.string.zanim_send_to_customer_title)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing channel becomes an empty string, which is still passed to the presenter
        // factory.
        channel = arguments?.getString("channel") ?: ""
        sendModel = arguments?.getParcelable(SEND_MODEL)
        val application = activity!!.application
        // Keyed to this fragment, so the same presenter instance is returned while the fragment's
        // ViewModel store lives.
        sendToCustomerPresenter = ViewModelProviders.of(this,
                SendToCustomerPresenter.create(application, channel))[SendToCustomerPresenter::class.java]

        adapter = MessageListAdapter(0)
        // Only the item-click lambda is used; the binder's second callback does nothing.
        adapter.register(MessageItemEntity::class.java,
                MessageItemViewBinder(this::messageItemClick, { _, _, _, _ -> }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imAnalysisTrack(Analysis.ZIM_PV_PAGE, mapOf("controllerName" to "SendToCustomerFragment"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_message_list, container, false)
    }

    /**
     * The home arrow finishes the whole host activity instead of popping this fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item?.itemId) {
        android.R.id.home -> {
            activity?.finish()
            true
        }
        else -> false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolBar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.message_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        noCustomerView = view.findViewById(R.id.err_no_customer)

        recyclerView.itemAnimator = NoAlphaItemAnimator()

        // A swipe reloads from the start; the swipe itself shows the spinner.
        refreshLayout.setOnRefreshListener {
            sendToCustomerPresenter.initRefresh()
        }
        recyclerView.addItemDecoration(HorizontalDivider.Builder(context)
                .size(2)
                .colorResId(R.color.zanim_line).build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter
        initToolbar()
        initObservers()
    }

    /**
     * Subclasses override this to stop the send for chosen items; by default every item can be
     * sent.
     */
    open fun shouldBeBlocked(item: MessageItemEntity): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a send that finishes after the view is gone from dismissing the dialog
        // or showing a toast.
        sendRequest?.dispose()
    }

    companion object {
        const val SEND_MODEL = "send_model"

        /**
         * The callbacks are kept on the instance, while channel and sendModel go into arguments
         * and are read back in onAttach.
         */
        fun newInstance(channel: String, sendModel: SendModel, sendDone: () -> Unit, sendFail: () -> Unit)
                : SendToCustomerFragment {
            val fragment = SendToCustomerFragment()
            fragment.sendDone = sendDone
            fragment.sendFail = sendFail
            fragment.arguments = Bundle().apply {
                putString("channel", channel)
                putParcelable(SEND_MODEL, sendModel)
            }
            return fragment
        }
    }

    data class SendModel(val messageType: String,
                         val title: String,
                         val cover: String,
                         val url: String,
                         val desc: String) : Parcelable {
        /**
         * Fields must be read in the same order writeToParcel writes them: messageType, title,
         * cover, url, desc.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(messageType)
            dest.writeString(title)
            dest.writeString(cover)
            dest.writeString(url)
            dest.writeString(desc)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SendModel> = object : Parcelable.Creator<SendModel> {
                override fun createFromParcel(source: Parcel): SendModel {
                    return SendModel(source)
                }

                override fun newArray(size: Int): Array<SendModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
