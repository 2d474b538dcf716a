/*
 * Message center fragment that hosts a message list child for one channel and a floating
 * notification-permission guide. create puts the channel in the arguments and copies the cells
 * into a plain field. onCreate reads the channel back, onViewCreated reuses or adds the list and
 * finds the guide view, and onResume logs a page event and refreshes the guide.
 */
package app.message.center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.EventTracker
import com.youzan.mobile.youzanke.R
import com.youzan.mobile.youzanke.business.message.NotificationGuideFloat
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment

class MessageCenterFragment : IMBaseFragment() {

    lateinit var mNotificationGuideFloat: NotificationGuideFloat

    lateinit var listFragment: MessageListFragment

    lateinit var channel: String

    val cells = arrayListOf<CustomMessageCell>()

    companion object {
        fun create(channel: String,
                   cells: List<CustomMessageCell>): MessageCenterFragment {
            return MessageCenterFragment().apply {
                arguments = Bundle().apply {
                    putString("channel", channel)
                }
                // Unlike the channel, the cells live only in this instance, not in the arguments
                // bundle.
                this.cells.clear()
                this.cells.addAll(cells)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty channel instead of null.
        channel = this.arguments?.getString("channel") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_msg_center, container, false)
    }

    /**
     * Runs after onViewCreated, so mNotificationGuideFloat is already assigned when its visibility
     * is refreshed here.
     */
    override fun onResume() {
        super.onResume()
        // 用于推送消息的用户引导
        EventTracker.trackPageEvent(context, "enterpage", "display", context?.resources?.getString(R.string.evt_name_enterpage), "jx_letter_station")
        // 权限显示隐藏
        mNotificationGuideFloat.updateVisibility(context)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A child already found by id, for example after state restore, is reused so the list is
        // not added twice.
        listFragment = childFragmentManager.findFragmentById(R.id.message_list) as? MessageListFragment
                ?: MessageListFragment.newInstance(channel, cells, true).also {
                    childFragmentManager.beginTransaction().add(R.id.message_list, it).commit()
                }
        mNotificationGuideFloat = view.findViewById<View>(R.id.float_notification_guide) as NotificationGuideFloat
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
