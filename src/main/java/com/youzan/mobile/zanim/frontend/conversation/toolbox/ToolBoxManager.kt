/*
 * Builds the tool box pager for a conversation fragment from the default boxes followed by each
 * host provider's boxes, in that order. Boxes marked to show immediately are displayed at once.
 * Boxes that are not, but carry a visibility stream, subscribe to it on an IO thread and, when it
 * emits true on the main thread, are slotted in so the displayed list keeps the combined order.
 * Each insertion calls setUp on the pager again.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import android.util.Log
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.view.toolbox.ToolBoxPagerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.view.View

/**
 * 控制和管理 toolBox的逻辑
 */

class ToolBoxManager(val host: ConversationFragment) {
    private lateinit var pagerView: ToolBoxPagerView
    private val toolBoxList = mutableListOf<ToolBox>()

    init {
        createToolBoxView()
    }

    private fun createToolBoxView() {
        // The pager is only created when the fragment has a context, so toolBoxView must not be
        // read on a manager built before attachment.
        host.context?.let {
            pagerView = ToolBoxPagerView(it)
            val mutableList = DefaultToolBoxProvider(host = host).customToolBoxes().toMutableList()
            host.toolBoxProviders().forEach { mutableList.addAll(it.customToolBoxes()) }
            val initShow =
                    mutableList.filter { it.showImmediately }
            val lazyShowList = mutableList
                    .filter { !it.showImmediately && it.visibilityObservable != null }
            toolBoxList.clear()
            toolBoxList.addAll(initShow)
            lazyShowList.forEach { toolBox ->
                val visibilityObservable = toolBox.visibilityObservable ?: return
                visibilityObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ show ->
                            if (show) {
                                val index = mutableList.indexOf(toolBox)
                                if (index != -1) {
                                    if (index == 0) {
                                        toolBoxList.add(0, toolBox)
                                    } else {
                                        // insert right after the nearest preceding tool box that is already shown
                                        for (i in index - 1 downTo 0) {
                                            val preToolBox = mutableList[i]
                                            if (toolBoxList.contains(preToolBox)) {
                                                toolBoxList.add(toolBoxList.indexOf(preToolBox) + 1, toolBox)
                                                break
                                            }
                                            if (i == 0) {
                                                toolBoxList.add(0, toolBox)
                                                break
                                            }
                                        }
                                    }
                                    updateToolBoxList(toolBoxList)
                                }
                            }
                        }, {
                            // A failing stream only logs; that box stays hidden.
                            Log.e("ZanIM", "toolbox: ${toolBox.title} load fail", it)
                        })
            }
            // Runs right after subscribing and shows the immediate boxes; later emissions call
            // setUp again with the same list.
            pagerView.setUp(toolBoxList)
        }
    }

    private fun updateToolBoxList(list: List<ToolBox>) {
        pagerView.setUp(list)
    }

    val toolBoxView: View
        get() = pagerView

}
