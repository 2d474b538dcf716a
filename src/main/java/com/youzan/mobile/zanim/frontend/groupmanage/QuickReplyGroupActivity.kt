/*
 * Screen that lists quick-reply groups and lets the user pick one. onCreate gets the presenter as
 * an activity-scoped ViewModel, passing it the team flag from the intent. It then builds an
 * adapter over the shared list and observes the presenter's group, error and selection LiveData.
 * Tapping a row returns that group in SELECTED_EXTRA with RESULT_OK and finishes the screen. The
 * add button opens AddGroupDialog and hands the entered name to presenter.createGroup.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.IMBaseLoadingActivity
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager

class QuickReplyGroupActivity : IMBaseLoadingActivity() {

  companion object {
    /**
     * Key used both to read the initially selected group id, as a long, from the launching intent
     * and to return the picked group item in the result intent.
     */
    const val SELECTED_EXTRA = "selected_extra"
  }

  lateinit var toolbar: Toolbar
  /**
   * Backing list shared by reference with the adapter. It is changed in place, and the adapter is
   * refreshed through itemSelected or notifyDataSetChanged.
   */
  val list = mutableListOf<GroupEntityWrapper>()
  lateinit var adapter: QuickReplyGroupAdapter
  lateinit var presenter: QuickReplyGroupPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.zanim_activity_quick_reply_group)

    toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.run {
      setDisplayHomeAsUpEnabled(true)
    }

    // Defaults to -1 when no id is passed. No row then matches, so nothing is checked.
    val selectedItemId = intent.getLongExtra(SELECTED_EXTRA, -1)

    presenter = ViewModelProviders.of(this,
      QuickReplyGroupPresenter.Factory(
        application,
        intent.getBooleanExtra("is_team_extra", false)
      ))[QuickReplyGroupPresenter::class.java]

    findViewById<RelativeLayout>(R.id.add_group_btn).setOnClickListener {
      AddGroupDialog.newInstance { name ->
        showProgressBar()
        presenter.createGroup(name)
      }.show(supportFragmentManager, null)
    }

    // The tapped id is looked up in list. If no row matches, the result intent has no extra, but
    // RESULT_OK is still set.
    adapter = QuickReplyGroupAdapter(this, list) { id ->
      itemSelected(id)
      this@QuickReplyGroupActivity.setResult(Activity.RESULT_OK, Intent().apply {
        list.find { it.item.id == id }?.item?.let { putExtra(SELECTED_EXTRA, it) }
      })
      finish()//选择动作
    }

    findViewById<RecyclerView>(R.id.recyclerview).run {
      adapter = this@QuickReplyGroupActivity.adapter
      itemAnimator = NoAlphaItemAnimator()
      addItemDecoration(HorizontalDivider.Builder(this@QuickReplyGroupActivity).size(2)
        .colorResId(R.color.zanim_line)
        .build())
      layoutManager = SmoothScrollLayoutManager(this@QuickReplyGroupActivity)
    }

    // 获取对话组
    showProgressBar()
    presenter.fetchGroup()
    // Each emission rebuilds the list with every row unselected. It then reapplies the id from the
    // launching intent, which also notifies the adapter.
    presenter.registerGroupListLive().observe(this, Observer<List<GroupEntity>> {
      hideProgressBar()
      list.clear()
      list.addAll(it.orEmpty().map { its -> GroupEntityWrapper(its, false) })
      itemSelected(selectedItemId)
    })

    // On error the list is emptied and redrawn, and the message is shown as a long toast.
    presenter.whenFetchError().observe(this, Observer<String> {
      hideProgressBar()
      list.clear()
      adapter.notifyDataSetChanged()
      Toast.makeText(this@QuickReplyGroupActivity, it, Toast.LENGTH_LONG).show()
    })

    presenter.registerSelectIdLive().observe(this, Observer<Long> { id ->
      id?.let {
        itemSelected(it)
      }
    })

    // When the list is still empty, this call only notifies the adapter.
    itemSelected(selectedItemId)
  }

  /**
   * Clears every row's flag, marks the first row whose group id matches, and redraws the whole
   * list. An unmatched id leaves all rows unchecked.
   */
  fun itemSelected(id: Long) {
    list.forEach { item ->
      item.selected = false
    }
    list.find { it.item.id == id }?.selected = true
    adapter.notifyDataSetChanged()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
    //点击返回键
      android.R.id.home -> {
        finish()
      }
    }
    return super.onOptionsItemSelected(item)
  }
}
