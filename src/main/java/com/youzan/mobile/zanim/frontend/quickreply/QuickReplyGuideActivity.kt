/*
 * Shows a one-screen guide with a fade in and a fade out. Both buttons first turn off future
 * display of the guide. Close then finishes, while to_open opens AutoSearchSettingsActivity and
 * leaves the guide on the back stack.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.youzan.mobile.zanim.R

class QuickReplyGuideActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        // Called after super.finish so the fade-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.zanim_activity_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.zanim_activity_fade_in, 0)
        setContentView(R.layout.zanim_activity_quickreply_guide)
        findViewById<View>(R.id.close).setOnClickListener {
            AutoSearchSettings.disableShowGuide(this)
            finish()
        }
        findViewById<Button>(R.id.to_open).setOnClickListener {
            AutoSearchSettings.disableShowGuide(this)
            startActivity(Intent(this, AutoSearchSettingsActivity::class.java))
        }
    }
}
