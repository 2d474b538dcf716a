/*
 * Settings screen with a single switch for associate search, backed by AutoSearchSettings. The
 * switch starts from the stored value. A tap on its row toggles it and saves the new state at
 * once. The toolbar's up button closes the screen.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.youzan.mobile.zanim.R

class AutoSearchSettingsActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_auto_search_settings)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val switch = findViewById<Switch>(R.id.associate_search_switch)
        switch.isChecked = AutoSearchSettings.associateSearchEnabled(this)

        // Clicks are handled on the row rather than on the switch. The checked state is flipped
        // first and then written, so the stored value matches what is shown.
        findViewById<RelativeLayout>(R.id.associate_search).setOnClickListener {
            switch.isChecked = !switch.isChecked
            AutoSearchSettings.setAssociateSearchEnabled(this@AutoSearchSettingsActivity, switch.isChecked)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }


}
