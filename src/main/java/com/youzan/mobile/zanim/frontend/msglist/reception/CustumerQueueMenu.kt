/*
 * Builds its whole view in code: a title with the waiting count above a RecyclerView half the
 * screen tall, fed by a CustomerQueuePresenter held by the fragment. The customer list is observed
 * from construction until dismiss. LoadMoreDelegate asks the presenter for further pages, and
 * initRefresh loads the first page at once. A row tap asks the presenter to accept that
 * conversation; onRecept is called and the menu dismissed only from the presenter's callback.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.LoadMoreDelegate
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.model.Conversation
import me.drakeet.multitype.ItemViewBinder

/**
 * Bottom menu with the customers waiting for reception ("等待中(N)"), paged from the socket. Tapping
 * one accepts that customer; the accepted conversation is handed to onRecept and the menu closes.
 */
class CustumerQueueMenu(
        private val fragment: Fragment,
        channel: String,
        waitingCount: Int,
        private val onRecept: (Conversation) -> Unit
) : PopupWindow(fragment.context) {

    /**
     * Obtained through the fragment's ViewModelProviders, so menus built again for the same
     * fragment get the same presenter instance.
     */
    private val presenter = ViewModelProviders.of(fragment, CustomerQueuePresenter.create(fragment.activity!!.application, channel))
            .get(CustomerQueuePresenter::class.java)
    private val adapter = CustomerQueueAdapter()

    init {
        // The fragment must be attached: context here, and activity above, are read with !!, which
        // throws otherwise.
        val context = fragment.context!!
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val title = TextView(context)
        // 15 dp in pixels: at density 3.0 that is 45 px.
        val padding = (15 * context.resources.displayMetrics.density).toInt()
        title.setPadding(padding, padding, padding, padding)
        title.text = "等待中($waitingCount)"
        title.setTextColor(Color.parseColor("#333333"))
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.register(WaitingCustomer::class.java, WaitingCustomerViewBinder())
        recyclerView.adapter = adapter
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.heightPixels * 0.5).toInt()))
        LoadMoreDelegate(object : LoadMoreDelegate.LoadMoreSubject {
            override fun isLoading(): Boolean = presenter.isLoading

            override fun onLoadMore() {
                presenter.loadMore()
            }
        }).attach(recyclerView)

        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, with the background set below, so a touch outside or
        // the back key dismisses the menu.
        isFocusable = true
        isOutsideTouchable = true
        // The background is transparent; the white comes from the root view.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A null list is shown as empty.
        val observer = Observer<List<WaitingCustomer>> { adapter.setList(it ?: emptyList()) }
        presenter.customerListLive().observe(fragment, observer)
        // The observer is tied to the fragment's lifecycle, not the popup's, so it is removed on
        // dismiss; otherwise it would keep feeding a dismissed adapter.
        setOnDismissListener { presenter.customerListLive().removeObserver(observer) }
        presenter.initRefresh()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // NO_GRAVITY becomes BOTTOM, so a caller passing 0 gets the menu at the bottom; any other
        // gravity is kept.
        super.showAtLocation(parent, if (gravity == Gravity.NO_GRAVITY) Gravity.BOTTOM else gravity, x, y)
    }

    private inner class WaitingCustomerViewBinder : ItemViewBinder<WaitingCustomer, WaitingCustomerViewBinder.ViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
                ViewHolder(inflater.inflate(R.layout.zanim_item_custom_message, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, item: WaitingCustomer) {
            holder.item = item
            // An empty avatar shows the default drawable; otherwise Picasso loads the URL with
            // that drawable as placeholder.
            if (item.avatar.isEmpty()) {
                holder.headIcon.setImageResource(R.drawable.zanim_avatar_default)
            } else {
                Factory.get().picasso.load(item.avatar).placeholder(R.drawable.zanim_avatar_default).into(holder.headIcon)
            }
            holder.title.text = item.userName
            holder.content.text = item.content
            holder.time.text = item.waitingTime ?: ""
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val headIcon = view.findViewById(R.id.head_icon) as RoundedImageView
            val title = view.findViewById(R.id.title) as TextView
            val content = view.findViewById(R.id.content) as TextView
            val time = view.findViewById(R.id.time) as TextView
            var item: WaitingCustomer? = null

            init {
                // The row layout is shared with the conversation list; its check box and badge are
                // not used here, so they are hidden once per holder.
                view.findViewById<CheckBox>(R.id.check).visibility = View.GONE
                view.findViewById<View>(R.id.unread_num).visibility = View.GONE
                view.setOnClickListener {
                    // A tap before the first bind is ignored.
                    val customer = item ?: return@setOnClickListener
                    // The menu stays open until the presenter calls back with the accepted
                    // conversation.
                    presenter.receptCustomer(customer.conversationId) { conversation ->
                        onRecept(conversation)
                        dismiss()
                    }
                }
            }
        }
    }
}
