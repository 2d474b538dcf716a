/*
 * Lists the quick replies of either the team or the personal scope and lets the user edit or
 * delete one by long-pressing it. onViewCreated reads the scope from the "type" argument and works
 * out the edit permission. For the team scope this is either a synchronous check or an
 * asynchronous gateway request. It then builds the RecyclerView and attaches to a presenter held
 * by the parent fragment, whose replyLive emissions replace the shared data list. The inner
 * adapter and view holder read the fragment's data, type, presenter and hasSettingPermission
 * directly.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import app.util.AppHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.ReConfirmDialog
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.view.ListPopupWindow
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.model.QuickReply
import app.remote.rx.transform.RemoteTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QuickReplySettingReplyListFragment : Fragment() {
    /**
     * Backing list read by ReplyListAdapter; each replyLive emission clears and refills it in
     * place, so the adapter always sees the same list instance.
     */
    private val data: MutableList<QuickReply> = mutableListOf()
    private var type = 0
    /**
     * Starts false; for the team scope it may become true only later, when the permission response
     * arrives, and nothing here sets it back to false.
     */
    private var hasSettingPermission = false
    private val groupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: QuicklyReplySettingsPresenter
    /**
     * Held so onDestroyView can dispose the pending permission request.
     */
    private var permissionDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    override fun onDestroyView() {
        // Disposing stops a late permission response from updating the flag or showing a toast
        // after the view is gone.
        permissionDisposable?.dispose()
        permissionDisposable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to PERSONAL only when there is no arguments Bundle; a Bundle without "type"
        // yields getInt's default of 0.
        type = arguments?.getInt("type") ?: GroupManageService.PERSONAL
        // Only the TEAM scope needs a permission check; every other scope may edit.
        if (type != GroupManageService.TEAM) {
            hasSettingPermission = true
        } else {
            when {
                // The permission is resolved synchronously against a fixed code when supported;
                // otherwise the ACL list is fetched over the network.
                IMPermissionManager.bizSupportPermission() -> {
                    hasSettingPermission = IMPermissionManager.permissionEnable("109106101103102")
                }
                else -> {
                    permissionDisposable = groupManageService.getPermissionList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RemoteTransformer(context))
                        .subscribe({
                            // Grants permission only if the returned ACL holds
                            // "setting_quick_reply"; otherwise the flag keeps its previous value.
                            if (it.response.acl.contains("setting_quick_reply")) {
                                hasSettingPermission = true
                            }
                        }, {
                            // On failure the flag stays as it was and the user is told the team
                            // permission could not be loaded.
                            Toast.makeText(activity,
                                    R.string.zanim_network_error_for_team_authority,
                                    Toast.LENGTH_LONG)
                                .show()
                        })
                }
            }
        }
        // Throws if UserFactory has no current user.
        val quickReplyDao = UserFactory.get()!!.zanIMDB.quickReplyDAO
        val quickReplyGroupDAO = UserFactory.get()!!.zanIMDB.quickReplyGroupDao
        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val wrapper = ContextThemeWrapper(context, R.style.ZanIM_BottomDialog)
        recyclerView.addItemDecoration(DividerItemDecoration(wrapper, LinearLayoutManager.VERTICAL))
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = ReplyListAdapter(activity!!)

        // The presenter is scoped to the parent fragment, so the Factory and its arguments,
        // including the 0L or 1L chosen from type, only take effect if the parent has no instance
        // yet.
        presenter = ViewModelProviders.of(parentFragment!!, QuicklyReplySettingsPresenter.Factory(activity!!.application,
            LocalQuickReplyRepository(quickReplyDao),
            if (type == GroupManageService.TEAM) 0L else 1L, LocalQuickReplyGroupRepository(quickReplyGroupDAO))
        ).get(QuicklyReplySettingsPresenter::class.java)
        // Throws on a null emission; the whole adapter is refreshed rather than individual rows.
        presenter.replyLive.observe(this) {
            data.clear()
            data.addAll(it!!)
            recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    inner class ReplyListAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(data[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_quick_reply_setting_reply_list, parent, false))
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var name: TextView = view.findViewById(R.id.group_name)
        private var container: ViewGroup = view.findViewById(R.id.container)
        private var touchX = 0f
        private var touchY = 0f

        fun bindView(reply: QuickReply) {
            // For keyword "abc" the text becomes "#abc#", colored over 3 + 2 = 5 characters, then
            // " message" is appended uncolored because the span is exclusive at its end.
            if (!TextUtils.isEmpty(reply.keyword)) {
                val keyword = "#${reply.keyword}#"
                val word = SpannableStringBuilder(keyword)
                val color = itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)
                val span = ForegroundColorSpan(color)
                word.setSpan(span, 0, reply.keyword.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                word.append(" ${reply.message}")
                name.text = word
            } else {
                name.text = reply.message
            }
            // Deletes just this reply, as a one-element id list, within the current scope.
            val delete = {
                presenter.deleteQuickReply(mutableListOf(reply.id), type)
            }
            // Remember where the press started so the popup opens at that point.
            container.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                // Returning false leaves the event to the normal click and long-click handling.
                return@setOnTouchListener false
            }
            // Listeners are set again on every bind so they capture the reply currently bound to
            // this holder.
            container.setOnLongClickListener {
                // Labels are chosen from the permission flag at the time of the press, so the menu
                // can change once the async check completes.
                val items = if (hasSettingPermission) {
                    listOf("\u7f16\u8f91", "\u5220\u9664")
                } else {
                    listOf("\u7f16\u8f91\uff08\u65e0\u6743\u9650\u64cd\u4f5c\uff09",
                            "\u5220\u9664\uff08\u65e0\u6743\u9650\u64cd\u4f5c\uff09")
                }
                // Index 0 opens the editor and any other index asks for confirmation before
                // deleting; without permission a selection does nothing. The popup opens at the
                // raw screen point recorded on the last touch-down.
                ListPopupWindow(activity!!, items) {
                    if (hasSettingPermission) {
                        if (it == 0) {
                            val intent = Intent(activity!!, CreateReplyActivity::class.java)
                            // The editor is told the scope, that this is an edit, and which reply
                            // to edit.
                            intent.putExtra("is_team_extra", type == GroupManageService.TEAM)
                            intent.putExtra("is_edit_extra", true)
                            intent.putExtra("quick_reply_extra", reply)
                            context!!.startActivity(intent)
                        } else {
                            ReConfirmDialog(context!!,
                                    context!!.getString(R.string.zanim_delete_quick_reply_re_confirm),
                                    delete).show()
                        }
                    }
                }.showAtLocation(view, Gravity.NO_GRAVITY, touchX.toInt(), touchY.toInt())
                // Consumes the long press so no click fires after it.
                return@setOnLongClickListener true
            }
        }
    }
}
