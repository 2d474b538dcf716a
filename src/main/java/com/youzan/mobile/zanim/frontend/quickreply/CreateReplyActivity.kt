/*
 * Lets the user create or edit a personal or team quick reply, submits it to a gateway service,
 * and caches the returned reply locally. onCreate reads two boolean intent flags and an optional
 * QuickReply that prefills the form. The group row launches QuickReplyGroupActivity, and
 * onActivityResult stores the picked group's name and id. The confirm menu item reads the shared
 * fields quickReplyId and quickReplyGroupId, validates the form, and picks one of four service
 * calls from the same two flags that chose the toolbar title. Only a successful response closes
 * the screen.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import androidx.core.content.ContextCompat

import app.util.AppHelper

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.IMBaseLoadingActivity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupActivity
import com.youzan.mobile.zanim.model.QuickReply

class CreateReplyActivity : IMBaseLoadingActivity() {

    /**
     * Request code used to launch the group chooser and to recognise its result in
     * onActivityResult.
     */
    private val REQUEST_CHOOSE_GROUP = 0x1
    private lateinit var contentEdit: EditText
    private lateinit var keywordEdit: EditText
    private lateinit var groupName: TextView
    private lateinit var toolbar: Toolbar
    /**
     * Stays -1 unless a QuickReply is passed in; only the two edit calls send it.
     */
    private var quickReplyId: Long = -1
    /**
     * -1 means no group is chosen, and confirm refuses to submit while it holds this value; it is
     * set either from the passed reply or from the chooser result.
     */
    private var quickReplyGroupId: Long = -1
    private var isTeam = false
    private var isEdit = false//新建默认为创建快捷短语
    private var passedQuickReply: QuickReply?= null

    companion object {
        const val IS_TEAM_EXTRA = "is_team_extra"
        const val IS_EDIT_EXTRA = "is_edit_extra"
        const val QUICK_REPLY_EXTRA = "quick_reply_extra"
    }

    /**
     * Applies a group only when the chooser returns RESULT_OK for REQUEST_CHOOSE_GROUP with a
     * non-null GroupEntity under "selected_extra"; cancelling or a missing entity keeps the
     * previous group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_GROUP && data != null) {
            val entity = data.getParcelableExtra<GroupEntity>("selected_extra")
            if (entity != null) {
                groupName.text = entity.name
                quickReplyGroupId = entity.id
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_create_reply)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        groupName = findViewById(R.id.group_name)
        val inputHint: TextView = findViewById(R.id.input_hint)
        contentEdit = findViewById(R.id.input_edit)
        keywordEdit = findViewById(R.id.keyword_name)
        isTeam = intent.getBooleanExtra(IS_TEAM_EXTRA, false) //默认为个人快捷短语
        isEdit = intent.getBooleanExtra(IS_EDIT_EXTRA, false) //默认为创建快捷短语
        // isEdit comes only from its own flag, so a passed reply prefills the form even when the
        // screen creates, and editing without a passed reply sends an id of -1.
        passedQuickReply = intent.getParcelableExtra<QuickReply>(QUICK_REPLY_EXTRA)
        if (passedQuickReply != null) {
            quickReplyId = passedQuickReply!!.id
            quickReplyGroupId = passedQuickReply!!.groupId
            groupName.text = passedQuickReply!!.groupName
            contentEdit.setText(passedQuickReply!!.message)
            keywordEdit.setText(passedQuickReply!!.keyword)
        }
        // Each of the four flag combinations maps to its own title; for example, isTeam true with
        // isEdit false gives the create-team title.
        supportActionBar?.setTitle(
                when {
                    isTeam && isEdit -> R.string.zanim_quick_reply_edit_team
                    !isTeam && isEdit -> R.string.zanim_quick_reply_edit_self
                    isTeam && !isEdit -> R.string.zanim_quick_reply_create_team
                    !isTeam && !isEdit -> R.string.zanim_quick_reply_create_self
                    else -> R.string.zanim_quick_reply_edit_team
                })
        // The hint's original colour list is saved before any edit so the counter can return to it
        // after turning red.
        val oldColors = inputHint.textColors
        // Length filters cap content at 500 characters and keywords at 15.
        contentEdit.filters = arrayOf(InputFilter.LengthFilter(500))//最大长度限制为500
        keywordEdit.filters = arrayOf(InputFilter.LengthFilter(15))//最大长度限制为15
        contentEdit.addTextChangedListener(object : TextWatcher {
            // Rewrites the counter with the current content length after every change, in red when
            // the length exceeds 500 and in the saved colours otherwise.
            override fun afterTextChanged(editText: Editable?) {
                val len = contentEdit.text.length
                inputHint.text = "${contentEdit.text.length}"
                if (len <= 500) {
                    inputHint.setTextColor(oldColors)
                } else {
                    inputHint.setTextColor(ContextCompat.getColor(this@CreateReplyActivity, R.color.zanim_red))
                }
            }
            override fun beforeTextChanged(editText: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(editText: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The counter starts at the prefilled content length and is refreshed by later edits.
        inputHint.text = "${contentEdit.text.length}"
        // Opens the chooser with the team flag and the current group id (-1 if none) under
        // "selected_extra", the same key the result is read from as a GroupEntity.
        findViewById<RelativeLayout>(R.id.group_choose).setOnClickListener {
            startActivityForResult(Intent(this@CreateReplyActivity, QuickReplyGroupActivity::class.java).apply {
                putExtra("is_team_extra", isTeam)
                putExtra("selected_extra", quickReplyGroupId)
            }, REQUEST_CHOOSE_GROUP)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.zanim_menu_confirm, menu)
        return true
    }

    /**
     * Home and confirm both fall through to the superclass result; confirm returns at once while
     * the request runs asynchronously.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                super.onOptionsItemSelected(item)
            }
            R.id.confirm -> {
                val groupId = quickReplyGroupId
                val message = contentEdit.text.toString()
                val keyword = keywordEdit.text.toString()
                // Checks run in order: a missing group is reported first, then content that is
                // empty or only whitespace; an empty keyword is allowed.
                if (groupId == -1L) {
                    Toast.makeText(this@CreateReplyActivity, "请选择分组", Toast.LENGTH_LONG).show()
                    return super.onOptionsItemSelected(item)
                }
                if (TextUtils.isEmpty(message.trim())) {
                    Toast.makeText(this@CreateReplyActivity, "请输入快捷短语内容", Toast.LENGTH_LONG).show()
                    return super.onOptionsItemSelected(item)
                }
                // Uses the same flag mapping as the title: the edit calls send quickReplyId, the
                // create calls omit it, and groupId is the value checked above.
                val service = AppHelper.createGatewayService(QuickReplyEditService::class.java)
                val result = when {
                    isTeam && isEdit -> service.editTeamQuickReply(quickReplyId, message, keyword, groupId)
                    !isTeam && isEdit -> service.editPersonalQuickReply(quickReplyId, message, keyword, groupId)
                    isTeam && !isEdit -> service.addTeamQuickReply(message, keyword, groupId)
                    !isTeam && !isEdit -> service.addPersonalQuickReply(message, keyword, groupId)
                    else -> service.addPersonalQuickReply(message, keyword, groupId)
                }
                // The request is wrapped with applyLoading from the base activity.
                result.compose(applyLoading())
                        .subscribe({
                            //更新本地数据
                            val localQuickReplyRepository = LocalQuickReplyRepository(UserFactory.get()!!.zanIMDB.quickReplyDAO)
                            localQuickReplyRepository.addQuickReply(it.response)
                                    .subscribe({

                                    }, {

                                    })
                            Toast.makeText(this@CreateReplyActivity, "创建成功", Toast.LENGTH_LONG).show()
                            finish()
                        }, {
                            // On failure the error message is shown and the activity stays open so
                            // the user can try again.
                            Toast.makeText(this@CreateReplyActivity, "创建失败, ${it.message}", Toast.LENGTH_LONG).show()
                        })
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
