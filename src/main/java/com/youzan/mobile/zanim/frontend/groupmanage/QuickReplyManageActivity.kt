/*
 * Hosts the quick-reply management screen: a toolbar with back and more buttons over a
 * QuickReplyManageFragment. It works out whether the user may change team settings, either
 * synchronously from IMPermissionManager or from a network permission list. The more button builds
 * a QuickReplyManagePop from that flag, which decides whether the popup shows its team entries.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyManageFragment
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyManageActivity : AppCompatActivity() {

    private val groupManageService: GroupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }

    /**
     * Starts false and may turn true only after the network reply, so a popup opened before the
     * reply arrives omits the team section.
     */
    var hasSettingPermission = false

    lateinit var toolbar: Toolbar

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_manage)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        //去掉默认的title
        supportActionBar?.setTitle("")
        //给左上角图标的左边加上一个返回的图标
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, QuickReplyManageFragment())
                    .commit()
        }

        // Mirrors the check in QuickReplyGroupSettingsFragment, using the same code string and the
        // same ACL entry.
        if (IMPermissionManager.bizSupportPermission()) {
            hasSettingPermission = IMPermissionManager.permissionEnable("109106101103102")
        } else {
            groupManageService.getPermissionList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformer<PermissionResponse>(this))
                    .subscribe({
                        // Only sets the flag to true; a reply without the entry leaves the false
                        // default in place.
                        if (it.response.acl.contains("setting_quick_reply")) {
                            hasSettingPermission = true
                        }
                    }, {
                        // On failure the flag stays false and only a long toast reports the
                        // network error.
                        val toast = Toast.makeText(this, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG)
                        toast.show()
                        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                            VdsAgent.showToast(toast)
                        }
                    })
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.zanim_menu_message_tab, menu)
        return true
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        // Both handled ids still fall through to the superclass, whose return value is what the
        // caller gets.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.more_btn -> {
                showPopWindow()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A new popup is built on each tap, so it picks up the current value of hasSettingPermission.
     */
    private fun showPopWindow() {
        val pop  = QuickReplyManagePop(this, hasSettingPermission)
        val location = IntArray(2)
        toolbar.getLocationOnScreen(location)
        // Lines the popup's right edge up with the toolbar's right edge; for a toolbar at x 0 that
        // is 1080 wide and a popup 400 wide, x is 680.
        val x = location[0] + toolbar.width - pop.width
        // Places the popup's top at the toolbar's bottom edge on screen, right under the more
        // button.
        val y = location[1] + toolbar.height
        pop.showAtLocation(toolbar, Gravity.NO_GRAVITY, x, y)
        if (VdsAgent.isRightClass("com/youzan/mobile/zanim/frontend/groupmanage/QuickReplyManagePop", "showAtLocation",
                        "(Landroid/view/View;III)V", "android/widget/PopupWindow")) {
            VdsAgent.showAtLocation(pop, toolbar, Gravity.NO_GRAVITY, x, y)
        }
    }
}
