/*
 * Hosts the message tab by placing four child fragments into their containers: a toolbar,
 * reception status, PC online status and the message list, each built from the channel string.
 * newInstance stores the channel and online-status flag in arguments and copies the custom cells
 * into a field. onCreate reads the channel back before onCreateView uses it. When the view is
 * recreated, children already registered under their tags are reused, and only missing ones are
 * added in one transaction.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment
import com.youzan.mobile.zanim.frontend.msglist.pc.PCOnlineStatusFragment
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatusFragment

class IMMessageFragment : IMBaseFragment() {

  /**
   * Filled only by newInstance and not saved in arguments, so a fragment the system recreates
   * starts with this list empty.
   */
  private val customCells = mutableListOf<CustomMessageCell>()
  private var messageToolbarFragment: MessageToolbarFragment? = null
  private var listFragment: MessageListFragment? = null
  private var receptionStatusFragment: ReceptionStatusFragment? = null
  private var pcOnlineStatusFragment: PCOnlineStatusFragment? = null
  /**
   * Set in onCreate; reading it before then throws because it is lateinit.
   */
  private lateinit var channel: String

  @SuppressLint("CommitTransaction")
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(R.layout.zanim_fragment_message_tab, container, false)

    // All missing children are added in this single transaction. If all four tags are already
    // found, it commits with nothing added.
    var transaction = childFragmentManager.beginTransaction()

    // Reuse child fragments already held by the fragment manager, add only the missing ones
    messageToolbarFragment =
        (childFragmentManager.findFragmentByTag("messageToolbarFragment")
            ?: MessageToolbarFragment.newInstance(channel).also {
          transaction.add(R.id.message_toolbar, it, "messageToolbarFragment")
        }) as MessageToolbarFragment

    receptionStatusFragment =
        (childFragmentManager.findFragmentByTag("receptionStatusFragment")
            ?: ReceptionStatusFragment.newInstance(channel).also {
          transaction.add(R.id.reception_status, it, "receptionStatusFragment")
        }) as ReceptionStatusFragment

    pcOnlineStatusFragment =
        (childFragmentManager.findFragmentByTag("pcOnlineStatusFragment")
            ?: PCOnlineStatusFragment.newInstance(channel).also {
          transaction.add(R.id.pc_online_status, it, "pcOnlineStatusFragment")
        }) as PCOnlineStatusFragment

    // Custom cells reach the list only when it is created here; a list found by tag keeps whatever
    // it was built with.
    listFragment =
        (childFragmentManager.findFragmentByTag("listFragment") ?:
        MessageListFragment.newInstance(channel, customCells, false).also {
          transaction.add(R.id.message_list, it, "listFragment")
        } ) as MessageListFragment

    transaction.commit()

    return rootView
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing argument bundle or key yields an empty channel rather than leaving the field
    // unset.
    channel = arguments?.getString("channel") ?: ""
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    const val IS_CUSTOMER_SERVE = "is_customer_serve"
    const val IGNORE_ONLINE_STATUS = "ignore_online_status"

    /**
     * When ignoreOnlineStatus is omitted, false is stored.
     */
    @JvmStatic
    fun newInstance(channel: String,
                customCells: List<CustomMessageCell>,
                ignoreOnlineStatus: Boolean = false): IMMessageFragment {
      val fragment = IMMessageFragment()
      fragment.customCells.clear()
      fragment.customCells.addAll(customCells)
      val args = Bundle().apply {
        putBoolean(IGNORE_ONLINE_STATUS, ignoreOnlineStatus)
        putString("channel", channel)
      }
      fragment.arguments = args
      return fragment
    }
  }
}
