/*
 * Supplies the two built-in toolbox entries, album and camera, which ToolBoxManager places ahead
 * of the host's own. Each click handler logs an analytics event through the context. It then hands
 * off to a permission-checking extension on the host fragment, passing along the clicked view.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.choosePictureWithPermissionCheck
import com.youzan.mobile.zanim.frontend.newconversation.createTemporaryFileForTakePhotoWithPermissionCheck
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.imAnalysisTrack

class DefaultToolBoxProvider(val host: BaseConversationFragment) : IToolBoxProvider {
    override fun customToolBoxes(): List<ToolBox> {
        return listOf(
            ToolBox(
                title = "相册",
                icon = R.drawable.zanim_ic_album,
                clickListener = { view: View, context: Context ->
                    context.imAnalysisTrack(Analysis.ZIM_CAMERA_CLICK)
                    host.choosePictureWithPermissionCheck(view)
                }
            ),
            ToolBox(
                title = "拍摄",
                icon = R.drawable.zanim_ic_camera,
                clickListener = { view: View, context: Context ->
                    context.imAnalysisTrack(Analysis.ZIM_CAMERA_CLICK)
                    if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // Devices without a camera get a short toast and never reach the host's
                        // photo-file step.
                        Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
                        // Returns only from this click lambda, skipping the camera call below.
                        return@ToolBox
                    }
                    host.createTemporaryFileForTakePhotoWithPermissionCheck(view)
                }
            )
        )
    }
}
