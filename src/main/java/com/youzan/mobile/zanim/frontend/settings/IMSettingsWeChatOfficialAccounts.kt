/*
 * Shows two toggles, WeChat auto-reply and customer operation, each backed by a flag in
 * IMSettings. onViewCreated binds the views and loads each switch's stored state before attaching
 * its listener. Tapping a row only flips its switch. The switch listener is the single place that
 * writes the flag, so both ways of changing a toggle save the same way. A page-view event is
 * recorded whenever the fragment is created.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.imAnalysisTrack

/**
 * IM中公众号设置
 */
class IMSettingsWeChatOfficialAccounts : IMBaseFragment() {

    /**
     * These lateinit views are assigned only in onViewCreated; reading them before that throws.
     */
    private lateinit var wechatAutoReplyContainer: View
    private lateinit var wechatAutoReplySwitch: Switch
    private lateinit var wechatCustomerOperationContainer: View
    private lateinit var wechatCustomerOperationSwitch: Switch

    companion object {
        @JvmStatic
        fun newInstance(): IMSettingsWeChatOfficialAccounts {

            // The fragment takes no parameters; the bundle stays empty.
            val fragment = IMSettingsWeChatOfficialAccounts()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs again when the fragment is recreated, so the page view is tracked again
        // each time.
        imAnalysisTrack(Analysis.ZIM_PV_PAGE, mapOf("controllerName" to "IMSettingsWeChatOfficialAccounts"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_we_chat_official_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment is not attached. A fresh IMSettings is built each time the
        // view is created.
        val settings = IMSettings(context!!)
        wechatAutoReplySwitch = view.findViewById(R.id.wechat_auto_reply_switch)
        wechatAutoReplyContainer = view.findViewById(R.id.wechat_auto_reply_container)
        wechatCustomerOperationContainer = view.findViewById(R.id.wechat_customer_operation_container)
        wechatCustomerOperationSwitch = view.findViewById(R.id.wechat_customer_operation_switch)
        wechatAutoReplySwitch.apply {
            // The stored value is set before the listener exists, so loading it does not trigger a
            // write back to settings.
            isChecked = settings.getWechatAutoReplyEnabled()
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                @Instrumented
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    // The event is handed to VdsAgent first, then the new state is saved.
                    VdsAgent.onCheckedChanged(this, button, isChecked)
                    settings.setWechatAutoReplyEnabled(isChecked)
                }
            })
        }
        wechatAutoReplyContainer.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Flipping isChecked fires the switch's onCheckedChanged above, which persists the
                // value, so the row and the switch save identically.
                wechatAutoReplySwitch.isChecked = !wechatAutoReplySwitch.isChecked
            }
        })
        wechatCustomerOperationSwitch.apply {
            isChecked = settings.getWechatCustomerOperationEnabled()
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                @Instrumented
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    VdsAgent.onCheckedChanged(this, button, isChecked)
                    settings.setWechatCustomerOperationEnabled(isChecked)
                }
            })
        }
        wechatCustomerOperationContainer.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // The same pattern as the auto-reply row: this flip reaches
                // setWechatCustomerOperationEnabled through the switch listener.
                wechatCustomerOperationSwitch.isChecked = !wechatCustomerOperationSwitch.isChecked
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
