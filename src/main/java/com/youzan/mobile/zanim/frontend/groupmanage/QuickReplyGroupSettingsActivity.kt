/*
 * Hosts the group settings fragment under a toolbar with an up button, and closes the soft
 * keyboard when a tap lands outside the area being edited. On each touch-down it takes the parent
 * of the focused view. If that parent is an EditText or LinearLayout and the tap falls outside its
 * window bounds, it clears focus and hides the keyboard before normal dispatch.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.R

class QuickReplyGroupSettingsActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    private fun hideKeyboard(token: View?) {
        token?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token.windowToken, 0)
        }
    }

    /**
     * Returns true only for an EditText or LinearLayout when the touch lies outside its window
     * rectangle; edge points count as outside, so for a view at x=100 with width 200, x=100 and
     * x=300 clear focus while x=150 does not.
     */
    private fun isShouldClearFocus(view: View?, event: MotionEvent): Boolean {
        if (view != null && (view is EditText || view is LinearLayout)) {
            // 获取editText的位置坐标
            val editLoc = intArrayOf(0, 0 );
            view.getLocationInWindow(editLoc)
            // 判断点击点是否在EditText区域
            return (event.x <= editLoc[0])
                    || (event.x >= (editLoc[0] + view.width))
                    || (event.y <= editLoc[1])
                    || event.y >= editLoc[1]+view.height
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action==MotionEvent.ACTION_DOWN) {
            // The focused view's parent is tested rather than the field itself, so a tap on a
            // sibling inside that parent keeps focus.
            val v = if (currentFocus == null) null else currentFocus.parent as View
            if(isShouldClearFocus(v, ev)){
                v!!.clearFocus()
                hideKeyboard(v)
            }
            return super.dispatchTouchEvent(ev)
        } else {
            // Other events go straight to the window and fall back to onTouchEvent when nothing
            // consumes them.
            return if(window.superDispatchTouchEvent(ev)) {
                true
            } else onTouchEvent(ev)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_group_settings)
        toolbar=findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title=""
        // Added only on first creation, since after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, QuickReplyGroupSettingsFragment.newInstance()).commit()
        }
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        VdsAgent.onOptionsItemSelected(this, item)
        // The up arrow finishes the activity, but the item still goes to the superclass so the
        // click-result report gets its handled value.
        if(item?.itemId == android.R.id.home){
            finish()
        }
        val handled = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(handled)
        return handled
    }

}
