/*
 * Shows a tappable banner for one channel with the desktop agent's login state and whether phone
 * notifications are on. onCreateView subscribes to OnlineStatusService pushes for that channel.
 * Each push either hides the view, or shows it with the matching text and caches the notice flag.
 * Tapping the view opens MobileNoticeSettingActivity with the cached flag and the channel. The
 * subscription is disposed in onDestroyView and again in onDestroy.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.state.OnlineStatusService

import io.reactivex.disposables.Disposable

class PCOnlineStatusFragment : IMBaseFragment() {

    /**
     * Scoped to the parent fragment, so it is the same instance anything else gets when it asks
     * that parent for this presenter class.
     */
    private lateinit var presenter: MessageTabHeaderPresenter

    /**
     * Holds the mobileNotice value from the latest push and stays false until the first push
     * arrives. The click handler sends this value to the settings screen.
     */
    private var mobileNotice: Boolean = false

    /**
     * Assigned in onCreateView, and both destroy callbacks dispose it, so onCreateView must have
     * run before either of them.
     */
    lateinit var onlineStatusDispose: Disposable

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needs a parent fragment, an activity and non-null arguments, or the !! throws.
        presenter = ViewModelProviders.of(parentFragment!!,
                MessageTabHeaderPresenter.viewModelFactory(activity!!.application, arguments!!.getString("channel")))
                .get(MessageTabHeaderPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_fragment_pc_online_status, container, false)
        val text = view.findViewById<TextView>(R.id.pc_online_status)
        val channel = arguments!!.getString("channel")!!
        // The subscription stays active until onDestroyView. Each push decides whether the view shows
        // and what it says.
        onlineStatusDispose = OnlineStatusService.registerOnlineStatusPush(channel)
                .subscribe({ status: OnlineStatus ->
                    mobileNotice = status.mobileNotice
                    //手机端处于HOLD状态或桌面端未登录时不显示
                    if (status.mobileOnlineStatus() == MobileOnlineStatus.HOLD || !status.webOnline) {
                        view.visibility = View.GONE
                        return@subscribe
                    }
                    if (status.mobileNotice) {
                        view.visibility = View.VISIBLE
                        text.text = Html.fromHtml("桌面客服已登录，手机通知已开启")
                    } else if (!status.mobileNotice) {
                        view.visibility = View.VISIBLE
                        text.text = Html.fromHtml("桌面客服已登录，手机通知已关闭")
                    }
                }, { e -> e.printStackTrace() })

        view.setOnClickListener({
            startActivity(Intent(activity, MobileNoticeSettingActivity::class.java)
                    .putExtra("mobile_notice", mobileNotice)
                    .putExtra("channel", arguments!!.getString("channel")))
        })
        // The view starts hidden, and only a push that passes the checks above makes it visible.
        view.visibility = View.GONE
        return view
    }

    override fun onDestroy() {
        onlineStatusDispose.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        onlineStatusDispose.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(channel: String): PCOnlineStatusFragment {
            val fragment = PCOnlineStatusFragment()
            val args = Bundle()
            args.putString("channel", channel)
            fragment.arguments = args
            return fragment
        }
    }
}
