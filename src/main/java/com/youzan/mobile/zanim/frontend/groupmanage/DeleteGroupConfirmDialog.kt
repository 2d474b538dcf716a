/*
 * Shows a bottom sheet with two ways to delete a quick-reply group: delete it together with its
 * replies, or delete only the group. Each button closes this sheet and opens a ReConfirmDialog,
 * whose callback starts the chosen deletion. The deletion first calls the remote endpoint, picked
 * as personal or team by type. It then runs two local database updates at once. On success it
 * posts an empty list to liveData and shows a toast; any failure shows an error toast instead.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService.Companion.DELETEGROUPONLY
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService.Companion.DELETEMESSAGETOGETHER
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService.Companion.PERSONAL
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyGroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * type picks the personal or team endpoint, and defaultGroupId is where the replies go when only
 * the group is deleted.
 */
class DeleteGroupConfirmDialog(context: Context,
                               val entity: GroupEntity,
                               val type: Int,
                               val liveData: MutableLiveData<List<GroupEntity>>,
                               val defaultGroupId: Long) :
    Dialog(context) {

    /**
     * The gateway service is built lazily, so it is only created when a deletion actually runs.
     */
    private val groupManageService by lazy {
        AppHelper.createGatewayService(GroupManageService::class.java)
    }

    /**
     * UserFactory.get() must return a user while the dialog is being built; otherwise the !!
     * throws.
     */
    private val groupDAO: QuickReplyGroupDAO = UserFactory.get()!!.zanIMDB.quickReplyGroupDao

    private val repo = LocalQuickReplyGroupRepository(groupDAO)

    private val replyDAO: QuickReplyDAO = UserFactory.get()!!.zanIMDB.quickReplyDAO

    private val replyRepo = LocalQuickReplyRepository(replyDAO)

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.zanim_layout_delete_group_confirm, null, false)
        view.findViewById<TextView>(R.id.delete_all).setOnClickListener {
            deleteGroupAndReplyReConfirm()
        }

        view.findViewById<TextView>(R.id.delete_group_only).setOnClickListener {
            deleteGroupOnlyReConfirm()
        }


        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        setContentView(view)
        // The sheet is anchored to the bottom, spans the full width and is only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    private fun deleteGroupAndReply() {
        var deleteObs: Observable<Response<BaseResponse>>
        // PERSONAL selects the personal-group endpoint; every other type value uses the team
        // endpoint.
        deleteObs = if (type == PERSONAL) {
            groupManageService.deletePersonalGroup(DELETEMESSAGETOGETHER, entity.id)
        } else {
            groupManageService.deleteTeamGroup(DELETEMESSAGETOGETHER, entity.id)
        }

        deleteObs.subscribeOn(Schedulers.io())
            .compose(RemoteTransformer<BaseResponse>(Factory.get().getApplicationContext()))
            .flatMap {
                // zip waits until both the reply deletion and the group deletion have emitted. The
                // BiFunction throws away both Int counts, so a single Unit item reaches subscribe.
                Observable.zip(replyRepo.deleteReply(entity.id),
                    repo.deleteGroup(entity),
                    BiFunction { t1: Int, t2: Int -> })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The list is posted only once the remote call and both local deletions have
                // succeeded.
                liveData.postValue(arrayListOf())
                Toast.makeText(context, context.getString(R.string.zanim_delete_success),
                    Toast.LENGTH_SHORT).show()
            }, {
                Toast.makeText(context, context.getString(R.string.zanim_delete_group_error),
                    Toast.LENGTH_SHORT).show()
            })
    }

    private fun deleteGroupAndReplyReConfirm() {
        // This sheet is dismissed before the second confirmation opens, so the two dialogs never
        // show at the same time.
        dismiss()
        ReConfirmDialog(context, context.getString(R.string.zanim_delete_group_re_confirm)) {
            deleteGroupAndReply()
        }.show()
    }

    private fun deleteGroupOnly() {

        // The same endpoints are called with DELETEGROUPONLY, so the server keeps the group's
        // replies.
        if (type == PERSONAL) {
            groupManageService.deletePersonalGroup(DELETEGROUPONLY, entity.id)
        } else {
            groupManageService.deleteTeamGroup(DELETEGROUPONLY, entity.id)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RemoteTransformer<BaseResponse>(Factory.get().getApplicationContext()))
            .flatMap {
                // The replies are moved into defaultGroupId instead of being deleted, while the
                // group row is removed in parallel.
                Observable.zip(repo.moveTeamReplyToDefault(
                    entity,
                    defaultGroupId),
                    repo.deleteGroup(entity),
                    BiFunction { t1: Int, t2: Int -> })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                liveData.postValue(arrayListOf())
                           Toast.makeText(context, context.getString(R.string.zanim_delete_success),
                               Toast.LENGTH_SHORT).show()
            }, {
                Toast.makeText(context, context.getString(R.string.zanim_delete_group_error),
                    Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * This mirrors deleteGroupAndReplyReConfirm, but confirming runs the group-only deletion.
     */
    private fun deleteGroupOnlyReConfirm() {
        dismiss()
        ReConfirmDialog(context, context.getString(R.string.zanim_delete_group_re_confirm)) {
            deleteGroupOnly()
        }.show()
    }

}
