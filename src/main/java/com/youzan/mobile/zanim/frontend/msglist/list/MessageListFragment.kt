/*
 * Shows the list of customer-service conversations, with rows from pluggable custom cells placed
 * ahead of the conversation rows in one adapter, and opens a conversation screen when a row is
 * tapped. onAttach reads the arguments written by newInstance and builds the cells, the adapter
 * and three view models. The list presenter and the bridge are shared through the parent fragment,
 * while the custom-list presenter is scoped to this fragment. onViewCreated wires the views and
 * calls registerObservers, whose LiveData callbacks rebuild the adapter list, toggle the empty and
 * stopped-reception stubs and drive the refresh spinner. On every resume with a registered user,
 * local quick replies and quick-reply groups are synced from the gateway.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import analytics.tracking.Analytics
import app.util.AppHelper
import app.remote.rx.transform.RemoteTransformer
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItemViewBinder
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomListPresenter
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyEditService
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.ListPopupWindow
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyFlowableTransformer
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.State
import androidx.appcompat.app.AlertDialog
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Several Rx subscribe calls below discard their Disposable. Only authFailedDisposable is kept,
 * and it is disposed in onDetach.
 */
@SuppressLint("CheckResult")
class MessageListFragment : IMBaseFragment() {


    private lateinit var recyclerView: RecyclerView
    /**
     * Inflated-on-demand stub that is shown only when there are no conversations and the status is
     * not HOLD.
     */
    private lateinit var noCustomerView: ViewStub
    /**
     * Stub that is visible only while the online status is HOLD.
     */
    private lateinit var stopReceptionView: ViewStub
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Created in onAttach with the number of custom cells, so it exists before onViewCreated sets
     * it on the RecyclerView.
     */
    private lateinit var adapter : MessageListAdapter
    /**
     * Assigned in onResume only once a registered user exists. The isInitialized check there keeps
     * the same dao and repo across later resumes.
     */
    private lateinit var dao: QuickReplyDAO
    private lateinit var repo: LocalQuickReplyRepository
    /**
     * Read from the arguments and empty when absent. It is passed to the presenter factory and
     * copied into every conversation intent.
     */
    private lateinit var channel: String
    /**
     * Created lazily on the first quick-reply sync, not when the fragment is built.
     */
    private val service: QuickReplyEditService by lazy {
        AppHelper.createGatewayService(QuickReplyEditService::class.java)
    }

    private val groupService: GroupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }

    /**
     * Last status received from the presenter. It starts as HOLD, so the empty-list view stays
     * hidden until a real status arrives.
     */
    private var onlineStatus: MobileOnlineStatus = MobileOnlineStatus.HOLD

    /**
     * Obtained from the parent fragment's ViewModel store, so sibling fragments under the same
     * parent share one presenter.
     */
    private lateinit var messageListPresenter: MessageListPresenter
    private lateinit var customListPresenter: CustomListPresenter
    private lateinit var fragmentBridge: MessageFragmentBridge

    /**
     * Snapshot of the latest conversation list. It is kept separately so a custom-list update can
     * be merged without waiting for new messages.
     */
    private val messageList: MutableList<MessageItemEntity> = ArrayList()
    private val customMessageList : MutableList<CustomItem> = ArrayList()

    private lateinit var alertDialog: AlertDialog

    /**
     * Cells passed in through the arguments. Each one gets the host fragment and is forwarded this
     * fragment's lifecycle callbacks.
     */
    private val customCells: MutableList<CustomMessageCell> = mutableListOf()

    private var ignoreOnlineStatus: Boolean = false

    private var authFailedDisposable: Disposable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Cleared first so that a second attach does not append the argument cells twice.
        customCells.clear()
        customCells.addAll(arguments?.getParcelableArrayList<CustomMessageCell>(CELLS) ?: listOf())
        ignoreOnlineStatus = arguments?.getBoolean(IGNORE_ONLINE_STATUS, false) ?: false

        // hostFragment is set on every cell before any onCellAttach runs, so a cell can already
        // reach the fragment during its attach callback.
        customCells.forEach {
            it.hostFragment = this
        }

        customCells.forEach {
            it.onCellAttach(this)
        }

        channel = arguments?.getString("channel") ?: ""
        // The adapter is told how many custom cells lead the list.
        adapter = MessageListAdapter(customCells.size)
        val itemViewBinder = MessageItemViewBinder(
                viewClickListener = {
                    messageItemClick(it)
                },
                viewLongClickListener = { v: View, messageItemEntity, x, y ->
                    messageItemLongClick(v, messageItemEntity, x, y)
                }
        )

        adapter.register(MessageItemEntity::class.java, itemViewBinder)
        adapter.register(CustomItem::class.java, CustomItemViewBinder())

        // parentFragment!! requires this fragment to be nested. The factory is used only when no
        // presenter exists yet in the parent's store; later lookups return the existing instance
        // with its first channel and flag.
        messageListPresenter = ViewModelProviders.of(parentFragment!!, MessageListPresenter.create(activity!!.application, channel, ignoreOnlineStatus))
                .get(MessageListPresenter::class.java)

        // This presenter is scoped to this fragment and is built from the same cell list.
        customListPresenter = ViewModelProviders.of(this, CustomListPresenter.create(activity!!.application, customCells)).get(CustomListPresenter::class.java)

        fragmentBridge = ViewModelProviders.of(parentFragment!!).get(MessageFragmentBridge::class.java)

        //鉴权失败
        authFailedDisposable?.dispose()
        // Only IM_AUTH_FAILED states pass the filter. Each one shows the expired-token toast and
        // stops and disables pull-to-refresh.
        authFailedDisposable = Factory.get().api.connectObservable.filter { it == State.IM_AUTH_FAILED }
            .subscribe(
                {
                    Toast.makeText(context, R.string.zanim_token_expired, Toast.LENGTH_LONG).show()
                    refreshLayout.isRefreshing = false
                    refreshLayout.isEnabled = false
                }, {
                    it.printStackTrace()
                }
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.message_recyclerview)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView.itemAnimator = NoAlphaItemAnimator()

        // Pull-to-refresh reloads the presenter's list and asks every custom cell to refresh as
        // well.
        refreshLayout.setOnRefreshListener {
            messageListPresenter.initRefresh()
            customCells.forEach {
                it.onRefresh()
            }
        }
        noCustomerView = view.findViewById(R.id.err_no_customer)
        stopReceptionView = view.findViewById(R.id.err_stop_reception)

        recyclerView.addItemDecoration(HorizontalDivider.Builder(context).size(2).colorResId(R.color.zanim_line).build())
        recyclerView.layoutManager = SmoothScrollLayoutManager(activity)
        recyclerView.adapter = adapter

        //不需要显示header
        view.findViewById<View>(R.id.app_bar).visibility = View.GONE

        // isLoading is delegated to the presenter so the delegate does not request another page
        // while one is still loading.
        val loadMoreSubject = object : LoadMoreDelegate.LoadMoreSubject {
            override fun isLoading(): Boolean {
                return messageListPresenter.isLoading()
            }

            override fun onLoadMore() {
                messageListPresenter.loadMore()
            }

        }
        val loadMoreDelegate = LoadMoreDelegate(loadMoreSubject)
        loadMoreDelegate.attach(recyclerView)

        // Built once here and reused; whenGotNextReceiver only replaces the message text before
        // showing it.
        alertDialog = AlertDialog.Builder(context!!)
                .setTitle(R.string.zanim_tip)
                .setPositiveButton(R.string.zanim_ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        // Refresh starts disabled. The online-status observer enables it only for BUSY or ONLINE.
        refreshLayout.isEnabled = false
        // Must run after the adapter, the stubs and the dialog are assigned, because the observers
        // touch all of them.
        registerObservers()

        // Gives each cell an initial refresh once the view exists.
        customCells.forEach {
            it.onRefresh()
        }

    }


    /**
     * Variant used for a customer transfer delivered by the bridge. checkActivityAvailable yields
     * null when nothing can open the intent, and then nothing happens.
     */
    private fun messageItemClick(conversation: Conversation) {
        val uri = Uri.parse("exampleapp://im/conversation")
        val intent = Intent(Intent.ACTION_VIEW, uri).checkActivityAvailable(activity!!)
        intent?.apply {
            putExtra("expired", conversation.isExpired)
            putExtra("title", conversation.nickname)
            putExtra("nickname", conversation.nickname)
            // Timeout records are looked up in the presenter by conversation id at click time.
            putExtra("timeout", messageListPresenter.pickTimeoutRecords(conversation.conversationId))
            putExtra("userId", conversation.userId)
            putExtra("userType", conversation.userType)
            putExtra("userAvatar", conversation.avatar)
            putExtra("in_black_list", messageListPresenter.shopInBlackList())
            putExtra("conversationId", conversation.conversationId)
            putExtra("channel", channel)
            putExtra("expire_info", conversation.expireInfo)

            // REQUEST_CONVERSATION makes onActivityResult refresh the list when the screen returns
            // RESULT_OK.
            startActivityForResult(this, REQUEST_CONVERSATION)
        }
    }

    /**
     * Row-tap variant. It fills the same extras as the Conversation overload, taking them from the
     * list entity.
     */
    private fun messageItemClick(item: MessageItemEntity) {
        val uri = Uri.parse("exampleapp://im/conversation")
        val intent = Intent(Intent.ACTION_VIEW, uri).checkActivityAvailable(activity!!)
        intent?.apply {
            putExtra("expired", item.isExpired)
            putExtra("title", item.nickname)
            putExtra("nickname", item.nickname)
            putExtra("timeout", messageListPresenter.pickTimeoutRecords(item.conversationId))
            putExtra("userId", item.userId)
            putExtra("userType", item.userType)
            putExtra("userAvatar", item.avatar)
            putExtra("in_black_list", messageListPresenter.shopInBlackList())
            putExtra("conversationId", item.conversationId)
            putExtra("channel", channel)
            putExtra("expire_info", item.expireInfo)

            startActivityForResult(this, REQUEST_CONVERSATION)
        }
    }

    /**
     * Long-press shows a one-entry popup at the touch point, and only position 0 acts.
     */
    private fun messageItemLongClick(view: View, entity: MessageItemEntity, x: Float, y: Float) {
        // Does nothing if the fragment is already detached.
        val activity = activity ?: return
        ListPopupWindow(activity, listOf("退出接待")) { position ->
            if (position == 0) {
                val settings = messageListPresenter.summarySettings.value
                // With no summary settings loaded yet, the conversation is removed without any
                // prompt.
                if (settings == null) {
                    messageListPresenter.deleteConversation(entity.conversationId)
                    return@ListPopupWindow
                }
                // ask for a summary before leaving only when both settings are on
                if (settings.consultSummarizeEnabled && settings.quitPromptEnabled) {
                    // The callback deletes the conversation straight away when at least one
                    // summary category id was selected. An empty selection asks for confirmation
                    // first.
                    messageListPresenter.showConsult(entity.conversationId) { conversationId, _, category ->
                        val selectedIds = category.getLongArray("selectedIds")
                        if (selectedIds.isNotEmpty()) {
                            //有选中
                            messageListPresenter.deleteConversation(entity.conversationId)
                        } else {
                            //没有选中
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle("提示")
                            builder.setMessage("当前会话没有提交总结，确定退出接待吗？")
                            builder.setPositiveButton("是") { dialog, which ->
                                messageListPresenter.deleteConversation(entity.conversationId)
                                dialog.dismiss()
                            }
                            builder.setNegativeButton("否") { dialog, which ->
                                dialog.dismiss()
                            }
                            // Only the positive button deletes; the negative button just closes
                            // the dialog.
                            builder.show()
                        }
                    }
                } else {
                    messageListPresenter.deleteConversation(entity.conversationId)
                }
            }
        }.showAtLocation(view, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        return inflater.inflate(R.layout.zanim_fragment_message_list, container, false)
    }

    /**
     * Only a RESULT_OK from the conversation screen triggers a full list refresh. Other results
     * and request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CONVERSATION) {
               messageListPresenter.initRefresh()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends one page-view analytics event each time the fragment is created.
        Analytics.get(context).event(Analysis.ZIM_PV_PAGE).params(
            mapOf(
                Pair("controllerName", "MessageListFragment"),
                Pair("sourceType", "ZIMSDK")
            )
        ).send()
        // onCreate runs after onAttach, so the cells are already loaded from the arguments here.
        customCells.forEach {
            it.onCreate()
        }
    }

    override fun onResume() {
        super.onResume()
        messageListPresenter.onResume()
        customCells.forEach {
            it.onResume()
        }

        val userFactory = UserFactory.get()
        // The quick-reply sync runs on every resume, but only while a user is registered.
        if (userFactory?.sRegistered == true) {
            if (!::dao.isInitialized) {
                dao = UserFactory.get()!!.zanIMDB.quickReplyDAO
                repo = LocalQuickReplyRepository(dao)
            }
            initQuickReply()
            initQuickReplyGroup()
        }

    }


    /**
     * When the local store is empty, all quick replies are downloaded and stored. Otherwise only
     * the changes since the stored team and personal versions are requested.
     */
    private fun initQuickReply() {
        repo.getAllQuickReply().subscribe({
            if (it.isEmpty()) {
                // The 0 is passed as-is to both the full download and the incremental request.
                service.getAllQuickReply(0)
                        .compose(RemoteTransformer(activity))
                        .flatMap {
                            repo.updateChangeList(it.response.items)
                        }
                        .subscribe({

                        }, {
                            it.printStackTrace()
                        })
            } else {
                // For each query, the first element's version is used, or 0 when the list is
                // empty. For example, a team result whose first version is 12 and an empty
                // personal result give the pair (12, 0).
                val teamVersion = repo.getTeamMaxVersion()
                val personalVersion = repo.getPersonalMaxVersion()
                Maybe.zip(teamVersion, personalVersion,
                        BiFunction<List<QuickReply>, List<QuickReply>, Pair<Long, Long>> { team, personal ->
                            Pair(if (team.isEmpty()) 0 else team[0].version, if (personal.isEmpty()) 0 else personal[0].version)
                        })
                        .flatMap { versions ->
                            service.getServerUpdate(0, versions.first, versions.second)
                                    .compose(QuickReplyFlowableTransformer(this.activity as Activity))
                        }
                        .observeOn(Schedulers.io())
                        .subscribe({ incrementData ->
                            repo.updateChangeList(incrementData.response)
                                    .subscribe({

                                    }, {
                                        it.printStackTrace()
                                    })
                            // The whole change list is written first, and entries flagged deleted
                            // == 1 are then passed to deleteReply.
                            val deletedList = incrementData.response.filter { it.deleted == 1 }
                            repo.deleteReply(deletedList)
                                    .subscribe({

                                    }, {
                                        it.printStackTrace()
                                    })
                        }, {
                            it.printStackTrace()
                        })
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Each call fetches the group list, then replaces the local groups with it.
     */
    private fun initQuickReplyGroup() {
        groupService.getGroupInfo(0)
            .compose(RemoteTransformer(activity))
            .subscribe({ groupResponse ->
                val quickReplyGroupDao = UserFactory.get()!!.zanIMDB.quickReplyGroupDao
                val quickReplyGroupRepo = LocalQuickReplyGroupRepository(quickReplyGroupDao)
                // concat subscribes to the clear step before the update, so old groups are removed
                // before the new list is written. Errors in this chain are swallowed.
                Observable.concat(
                    quickReplyGroupRepo.clearGroupData(),
                    quickReplyGroupRepo.updateGroupList(groupResponse.response)
                ).subscribe({
                }, {
                })
            }, {
                it.printStackTrace()
            })
    }


    /**
     * HOLD shows the stopped-reception stub and disables refresh. BUSY and ONLINE hide the stub
     * and enable refresh.
     */
    private fun onlineStatusChanged(status: MobileOnlineStatus) {
        when (status) {
            MobileOnlineStatus.HOLD -> {
                stopReceptionView.visibility = View.VISIBLE
                refreshLayout.isEnabled = false
            }

            MobileOnlineStatus.BUSY, MobileOnlineStatus.ONLINE -> {
                stopReceptionView.visibility = View.GONE
                refreshLayout.isEnabled = true
            }
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they are removed when the view is
     * destroyed and re-added on the next onViewCreated.
     */
    private fun registerObservers() {
        messageListPresenter.whenMessageListChanged().observe(viewLifecycleOwner, Observer {
            messageList.clear()
            val msgList = it!!
            messageList.addAll(msgList)
            // Custom items always come before conversations. For example, 2 custom items and 3
            // conversations give 5 rows, with the conversations at positions 2 to 4.
            adapter.updateList(
                customMessageList + messageList
            )
            // Custom items do not count toward the empty state; only the conversation list and the
            // status decide it.
            if (msgList.isEmpty() && onlineStatus != MobileOnlineStatus.HOLD) {
                noCustomerView.visibility = View.VISIBLE
            } else {
                noCustomerView.visibility = View.GONE
            }
        })

        messageListPresenter.whenOnlineStatusChanged().observe(viewLifecycleOwner, Observer {
            // The status is stored before it is applied so later list updates see it. The
            // empty-list view is not recomputed here.
            onlineStatus = it!!
            onlineStatusChanged(it)
        })

        messageListPresenter.whenGotNextReceiver().observe(viewLifecycleOwner, Observer {
            // The observed value is formatted into the reused dialog's message string.
            alertDialog.setMessage(this@MessageListFragment.getString(R.string.zanim_next_receiver, it))
            alertDialog.show()
        })

        // Forwards the request through the shared bridge so other fragments can refresh their
        // reception status.
        messageListPresenter.whenShouldRefreshReception().observe(viewLifecycleOwner, Observer {
            fragmentBridge.refreshReceptionStatus()
        })
        messageListPresenter.loadingLive().observe(viewLifecycleOwner, Observer {
            // The spinner state is written only when it differs from the current one.
            if (it == true) {
                if (!refreshLayout.isRefreshing) {
                    refreshLayout.isRefreshing = true
                }
            } else {
                if (refreshLayout.isRefreshing) {
                    refreshLayout.isRefreshing = false
                }
            }
        })

        messageListPresenter.whenErr().observe(viewLifecycleOwner, Observer {
            val toast = Toast.makeText(activity?.applicationContext, it, Toast.LENGTH_SHORT)
            toast.show()
        })

        // Uses the last conversation snapshot, so a custom-list change redraws without reloading
        // the messages.
        customListPresenter.customItemListLive.observe(viewLifecycleOwner, Observer {
            customMessageList.clear()
            customMessageList.addAll(it!!)
            adapter.updateList(
                customMessageList + messageList
            )

            // Same empty-state rule as the message observer, checked against the stored
            // conversation list.
            if (messageList.isEmpty() && onlineStatus != MobileOnlineStatus.HOLD) {
                noCustomerView.visibility = View.VISIBLE
            } else {
                noCustomerView.visibility = View.GONE
            }
        })

        fragmentBridge.whenShouldRecyclerviewScrollToTop().observe(viewLifecycleOwner, Observer {
            recyclerView.smoothScrollToPosition(0)
        })

        // Same refresh as pull-to-refresh, but triggered by the bridge.
        fragmentBridge.whenShouldRefreshMessageList().observe(viewLifecycleOwner, Observer {
            messageListPresenter.initRefresh()

            customCells.forEach {
                it.onRefresh()
            }
        })

        // A null transfer is ignored. Otherwise the Conversation overload opens that conversation.
        fragmentBridge.whenTransferCustomer().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                messageItemClick(it)
            }
        })

    }

    /**
     * Cells are notified before the superclass teardown runs.
     */
    override fun onDestroy() {
        customCells.forEach {
            it.onDestory()
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        messageListPresenter.onStop()
    }

    /**
     * Stops the auth-failure listener that onAttach created.
     */
    override fun onDetach() {
        authFailedDisposable?.dispose()
        authFailedDisposable = null
        super.onDetach()
    }

    companion object {


        const val IGNORE_ONLINE_STATUS = "ignore_online_status"
        const val CELLS = "cells"
        /**
         * Request code checked in onActivityResult.
         */
        const val REQUEST_CONVERSATION = 0x01

        /**
         * The cells are copied into an ArrayList so they can be stored as a Parcelable list. The
         * "channel" key here must match the literal read in onAttach.
         */
        fun newInstance(channel: String, customcells: List<CustomMessageCell>, ignoreOnlineStatus: Boolean): MessageListFragment {
            return MessageListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IGNORE_ONLINE_STATUS, ignoreOnlineStatus)
                    putString("channel", channel)
                    putParcelableArrayList(CELLS, ArrayList(customcells))
                }
            }
        }
    }




}
