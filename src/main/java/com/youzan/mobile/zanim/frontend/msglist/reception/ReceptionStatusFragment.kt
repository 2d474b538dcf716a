/*
 * Shows a reception status banner for one channel, for customer-service agents. It reads the
 * channel from its arguments and hides itself unless a permission check passes. It also follows
 * the agent's online status pushed by OnlineStatusService. Reception counts come from a presenter
 * shared with the parent fragment, and each update is stored and then rendered with a text chosen
 * by the current online status. Tapping the banner opens a queue menu, and a conversation picked
 * there goes to the parent's bridge.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.state.OnlineStatusService

import io.reactivex.disposables.Disposable

class ReceptionStatusFragment : IMBaseFragment() {

  private lateinit var reception: TextView
  private lateinit var rootView : View
  private lateinit var presenter: MessageTabHeaderPresenter
  private lateinit var onlineStatusSubscriber: Disposable
  private lateinit var channel: String
  private var onlineStatus = MobileOnlineStatus.ONLINE
  private var max: Int = 0
  private var accepting: Int = 0
  private var waiting: Int = 0
  private lateinit var fragmentBridge: MessageFragmentBridge

  override fun onAttach(context: Context) {
        super.onAttach(context)
    // The channel is read at attach time because both onCreateView and onViewCreated use it, and
    // it must have been put in the arguments, as newInstance does.
    channel = arguments!!.getString("channel")
    }

  override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.zanim_view_accept_customer, container, false)
    reception = view.findViewById(R.id.reception)
    // The first render uses the zero counts, because no reception status has been observed yet.
    reception.text = Html.fromHtml(getString(R.string.zanim_normal_reception, max, accepting, waiting))
    rootView = view
    view.setOnClickListener {
      // The menu gets the waiting count known at the time of the tap and a callback that forwards
      // the chosen conversation.
      CustumerQueueMenu(this, channel, waiting, this::onReceptCustomer)
          .showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }
    return view
  }

  private fun onReceptCustomer(conversation: Conversation){
    fragmentBridge.transferCustomer(conversation)
  }

  override fun onDestroy() {
        super.onDestroy()
    onlineStatusSubscriber.dispose()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    // permission code for showing the reception status
    val permission = IMPermissionManager.permissionEnable("109102102101")
    // Visibility is decided here from the permission alone, before any online-status push arrives.
    rootView.visibility = if(permission) View.VISIBLE else View.GONE
    onlineStatusSubscriber = OnlineStatusService.registerOnlineStatusPush(channel)
        .subscribe({ status ->
          if(!permission) return@subscribe
          // A status change only toggles visibility here, and the text switches template on the
          // next reception update.
          onlineStatus = status.mobileOnlineStatus()
          when(onlineStatus){
            MobileOnlineStatus.ONLINE,
            MobileOnlineStatus.BUSY ->{
              rootView.visibility = View.VISIBLE
            }
            MobileOnlineStatus.HOLD -> rootView.visibility = View.GONE
          }
        }, {})

    // Both view models are scoped to the parent fragment, so sibling fragments under it get the
    // same presenter and bridge instances.
    presenter = ViewModelProviders.of(parentFragment!!,
        MessageTabHeaderPresenter.viewModelFactory(activity!!.application, channel))
        .get(MessageTabHeaderPresenter::class.java)
    fragmentBridge = ViewModelProviders.of(parentFragment!!)
        .get(MessageFragmentBridge::class.java)
    presenter.receptionStatus().observe(viewLifecycleOwner, Observer { status ->
      if(status == null) return@Observer
      max = status.max
      accepting = status.accepting
      waiting = status.waiting
      updateData()
    })
    presenter.fetchReceptionStatus()
    }

  private fun updateData(){
    // For max 5, accepting 2 and waiting 3, ONLINE fills the normal template with all three
    // numbers, BUSY fills the busy template with 2 and 3 only, and HOLD leaves the text unchanged.
    when(onlineStatus){
      MobileOnlineStatus.ONLINE -> {
        reception.text = Html.fromHtml(getString(R.string.zanim_normal_reception, max, accepting, waiting))
      }
      MobileOnlineStatus.BUSY -> {
        reception.text = Html.fromHtml(getString(R.string.zanim_busy_reception, accepting, waiting))
      }
      else -> {}
    }
  }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription is released together with the view that it toggles.
        onlineStatusSubscriber.dispose()
    }

  companion object {
    fun newInstance(channel : String): ReceptionStatusFragment {
      val fragment = ReceptionStatusFragment()
      fragment.arguments = Bundle()
      fragment.arguments!!.putString("channel", channel)
      return fragment
    }
  }
}
