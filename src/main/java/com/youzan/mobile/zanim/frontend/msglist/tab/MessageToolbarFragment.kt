/*
 * Builds the IM tab's toolbar in code and connects its actions to view models shared through the
 * parent fragment. The channel arrives through newInstance's arguments and is passed to the
 * presenter factory, the online status child and the batch screen. The "more" item opens a
 * drop-down with two options: one starts the batch screen for a result, and the other picks a
 * reception limit and sends it to the presenter. When the batch screen returns RESULT_OK,
 * onActivityResult asks the bridge to refresh the list and the reception counts.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.multiselect.BatchKickCustomerActivity
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusFragment
import com.youzan.mobile.zanim.frontend.msglist.setting.SettingMenu
import com.youzan.mobile.zanim.frontend.msglist.setting.SettingMenuOption

/**
 * Toolbar of the IM tab: my online status on the left, a "more" menu (end several conversations,
 * set the most customers received at once) on the right; a tap on the toolbar scrolls the list up.
 */
class MessageToolbarFragment : IMBaseFragment() {

    private lateinit var channel: String
    private lateinit var presenter: MessageTabHeaderPresenter
    private lateinit var fragmentBridge: MessageFragmentBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty channel rather than a crash. newInstance stores the
        // channel under this same key.
        channel = arguments?.getString("channel") ?: ""
        // Both view models are scoped to parentFragment, so this fragment shares one presenter and
        // one bridge with its parent and siblings. Without a parent fragment, the !! throws.
        presenter = ViewModelProviders.of(parentFragment!!,
                MessageTabHeaderPresenter.viewModelFactory(activity!!.application, channel))
                .get(MessageTabHeaderPresenter::class.java)
        fragmentBridge = ViewModelProviders.of(parentFragment!!).get(MessageFragmentBridge::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val toolbar = Toolbar(inflater.context)
        val statusContainer = FrameLayout(inflater.context)
        // The container needs an id so the transaction below can place the status fragment into
        // it.
        statusContainer.id = android.R.id.widget_frame
        toolbar.addView(statusContainer, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        toolbar.inflateMenu(R.menu.zanim_menu_message_tab)
        // Only more_btn is consumed here. Returning false leaves other items to the default
        // handling.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.more_btn) {
                showSettingMenu(toolbar)
                true
            } else {
                false
            }
        }
        toolbar.setOnClickListener { fragmentBridge.recyclerviewScroolToTop() }
        // After recreation, the child fragment manager restores the status fragment itself, so the
        // tag check stops a second copy from being added.
        if (childFragmentManager.findFragmentByTag("onlineStatusFragment") == null) {
            childFragmentManager.beginTransaction()
                    .add(statusContainer.id, OnlineStatusFragment.new(channel), "onlineStatusFragment")
                    .commit()
        }
        return toolbar
    }

    private fun showSettingMenu(anchor: View) {
        SettingMenu(this, listOf(
                SettingMenuOption("批量结束会话", android.R.drawable.ic_menu_close_clear_cancel) { context ->
                    startActivityForResult(Intent(context, BatchKickCustomerActivity::class.java)
                            .putExtra("channel", channel), REQUEST_BATCH_KICK)
                },
                SettingMenuOption(getString(R.string.zanim_setting_menu_set_max_reception), android.R.drawable.ic_menu_manage) { context ->
                    val values = arrayOf(10, 20, 50, 100, 200)
                    // Picking a row sends the value at that position, so the third row sets 50.
                    // Both callbacks are empty, so success or failure shows nothing here.
                    AlertDialog.Builder(context)
                            .setTitle(R.string.zanim_setting_menu_set_max_reception)
                            .setItems(values.map { it.toString() }.toTypedArray()) { _, position ->
                                presenter.setMaxReception(values[position], {}, {})
                            }
                            .show()
                }
        )).showAsDropDown(anchor, anchor.width, 0, Gravity.END)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code together with RESULT_OK triggers the refreshes, so a cancelled
        // batch screen changes nothing.
        if (requestCode == REQUEST_BATCH_KICK && resultCode == Activity.RESULT_OK) {
            fragmentBridge.refreshMessageList()
            fragmentBridge.refreshReceptionStatus()
        }
    }

    companion object {
        private const val REQUEST_BATCH_KICK = 0x02

        fun newInstance(channel: String): MessageToolbarFragment {
            return MessageToolbarFragment().apply {
                arguments = Bundle().apply { putString("channel", channel) }
            }
        }
    }
}
