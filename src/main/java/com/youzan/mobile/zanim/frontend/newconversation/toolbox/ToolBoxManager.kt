/*
 * Builds the toolbox pager for a conversation fragment at construction time. It merges the default
 * and host-supplied toolboxes and lets a DkfConversationFragment host rewrite the list. It then
 * shows the immediately visible toolboxes and subscribes to each deferred toolbox's visibility
 * observable. A true emission inserts that toolbox back in its original relative order and
 * refreshes the pager. toolBoxList is the ordered list the pager shows, and getToolBoxView returns
 * the pager.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.util.Log
import android.view.View

import com.youzan.mobile.zanim.frontend.newconversation.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.view.toolbox.ToolBoxPagerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ToolBox 管理器
 */
class ToolBoxManager(val host: BaseConversationFragment) {

    /**
     * Subscription updates to this list run on the main thread via observeOn.
     */
    private val toolBoxList: MutableList<ToolBox> = mutableListOf()

    private lateinit var pagerView: ToolBoxPagerView

    init {
        createToolBoxView()
    }

    private fun createToolBoxView() {
        // With no context the method returns before pagerView is assigned, and getToolBoxView
        // needs it assigned.
        val context = host.context ?: return
        pagerView = ToolBoxPagerView(context)
        val defaultList = DefaultToolBoxProvider(host)
        // Defaults come first; this combined order decides where delayed toolboxes are inserted.
        // The chat screen's host config may then change the list (onInputExtraViewInflated).
        val overrideList = (defaultList.customToolBoxes() + host.toolBoxProvider().customToolBoxes()).let {
            (host as? DkfConversationFragment)?.onInputExtraViewInflated(it) ?: it
        }

        val showImmediately = overrideList.filter {
            it.showImmediately
        }

        // Toolboxes that are not shown immediately and lack an observable are never displayed.
        val toolBoxWithObservable = overrideList.filter {
            !it.showImmediately && it.visibilityObservable != null
        }
        toolBoxList.run {
            clear()
            addAll(showImmediately)
        }
        toolBoxWithObservable.forEach {
            it.visibilityObservable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ visible ->
                    if (visible) {
                        // Example: with the order [A, B, C, D] and A and D shown, C turning
                        // visible scans B (absent), then A (present), and goes in after A, giving
                        // [A, C, D].
                        val index = overrideList.indexOf(it)
                        if (index == -1) return@subscribe
                        when (index) {
                            0 -> toolBoxList.add(0, it)
                            else -> {
                                // insert right after the nearest preceding toolbox that is already shown
                                for (i in index - 1 downTo 0) {
                                    val previous = overrideList[i]
                                    if (toolBoxList.contains(previous)) {
                                        toolBoxList.add(toolBoxList.indexOf(previous) + 1, it)
                                        break
                                    }
                                    if (i == 0) {
                                        toolBoxList.add(0, it)
                                        break
                                    }
                                }
                            }
                        }
                        // Refreshes only on true; false emissions leave the list unchanged.
                        updateToolBoxList(toolBoxList)
                    }
                }, { e ->
                    Log.e("ZanIM", "toolbox: ${it.title} load fail", e)
                })
                ?: return
        }
        pagerView.setUp(toolBoxList)
    }

    fun getToolBoxView(): View = pagerView

    private fun updateToolBoxList(list: List<ToolBox>) {
        pagerView.setUp(list)
    }
}
