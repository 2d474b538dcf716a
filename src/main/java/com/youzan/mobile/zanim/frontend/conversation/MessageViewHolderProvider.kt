/*
 * Creates message view holders of type T from an inflater and parent, with one method for
 * self-side views and one for target-side views.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder

interface MessageViewHolderProvider<out T : BaseViewHolder>{
    fun provideSelfView(inflater: LayoutInflater, parent: ViewGroup): T

    fun provideTargetView(inflater: LayoutInflater, parent: ViewGroup): T
}
