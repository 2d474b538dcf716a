/*
 * Screen with one switch for mobile notifications. It starts from the MOBILE_NOTICE extra. Each
 * toggle sends the new value through the gateway API. On success it re-syncs online status for the
 * channel extra, and on failure it flips the switch back without sending another request.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc

import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper

import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.msglist.tab.OnlineStatusApi
import com.youzan.mobile.zanim.state.OnlineStatusService

class MobileNoticeSettingActivity: AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private val onlineStatusApi: OnlineStatusApi = AppHelper.createGatewayService(OnlineStatusApi::class.java)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_mobile_notice_setting)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        // A missing extra is treated as notifications off.
        val checked = intent.getBooleanExtra(MOBILE_NOTICE, false)
        val mobileNoticeSwitch = findViewById<SwitchCompat>(R.id.mobile_notice_switch)
        // This is set before the listener is attached, so the initial value sends no update.
        mobileNoticeSwitch.isChecked = checked
        mobileNoticeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            @Instrumented
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked)
                // The setting is sent under the key mobileNotice as the string true or false.
                onlineStatusApi.updateUserSettings(mapOf("mobileNotice" to isChecked.toString()))
                        .compose(RemoteTransformer(this@MobileNoticeSettingActivity))
                        .subscribe({
                            // channel may be absent, in which case null is passed on.
                            val channelId = intent.getStringExtra("channel")
                            OnlineStatusService.syncOnlineStatus(channelId)
                        }, {
                            // Revert the switch when the update fails
                            mobileNoticeSwitch.setOnCheckedChangeListener(null)
                            mobileNoticeSwitch.isChecked = !isChecked
                            mobileNoticeSwitch.setOnCheckedChangeListener(this)
                        })
            }
        })
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        // Home is the up arrow enabled in onCreate. The event still goes to the superclass
        // afterwards.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val MOBILE_NOTICE = "mobile_notice"
    }
}
