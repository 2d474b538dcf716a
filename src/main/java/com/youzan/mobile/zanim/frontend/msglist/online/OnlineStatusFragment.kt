/*
 * Shows the agent's mobile online status (online, busy or hold) as a tinted dot with a label, and
 * lets the user change it from a popup menu. The presenter is a view model scoped to the parent
 * fragment and built from the "channel" argument, so the fragment must be created through new and
 * hosted inside another fragment. The view starts out loading. Presenter LiveData then pushes
 * status updates, which clear the spinner and redraw the dot. Menu choices show loading again and
 * hand both the current and the chosen status to the presenter, whose events can open confirmation
 * dialogs.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.ext.dip2Px

class OnlineStatusFragment : IMBaseFragment() {

    lateinit var statusText: TextView
    lateinit var statusIcon: ImageView
    lateinit var content: View
    lateinit var progressBar: ProgressBar

    lateinit var channel: String
    lateinit var presenter: MessageTabHeaderPresenter

    lateinit var onlineStatus: MobileOnlineStatus
    lateinit var rootLayout: View
    /**
     * A single mutated copy is shared by all three states; each setStatus call re-tints it before
     * setting it on the icon.
     */
    lateinit var dotDrawablew: Drawable

    /**
     * Re-enabling clicks here is the only way the menu opens again, because showLoading makes the
     * root non-clickable.
     */
    fun dismissLoading() {
        content.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        rootLayout.isClickable = true
    }

    fun showLoading() {
        content.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        rootLayout.isClickable = false
    }

    /**
     * Hides loading before drawing, so any status update also ends a pending change.
     */
    private fun setStatus(onlineStatus: MobileOnlineStatus) {
        dismissLoading()
        when (onlineStatus) {
            MobileOnlineStatus.ONLINE -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_online)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_green))
                statusIcon.setImageDrawable(dotDrawablew)
            }
            MobileOnlineStatus.BUSY -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_rest)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_yellow))
                statusIcon.setImageDrawable(dotDrawablew)
            }
            MobileOnlineStatus.HOLD -> {
                statusText.text = context!!.getText(R.string.zanim_online_status_hold)
                DrawableCompat.setTint(dotDrawablew, ContextCompat.getColor(context!!, R.color.zanim_dot_grey))
                statusIcon.setImageDrawable(dotDrawablew)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the fragment was built without new, since the channel argument would be
        // absent.
        channel = arguments!!.getString("channel")!!
        // Scoping the view model to parentFragment means sibling fragments under the same parent
        // share this presenter instance.
        presenter = context.applicationContext
                .let { it as Application }
                .let { MessageTabHeaderPresenter.viewModelFactory(it, channel) }
                .let { ViewModelProviders.of(parentFragment!!, it).get(MessageTabHeaderPresenter::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.zanim_view_online_status, container, false)
        rootLayout = view.findViewById(R.id.root_layout)
        // The root is non-clickable while loading, so this listener only fires once a status has
        // been shown and onlineStatus is set.
        rootLayout.setOnClickListener {
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)

            val popupWindow = OnlineStatusMenu(
                    activity!!,
                    onlineStatus
            ) {
                showLoading()
                // Choosing HOLD goes through checkWebOnlineStatus, which can trigger the offline
                // dialog below. The other choices are applied directly, and each call also passes
                // the previous status.
                if (it == MobileOnlineStatus.HOLD) {
                    presenter.checkWebOnlineStatus(onlineStatus, it)
                } else {
                    presenter.setOnlineStatus(onlineStatus, it)
                }
            }
            // Show the menu right below the view, shifted 10dp to the right
            popupWindow.showAtLocation(
                    view, Gravity.NO_GRAVITY, view.context.dip2Px(10f) +
                    location[0], location[1] + view.height
            )
        }
        val drawable = ContextCompat.getDrawable(view.context, R.drawable.zanim_dot_black)
        // Wrapping and then mutating lets the tint change this drawable without affecting other
        // users of the same resource.
        dotDrawablew = DrawableCompat.wrap(drawable!!).mutate()
        return view
    }

    companion object {

        /**
         * Creates the fragment with the channel argument that onAttach reads back.
         */
        fun new(channel: String): OnlineStatusFragment {
            return OnlineStatusFragment().apply {
                arguments = Bundle().apply { putString("channel", channel) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusText = view.findViewById(R.id.status_text)
        statusIcon = view.findViewById(R.id.status_icon)
        progressBar = view.findViewById(R.id.zanim_progress)
        content = view.findViewById(R.id.content)

        presenter.whenShowOfflineDialog().observe(viewLifecycleOwner, Observer {
            // Positive sets the web client offline, and negative applies HOLD anyway. Both use the
            // status held before the menu choice.
            val dialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.zanim_set_offline_dialog_title)
                    .setMessage(R.string.zanim_set_offline_dialog_message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.zanim_set_offline_dialog_positive) { di, _ ->
                        presenter.setWebOffline(onlineStatus)
                    }
                    .setNegativeButton(R.string.zanim_set_offline_dialog_negative) { di, _ ->
                        presenter.setOnlineStatus(onlineStatus, MobileOnlineStatus.HOLD)
                    }
                    .create()
            // Any dismissal, whether by button or cancel, restores the content hidden when the
            // menu choice was made.
            dialog.setOnDismissListener { dismissLoading() }
            dialog.show()
        })

        // A null count is ignored. Otherwise the count is shown in the prompt: OK turns on auto
        // reception, and Cancel does nothing.
        presenter.whenSetOnlineSuccess().observe(viewLifecycleOwner, Observer { waitingCount ->
            if (waitingCount == null) {
                return@Observer
            }
            AlertDialog.Builder(context)
                .setTitle(R.string.zanim_tip)
                .setMessage(getString(R.string.zanim_costomer_wating_dlailog_message, waitingCount))
                .setPositiveButton(R.string.zanim_ok) { dialog, _ ->
                    presenter.setAutoReception()
                }
                .setNegativeButton(R.string.zanim_cancel) { dialog, _ ->

                }
                .show()
        })

        // The emitted string is shown as a toast, and the status is set to HOLD locally without
        // calling the presenter.
        presenter.whenServerInvalid().observe(viewLifecycleOwner, Observer {
            it?.run {
                Toast.makeText(context, this, Toast.LENGTH_SHORT).show()

                onlineStatus = MobileOnlineStatus.HOLD
                setStatus(onlineStatus)
            }
        })

        presenter.onlineStatusLive().observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }

            // Kept so that the menu and dialogs can pass the current status to the presenter.
            onlineStatus = it
            setStatus(onlineStatus)
        })

        // Keeps the spinner up and clicks disabled until the first status or server-invalid event
        // arrives.
        showLoading()

    }

    /**
     * Needs no extra cleanup, since the observers are bound to viewLifecycleOwner and LiveData
     * removes them when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
