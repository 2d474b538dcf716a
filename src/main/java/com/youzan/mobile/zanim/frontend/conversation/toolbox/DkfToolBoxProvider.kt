/*
 * Supplies the conversation screen's extra toolbox entries: video, transfer, quick reply, session
 * summary and evaluation invite. Each entry logs an analytics event and then acts through the host
 * fragment and its presenter. setupHost must run before customToolBoxes, because building the list
 * already reads host.presenter and host.arguments. Transfer is handed to the constructor callback.
 * The video entry checks the caller type and the presenter's config response to choose between an
 * explanatory dialog and recording.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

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
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.conversation.chooseRecordWithPermissionCheck
import com.youzan.mobile.zanim.frontend.groupmanage.VerifyDialog
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion

class DkfToolBoxProvider(
        val transferCustomer: () -> Unit
) : IToolBoxProvider {

    /**
     * Assigned only by setupHost, so any use before that call throws an uninitialized-property
     * exception.
     */
    private lateinit var host: ConversationFragment
    /**
     * Captured once from host.context!! at setup, which throws if the fragment is not attached at
     * that moment.
     */
    private lateinit var context: Context

    /**
     * Builds five entries. Only the summary and invite entries pass a visibility observable, taken
     * from the presenter at build time.
     */
    override fun customToolBoxes(): List<ToolBox> {
        return listOf(
                ToolBox(
                        title = "小视频",
                        icon = R.drawable.zanim_ic_video,
                        clickListener = { v: View, context: Context ->
                            context.imAnalysisTrack(Analysis.ZIM_VIDEOCAMERA_CLICK)
                            clickVideoBtn(v)
                        }
                ),
                ToolBox(
                        title = "转接",
                        icon = R.drawable.zanim_ic_transfer,
                        clickListener = { _: View, context: Context ->
                            context.imAnalysisTrack(Analysis.ZIM_TRANSFORM_CLICK)
                            transferCustomer()
                        }
                ),
                ToolBox(
                        title = "快捷回复",
                        icon = R.drawable.zanim_ic_quick_reply,
                        clickListener = { _: View, context: Context ->
                            context.imAnalysisTrack(Analysis.ZIM_QUICK_REPLY_CLICK)
                            QuickReplySuggestion().show(host.fragmentManager!!, null)
                        }
                ),
                ToolBox(
                        title = "会话总结",
                        icon = R.drawable.zanim_ic_summary,
                        visibilityObservable = host.presenter.run {
                            // The mapping runs for every emission of the summary setting. While
                            // the "timeout" argument is true, each emission that passes the check
                            // calls tryShowConsult again.
                            summarySettingObservable().map {
                                // The entry is shown only when summarizing is enabled and the API
                                // reports side B; otherwise the mapping yields false.
                                if (it.consultSummarizeEnabled && Factory.get().api.fromSideB()) {
                                    // A timed-out session opens the summary right away
                                    if (host.arguments?.getBoolean("timeout") ?: false) {
                                        tryShowConsult()
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                        },
                        clickListener = { _: View, _: Context ->
                            tryShowConsult()
                        }
                ),
                ToolBox(
                        title = "评价邀请",
                        icon = R.drawable.zanim_ic_invite_comment,
                        visibilityObservable = host.presenter.fetchAutoCommentInfoObservable(
                                host.arguments?.get("userType") as String?
                        ),
                        clickListener = { _: View, _: Context ->
                            host.arguments?.run {
                                // Both values go out as nullable strings; an argument stored under
                                // these keys with a non-String type makes the cast throw.
                                host.presenter.sendEvaluation(get("userType") as String?, get("userId") as String?)
                            }
                        }
                )
        )
    }

    /**
     * Shows the progress bar before fetching. The callback passed here receives a throwable: it
     * hides the bar, shows a network-error toast and logs the error.
     */
    private fun tryShowConsult() {
        host.progressBar.visibility = View.VISIBLE
        host.presenter.fetchConsultInfo {
            host.progressBar.visibility = View.GONE
            // When the fragment has no activity, the toast and log are skipped, but the bar is
            // still hidden.
            host.activity?.run {
                Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
                Log.e("SessionSummary", it.message, it)
            }
        }
    }

    private fun clickVideoBtn(v: View) {
        // Returns without feedback when there is no userType argument; a non-String value throws
        // at the cast below.
        val userTypePara = host.arguments?.get("userType") ?: return
        val userType = userTypePara as String
        // For example, a userType of "yzWeapp" matches, so only the "not supported" dialog appears
        // and nothing is recorded.
        if (userType.isNotEmpty() && (userType.contains("mmp") || userType.contains("spotlight") || userType.contains("yzWeapp"))) {
            val builderCompat = AlertDialog.Builder(host.activity!!)
            builderCompat.setMessage(R.string.zanim_video_wx_no)
            builderCompat.setPositiveButton(R.string.zanim_i_know, { dialog, _ ->
                dialog.dismiss()
            })
            builderCompat.show()
        } else {
            // A missing config value or missing response goes straight to the permission-checked
            // recorder, without the membership checks below.
            val isPermission = host.presenter.configResponse.value?.response != null
            if (!isPermission) {
                host.chooseRecordWithPermissionCheck()
                return
            } else {
                // Each click reads the current config response once.
                host.presenter.configResponse.value?.let {
                    if (it != null) {

                        it.response?.run {
                            // Branch order matters. With isWhiteList false and isVerifyShop false,
                            // only the whitelist dialog is shown.
                            when {
                                !isWhiteList -> {
                                    val builderCompat = AlertDialog.Builder(context)
                                    builderCompat.setMessage(R.string.zanim_video_send_error)
                                    builderCompat.setPositiveButton(R.string.zanim_i_know, { dialog, _ ->
                                        host.presenter.updateMembership()
                                        dialog.dismiss()
                                    })
                                    builderCompat.show()
                                }
                                !isVerifyShop -> {
                                    val dialogMessage = context.getString(R.string.zanim_video_need_is_verifyShop)
                                    val dialogButtonText = context.getString(R.string.zanim_video_know_verifyShop)
                                    VerifyDialog(
                                            context,
                                            dialogMessage,
                                            dialogButtonText,
                                            {
                                                // With an empty verifyLink, the confirm action does
                                                // nothing.
                                                if (verifyLink.isNotEmpty()) {
                                                    //跳转到认证页面
                                                    val intent = Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(verifyLink)).checkActivityAvailable(context)
                                                    // A null result from checkActivityAvailable skips
                                                    // the launch. Otherwise the result comes back to the
                                                    // host under the VIDEO_VERIFY request code.
                                                    if (intent != null) {
                                                        host.startActivityForResult(intent, DkfConversationFragment.VIDEO_VERIFY)
                                                    }
                                                }
                                            },
                                            {}
                                    ).show()
                                }
                                // This point is reached only when the shop is whitelisted and
                                // verified, so a first send shows a notice instead of recording.
                                isVerifyShop && isFirstSend -> {
                                    val builderCompat = AlertDialog.Builder(context)
                                    builderCompat.setMessage(R.string.zanim_video_is_first_verify)
                                    builderCompat.setPositiveButton(R.string.zanim_i_know, { dialog, _ ->
                                        host.presenter.updateMembership()
                                        dialog.dismiss()
                                    })
                                    builderCompat.show()
                                }
                                else -> host.chooseRecordWithPermissionCheck()
                            }
                        }
                    }
                }
            }

            // Runs after every permission-path branch, including after a dialog or the recorder
            // has started. It only shows a toast and never blocks recording.
            if (context != null) {
                val pm = context.packageManager
                if (pm != null) {
                    val has = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    if (!has) {
                        Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera,
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Must be called before customToolBoxes, which reads host when building the list.
     */
    fun setupHost(host: ConversationFragment) {
        this.host = host
        this.context = host.context!!
    }


}
