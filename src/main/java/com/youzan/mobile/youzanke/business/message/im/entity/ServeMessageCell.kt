/*
 * Supplies a fixed entry for the message list. Its item stream starts with a ServeMessageItem that
 * has empty title and content, zero unread and a relative time formatted when the cell is built.
 * Its unread source always reports zero. The lifecycle hooks do nothing and nothing is written to
 * the Parcel, so a cell restored from a Parcel is a fresh one with a new timestamp.
 */
package com.youzan.mobile.youzanke.business.message.im.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.youzan.mobile.zanim.frontend.msglist.customize.CustomItem
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell

import app.common.util.DateUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ServeMessageCell() : CustomMessageCell() {

    /**
     * A BehaviorSubject replays its latest item, so subscribers that attach late still receive
     * this default item.
     */
    private val itemObservable = BehaviorSubject.createDefault<CustomItem>(
        ServeMessageItem("", "",0,
            DateUtils.formatRelativeTime(System.currentTimeMillis()))
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun itemObservable(): BehaviorSubject<CustomItem> {
        return itemObservable
    }

    override fun onCellAttach(hostFragment: Fragment) {

    }

    override fun onCreate() {

    }

    override fun onDestory() {

    }

    override fun onRefresh() {

    }

    override fun onResume() {

    }

    override fun unreadSource(): Observable<Int> {
        // Each call returns a new subject that emits 0.
        return BehaviorSubject.createDefault(0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    /**
     * The Parcel is ignored because writeToParcel stores nothing.
     */
    constructor(parcel: Parcel) : this()

    /**
     * The companion is named CREATOR so Android finds the static field it needs to rebuild the
     * cell.
     */
    companion object CREATOR : Parcelable.Creator<ServeMessageCell?> {
        override
        fun createFromParcel(parcel: Parcel): ServeMessageCell? {
            return ServeMessageCell(parcel)
        }

        override
        fun newArray(size: Int): Array<ServeMessageCell?> {
            return arrayOfNulls(size)
        }
    }
}
