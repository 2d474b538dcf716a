/*
 * Builds the list of toolbox entries for a conversation screen and runs their click actions
 * against a host fragment. setupHost must be called before customToolBoxes or any click, because
 * both lateinit fields are read there and reading them unassigned throws. The video, transfer and
 * quick-reply entries are always returned. Two more are added only when IMPermissionManager
 * enables their permission codes, and each of those carries a visibility observable taken from the
 * host's presenter. The video click reads the host arguments and the presenter's cached config
 * response to choose between a dialog and starting recording.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.VerifyDialog
import com.youzan.mobile.zanim.frontend.newconversation.chooseRecordWithPermissionCheck
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.imAnalysisTrack

class DkfToolBoxProvider(val transferCustomer: () -> Unit) : IToolBoxProvider {

    /**
     * The fragment whose arguments, presenter, views and fragment manager every click handler
     * reads.
     */
    private lateinit var host: DkfConversationFragment

    /**
     * Taken from host.context with !! in setupHost, so setup throws if the fragment has no context
     * at that moment.
     */
    private lateinit var context: Context


    override fun customToolBoxes(): MutableList<ToolBox> {
        // Each listener tracks its click before acting and ends with Unit, so the lambda returns
        // Unit rather than the value of its last call.
        val onVideoClick = { view: View, ctx: Context ->
            ctx.imAnalysisTrack(Analysis.ZIM_VIDEOCAMERA_CLICK)
            clickVideoBtn(view)
            Unit
        }
        val videoBox = ToolBox("小视频", R.drawable.zanim_ic_video, clickListener = onVideoClick)

        val onTransferClick = { _: View, ctx: Context ->
            ctx.imAnalysisTrack(Analysis.ZIM_TRANSFORM_CLICK)
            transferCustomer()
            Unit
        }
        val transferBox = ToolBox("转接", R.drawable.zanim_ic_transfer, clickListener = onTransferClick)

        val onQuickReplyClick = { _: View, ctx: Context ->
            ctx.imAnalysisTrack(Analysis.ZIM_QUICK_REPLY_CLICK)
            QuickReplySuggestion().show(host.fragmentManager!!, null)
            Unit
        }

        val quickReplyBox = ToolBox("快捷回复", R.drawable.zanim_ic_quick_reply, clickListener = onQuickReplyClick)

        val toolBoxes = mutableListOf(videoBox, transferBox, quickReplyBox)

        // The summary entry is added only when this permission code is enabled; its visibility
        // follows summaryObservable.
        if (IMPermissionManager.permissionEnable("109102107")) {
            val summaryObservable = host.presenter.summarySettingObservable()
                    .map {
                        // Emits true only when the summary setting is on and the api reports
                        // fromSideB. In that case a "timeout" argument of true also starts the
                        // consult flow on every emission, not just on click. Example: enabled,
                        // fromSideB, timeout true gives tryShowConsult plus true; the same with no
                        // timeout argument gives only true.
                        if (it.consultSummarizeEnabled && Factory.get().api.fromSideB()) {
                            if (host.arguments?.getBoolean("timeout") == true) {
                                tryShowConsult()
                            }
                            return@map true
                        }
                        return@map false
                    }

            val summaryBtn = ToolBox("会话总结", R.drawable.zanim_ic_summary, false, visibilityObservable = summaryObservable, clickListener = { _, _ ->
                tryShowConsult()
                Unit
            })

            toolBoxes += summaryBtn
        }

        if (IMPermissionManager.permissionEnable("109106101105101")) {
            // The userType argument is cast with as String?, so a missing key passes null and a
            // non-String value throws ClassCastException.
            val autoCommentObservable = host.presenter.fetchAutoCommentInfoObservable(host.arguments?.get("userType") as String?)

            val autoCommentBox = ToolBox("评价邀请",
                    R.drawable.zanim_ic_invite_comment,
                    false,
                    visibilityObservable = autoCommentObservable,
                    clickListener = { _, _ ->
                        host.arguments?.let {
                            // Sends the evaluation with userType and userId from the arguments;
                            // the click does nothing when host.arguments is null.
                            host.presenter.sendEvaluation(
                                    it["userType"] as String?,
                                    it["userId"] as String?
                            )
                        }
                        Unit
                    })
            toolBoxes += autoCommentBox
        }

        return toolBoxes
    }

    /**
     * Shows the progress bar, then asks the presenter for consult info. The lambda passed here
     * receives a Throwable and only handles failure: it hides the bar, then toasts and logs.
     */
    private fun tryShowConsult() {
        host.progressBar.visibility = View.VISIBLE
        host.presenter.fetchConsultInfo { t ->
            host.progressBar.visibility = View.GONE
            // The toast and log are skipped once the host has no activity, but the progress bar is
            // still hidden.
            host.activity?.let {
                Toast.makeText(it, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
                Log.e("SessionSummary", t.message, t)
            }
        }
    }

    private fun clickVideoBtn(view: View) {

        // Returns without feedback when there are no arguments or no userType.
        val args = host.arguments ?: return
        if (args["userType"] == null) {
            return
        }
        val userType = args["userType"] as String
        // Matching is by substring, so a userType such as "yzWeapp_x" also matches; these users
        // get an info dialog and recording is not started.
        if (userType.isNotEmpty() && (userType.contains("mmp") || userType.contains("spotlight") || userType.contains("yzWeapp"))) {
            // host.activity!! throws if the fragment is detached.
            AlertDialog.Builder(host.activity!!).apply {
                setMessage(R.string.zanim_video_wx_no)
                setPositiveButton(R.string.zanim_i_know) { dialog, _ -> dialog.dismiss() }
            }.show()

        } else {
            // With no cached response yet, recording starts straight away and the whitelist and
            // verification checks below are skipped.
            if (host.presenter.configResponse.value?.response == null) {
                host.chooseRecordWithPermissionCheck()
            } else {
                // The checks below run on the cached response, once per video click.
                host.presenter.configResponse.value.let {
                    it?.response?.let {
                        // Gates run in order: not whitelisted, then not verified, then first send;
                        // only a response passing all three records. Example: isWhiteList true,
                        // isVerifyShop true, isFirstSend false leads to
                        // chooseRecordWithPermissionCheck.
                        if (!it.isWhiteList) {
                            AlertDialog.Builder(context).apply {
                                setMessage(R.string.zanim_video_send_error)
                                setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                                    host.presenter.updateMembership()
                                    dialog.dismiss()
                                }
                            }.show()
                        } else {
                            if (!it.isVerifyShop) {
                                val needIsVerifyShop = context.getString(R.string.zanim_video_need_is_verifyShop)
                                val knowVerifyShop = context.getString(R.string.zanim_video_know_verifyShop)
                                // The verify action opens verifyLink only when it is non-empty and
                                // checkActivityAvailable returns an intent; the result comes back
                                // to the host under VIDEO_VERIFY. Confirm does nothing.
                                VerifyDialog(context, needIsVerifyShop, knowVerifyShop,
                                        verify = {
                                            if (it.verifyLink.isNotEmpty()) {
                                                (Intent(Intent.ACTION_VIEW, Uri.parse(it.verifyLink))).checkActivityAvailable(
                                                        context)?.let {
                                                    host.startActivityForResult(it, DkfConversationFragment.VIDEO_VERIFY)
                                                }
                                            }
                                        },
                                        confirm = { }).show()
                            } else {
                                // isVerifyShop is already true in this branch, so only isFirstSend
                                // decides.
                                if (it.isVerifyShop && it.isFirstSend) {
                                    AlertDialog.Builder(context).apply {
                                        setMessage(R.string.zanim_video_is_first_verify)
                                        setPositiveButton(R.string.zanim_i_know) { dialog, _ ->
                                            host.presenter.updateMembership()
                                            dialog.dismiss()
                                        }
                                    }.show()
                                } else {
                                    host.chooseRecordWithPermissionCheck()
                                }
                            }
                        }
                    }

                }
                // Warn when the device has no camera
                if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) == false) {
                    // Runs right after the checks above, whatever they decided.
                    Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Stores the fragment and its context; calling again replaces both.
     */
    fun setupHost(host: DkfConversationFragment) {
        this.host = host
        this.context = host.context!!
    }
}
