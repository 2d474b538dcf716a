/*
 * Defines the abstract cell contract: a cell supplies unread counts and a stream of list items,
 * and it receives its host Fragment and that fragment's lifecycle callbacks.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.os.Parcelable

import androidx.fragment.app.Fragment

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

abstract class CustomMessageCell: Parcelable {

    /**
     * 未读消息数统计源
     */
    abstract fun unreadSource(): Observable<Int>

    /**
     * CustomItem数据源
     */
    abstract fun itemObservable(): BehaviorSubject<CustomItem>

    /**
     * 回调Fragment
     */
    abstract fun onCellAttach(fragment: Fragment)

    /**
     * Fragment生命周期回调
     */
    abstract fun onCreate()

    abstract fun onResume()

    abstract fun onRefresh()

    // 请务必在此处解除当前对于Fragment的引用
    abstract fun onDestory()

    /**
     * Because this is lateinit, reading it before it is assigned throws.
     */
    lateinit var hostFragment: Fragment
}
