/*
 * Shows the IM settings screen. Fragments are built by newInstance, which puts the channel and
 * customer-service flag into arguments, and onAttach reads them to get the presenter.
 * onViewCreated then binds the views and links the new-message switch to IMSettings. It also opens
 * the other settings screens and sends the chosen maximum reception to the presenter. The
 * presenter's LiveData feeds the displayed maximum and error toasts, so observers are registered
 * before fetchMaxReception runs.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.base.IMBaseTabFragment
import com.youzan.mobile.zanim.imAnalysisTrack

class IMSettingsFragment : IMBaseTabFragment() {

    private lateinit var channel: String
    private lateinit var presenter: IMSettingsPresenter

    private lateinit var title: TextView
    private lateinit var newMessageContainer: View
    private lateinit var newMessageSwitch: Switch
    private lateinit var autoReceptionContainer: View
    private lateinit var autoReceptionMaxNum: TextView
    private lateinit var notificationSettings: View
    private lateinit var customerMessageSettings: View
    private lateinit var weChatOfficialAccountsSettings: View
    private lateinit var closeTip: TextView
    /**
     * Last value emitted by the presenter, passed as the previous value when a new maximum is
     * chosen; it stays 0 until the first emission.
     */
    private var maxReception = 0
    /**
     * When false, the customer, auto-reception and official-accounts rows are hidden at the end of
     * onViewCreated.
     */
    private var isCustomerServe = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            if (bundle.containsKey("channel")) {
                // newInstance stores a String under this key, so the cast holds for fragments
                // created through it.
                channel = bundle["channel"] as String
                isCustomerServe = bundle.getBoolean("is_customer_serve", false)
                // ViewModelProviders returns the existing presenter for this fragment if one
                // exists, so the factory only matters on first creation.
                presenter = ViewModelProviders.of(this, IMSettingsPresenter.create(context?.applicationContext as Application, channel)).get(IMSettingsPresenter::class.java)
                // Returning here skips the exception below, which is reached only without a
                // channel argument.
                return
            }
        }
        // The fragment cannot work without a channel argument
        throw RuntimeException("GIVE ME CHANNEL")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imAnalysisTrack(Analysis.ZIM_PV_PAGE, mapOf("controllerName" to IMSettingsFragment::class.java.simpleName))
    }

    override fun title(context: Context): String {
        return context.getString(R.string.zanim_im_settings_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zanim_fragment_im_settings, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imSettings = IMSettings(context!!)
        title = view.findViewById(R.id.toolbar_title)
        title.text = title(activity!!)
        newMessageContainer = view.findViewById(R.id.new_message_container)
        autoReceptionContainer = view.findViewById(R.id.auto_reception_container)
        autoReceptionMaxNum = view.findViewById(R.id.auto_reception_max_num)
        notificationSettings = view.findViewById(R.id.notification_settings)
        newMessageSwitch = view.findViewById(R.id.new_message_switch)
        customerMessageSettings = view.findViewById(R.id.customer_message_settings)
        weChatOfficialAccountsSettings = view.findViewById(R.id.we_chat_official_accounts_settings)
        closeTip = view.findViewById(R.id.close_tip)
        // The initial state is set before the listener is attached, so loading it neither writes
        // back to IMSettings nor touches the tip.
        newMessageSwitch.isChecked = imSettings.getNewMessageEnabled()
        newMessageSwitch.setOnCheckedChangeListener { _, isChecked: Boolean ->
            imSettings.setNewMessageEnabled(isChecked)
            // The tip is visible only while new-message notifications are off.
            closeTip.visibility = if(isChecked)View.GONE else View.VISIBLE
        }
        newMessageContainer.setOnClickListener {
            // Toggling the switch fires its listener above, so tapping the row persists the change
            // through the same path.
            newMessageSwitch.isChecked = !newMessageSwitch.isChecked
        }
        // The listener does not run for the initial state, so the tip is synced with the stored
        // value here.
        closeTip.visibility = if(imSettings.getNewMessageEnabled()) View.GONE else View.VISIBLE
        // The format string receives the app name for two placeholders.
        closeTip.text = String.format(getString(R.string.zanim_im_settings_new_message_tip), getAppName(), getAppName())
        notificationSettings.setOnClickListener {
            // The intent goes through checkActivityAvailable, and nothing is launched when that
            // call yields null.
            Intent(Intent.ACTION_VIEW, Uri.parse("youzan://im/notificationSettings")).checkActivityAvailable(activity!!)?.let { intent ->
                activity?.startActivity(intent)
            }
        }
        customerMessageSettings.setOnClickListener {
            // Both message rows open the same activity; only the title and type extras tell them
            // apart.
            Intent(activity!!, MessageSettingContainerActivity::class.java).checkActivityAvailable(activity!!)?.let {
                it.putExtra("title", getString(R.string.zanim_im_settings_customer))
                it.putExtra("type", CUSTOMER_MESSAGE)
                activity?.startActivity(it)
            }
        }
        weChatOfficialAccountsSettings.setOnClickListener {
            // Same as the customer row, but with WE_CHAT_OFFICIAL_ACCOUNTS as the type.
            Intent(activity!!, MessageSettingContainerActivity::class.java).checkActivityAvailable(activity!!)?.let {
                it.putExtra("title", getString(R.string.zanim_im_settings_we_chat_official_accounts))
                it.putExtra("type", WE_CHAT_OFFICIAL_ACCOUNTS)
                activity?.startActivity(it)
            }
        }
        autoReceptionContainer.setOnClickListener {
            // Selectable values for the maximum number of auto-received customers
            val integers = arrayOf(10 ,20, 50, 100, 200)
            // The tapped position indexes into integers. For example, the third item sends 50 as
            // the new value and the current maxReception as the old one.
            AlertDialog.Builder(activity!!).setTitle(R.string.zanim_setting_menu_set_max_reception).setItems(integers.map { it.toString() }.toTypedArray()) { _, position ->
                presenter.setMaxReception(integers[position], maxReception)
            }.show()
        }
        presenter.maxReceptionNum().observe(this, Observer {
            // For example, 20 is shown as "20人". The value is also cached so the next dialog
            // choice can report it as the previous value.
            this.autoReceptionMaxNum.text = "${it!!}人"
            maxReception = it
        })
        presenter.err().observe(this, Observer {
            // Every error the presenter emits is shown as a long toast with its message.
            Toast.makeText(context, it!!.message, Toast.LENGTH_LONG).show()
        })
        // This is called after both observers are registered, so the fetched value reaches the
        // label.
        presenter.fetchMaxReception()
        // The rows are hidden after their listeners are set, and hidden rows cannot be tapped.
        if (!isCustomerServe) {
            customerMessageSettings.visibility = View.GONE
            autoReceptionContainer.visibility = View.GONE
            weChatOfficialAccountsSettings.visibility = View.GONE
        }
    }

    private fun getAppName(): String {
        return "微商城"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These values are sent as the "type" extra to MessageSettingContainerActivity.
         */
        const val CUSTOMER_MESSAGE = 1
        const val WE_CHAT_OFFICIAL_ACCOUNTS = 2
        @JvmStatic
        fun newInstance(channel: String, isCustomerServe: Boolean): IMSettingsFragment {
            val fragment = IMSettingsFragment()
            val args = Bundle()
            args.putString("channel", channel)
            args.putBoolean("is_customer_serve", isCustomerServe)
            fragment.arguments = args
            return fragment
        }
    }
}
