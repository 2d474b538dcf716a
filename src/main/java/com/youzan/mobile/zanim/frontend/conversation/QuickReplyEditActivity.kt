/*
 * Edits an existing quick reply or creates a new one, depending on the action passed in the
 * launching intent's extras. onCreate fills the text field from the data extra and wires the
 * submit button to the presenter. When the presenter's reply LiveData emits, the screen reports
 * RESULT_OK and closes, so the caller hears of a change only after the presenter answers.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

class QuickReplyEditActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        val KEY_ACTION = "action"
        @JvmStatic
        val KEY_DATA = "data"
        @JvmStatic
        val KEY_ID = "id"
        @JvmStatic
        val ACTION_EDIT = 0
        @JvmStatic
        val ACTION_CREATE = 1
        @JvmStatic
        val ACTION_DELETE = 2
    }

    lateinit var quickReplyPresenter: QuickReplyPresenter
    lateinit var toolbar: Toolbar
    lateinit var btnSubmit: Button
    lateinit var editContent: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        quickReplyPresenter = ViewModelProviders.of(this).get(QuickReplyPresenter::class.java)
        setContentView(R.layout.zanim_activity_quick_reply_item_edit)
        toolbar = findViewById(R.id.toolbar)
        btnSubmit = findViewById(R.id.btn_submit)
        editContent = findViewById(R.id.et_content)
        // This throws if the intent has no extras at all; a missing data extra leaves the field
        // empty, as for a new reply.
        editContent.setText(intent.extras!!.get(KEY_DATA) as String?)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The id and action are read once here, while the text is read on each click.
        btnSubmit.setOnClickListener(intent.handleClick(editContent))
        quickReplyPresenter.replyLive.observe(this, Observer<QuickReply> {
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Leaving through the up arrow finishes without setResult, so the caller sees
        // RESULT_CANCELED.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Reads the reply id and the action from the intent and builds the submit click handler.
    private fun Intent.handleClick(textView: TextView): (View) -> Unit {
        // The id may be absent and stays null, but a missing action extra fails the non-null cast
        // below while onCreate runs, not at click time.
        val id = extras!!.get(KEY_ID) as Long?
        return (extras!!.get(KEY_ACTION) as Int).let { action ->
            { _: View -> handleSubmit(textView.text.toString(), id, action) }
        }
    }

    private fun handleSubmit(content: String, id: Long?, action: Int) {
        when (action) {
            // Editing needs the id from the intent; a null id throws here.
            ACTION_EDIT -> quickReplyPresenter.editReply(content, id!!)
            ACTION_CREATE -> quickReplyPresenter.saveReply(content)
        }
    }
}
