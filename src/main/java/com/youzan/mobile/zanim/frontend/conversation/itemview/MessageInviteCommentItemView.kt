/*
 * Builds the row view for an invite-to-comment message. It inflates one fixed layout and hands the
 * view to a holder together with two injected functions: one submits a list of evaluation results,
 * and the other fetches evaluation records for a list of Long ids.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageInviteCommentViewHolder
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import io.reactivex.Observable

internal class MessageInviteCommentItemView(
        private val submitResult: (List<EvaluationResult>) -> Observable<EvaluationSaveResponse>,
        private val getRecordList: (List<Long>) -> Observable<EvaluationRecordListResponse>) : BaseItemView<MessageInviteCommentViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageInviteCommentViewHolder {
        val view = inflater.inflate(R.layout.zanim_message_item_invite_comment, parent, false)
        // Every holder this item view creates gets the same two function references.
        return MessageInviteCommentViewHolder(view, submitResult, getRecordList)
    }

}
