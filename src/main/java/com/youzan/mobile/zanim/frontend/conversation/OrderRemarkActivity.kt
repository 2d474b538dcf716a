/*
 * Lets the user view and edit the remark of one order, reading the order number, order info and
 * conversation id from the launching intent. Loading and saving are handed to
 * OrderRemarkPresenter, and the screen reacts to three LiveData streams: a busy flag that drives
 * the progress bar, errors shown as toasts, and the loaded remark written into the edit box. The
 * load starts at the end of onCreate, after all observers are attached. Saving starts from the
 * button and, on success, shows a toast and closes the screen.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.getStringExtraWithCheck
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.util.KeyBoardUtils
import com.youzan.mobile.zanim.util.NetworkUtil
import com.youzan.retail.ui.widget.LoadingButton

class OrderRemarkActivity : BaseActivity() {

    private lateinit var remarkPresenter: OrderRemarkPresenter
    private lateinit var toolbar: Toolbar
    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var editText: EditText
    private lateinit var btnSave: LoadingButton

    private lateinit var orderNumber: String
    private lateinit var orderInfo: String
    private lateinit var conversationId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_order_remark)

        // With this activity as owner, ViewModelProviders returns the same presenter after a
        // configuration change, though onCreate still requests the remark again each time.
        remarkPresenter = ViewModelProviders.of(this).get(OrderRemarkPresenter::class.java)

        orderNumber = getStringExtraWithCheck(intent, "ARG_ORDER_NUMBER")
        orderInfo = getStringExtraWithCheck(intent, "ARG_ORDER_INFO")
        conversationId = getStringExtraWithCheck(intent, "conversationId")

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressbar = findViewById(R.id.zanim_progress)
        editText = findViewById(R.id.et_remark)
        btnSave = findViewById(R.id.btn_save)

        btnSave.setOnClickListener {
            // The success block runs on the main thread because updateOrderRemark observes on it,
            // so it can show a toast and call finish directly.
            remarkPresenter.updateOrderRemark(orderNumber, editText.text.toString(), conversationId) {
                Toast.makeText(this, R.string.zanim_modify_success, Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        KeyBoardUtils.showKeyBoardWidthDelay(editText)

        remarkPresenter.processingLive.observe(this, Observer<Boolean> {
            // A null busy value is ignored, and the bar stays as it is.
            it ?: return@Observer
            if (it) progressbar.show() else progressbar.hide()
        })

        remarkPresenter.errorLive.observe(this, Observer<Throwable> {
            // Without a network, the generic network message is shown whatever the error was, and
            // the error's own text is skipped.
            if (!NetworkUtil.isNetWorkAvailable(this)) {
                Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG).show()
                return@Observer
            }
            // An empty or null message falls back to the same network message, so the toast always
            // gets some text.
            val errorMessage = if (TextUtils.isEmpty(it?.message)) {
                getString(R.string.zanim_network_error_please_check)
            } else {
                it?.message
            }
            Toast.makeText(this, errorMessage!!, Toast.LENGTH_LONG).show()
        })

        // The loaded remark is shown followed by the order info
        remarkPresenter.remarkLive.observe(this, Observer<String> {
            editText.setText(it + orderInfo)
            // Puts the cursor after the appended order info, so typing continues at the end; for
            // example, "abc" plus "xyz" gives length 6 and cursor 6.
            editText.setSelection(editText.text.length)
        })

        // When the remark arrives, setText replaces anything the user typed before the load
        // finished.
        remarkPresenter.getOrderRemark(orderNumber)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar up arrow closes the screen, and the superclass still supplies the return
            // value.
            android.R.id.home -> finish()

            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard each time the screen pauses.
        KeyBoardUtils.hideKeyBoard(editText)
    }
}
