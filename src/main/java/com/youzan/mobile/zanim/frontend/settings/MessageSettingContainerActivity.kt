/*
 * Hosts one message-settings fragment under a toolbar, chosen through the intent extras "title"
 * and "type". A type of 1 shows the customer message settings; any other value, including a
 * missing extra that defaults to 0, shows the WeChat official accounts settings. The Up button
 * closes the screen.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity

class MessageSettingContainerActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var titleText: TextView
    private lateinit var fragment: Fragment
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_message_setting_container)
        toolbar = findViewById(R.id.toolbar)
        titleText = findViewById(R.id.toolbar_title)
        val title = intent.getStringExtra("title")
        // A missing title extra shows empty text. The action bar's own title is blanked below, so
        // only this custom TextView shows a title.
        titleText.text = title ?: ""
        type = intent.getIntExtra("type", 0)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = ""
        // A new fragment is built on every onCreate but added only on first creation. After
        // recreation, the fragment manager restores the earlier instance, so this field then
        // refers to an unattached fragment.
        fragment = if (type == 1) {
            IMSettingsCustomerMessageFragment.newInstance()
        } else {
            IMSettingsWeChatOfficialAccounts.newInstance()
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        when (item?.itemId) {
            // The Up arrow finishes the activity, but the item is still passed to super, and its
            // result is reported to VdsAgent and returned.
            android.R.id.home -> finish()
        }
        val handled = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(handled)
        return handled
    }

}
