/*
 * Supplies the two built-in tool boxes, album and camera, each logging a click event and then
 * handing the clicked view to the host fragment's permission-checked picture or photo flow.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import android.content.pm.PackageManager
import android.widget.Toast
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.conversation.choosePictureWithPermissionCheck
import com.youzan.mobile.zanim.frontend.conversation.createTemporaryFileForTakePhotoWithPermissionCheck
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.imAnalysisTrack

/**
 * 默认帮助类的实现
 */
class DefaultToolBoxProvider(val host: ConversationFragment) : IToolBoxProvider {

    /**
     * Album comes first and camera second; ToolBoxManager places these ahead of any host-provided
     * boxes.
     */
    override fun customToolBoxes(): List<ToolBox> {
        return listOf(
                ToolBox(title = "相册", icon = R.drawable.zanim_ic_album, clickListener = { view, context ->
                    context.imAnalysisTrack(Analysis.ZIM_CAMERA_CLICK)
                    host.choosePictureWithPermissionCheck(view)
                }),
                ToolBox(title = "拍摄", icon = R.drawable.zanim_ic_camera, clickListener = { view, context ->
                    context.imAnalysisTrack(Analysis.ZIM_CAMERA_CLICK)
                    val packageManager = context.packageManager!!
                    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // Devices reporting no camera feature get a short toast and never reach
                        // the photo flow.
                        Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, Toast.LENGTH_SHORT).show()
                    } else {
                        // Camera present: the host checks permission before creating the temporary
                        // photo file.
                        host.createTemporaryFileForTakePhotoWithPermissionCheck(view)
                    }
                }
                )
        )
    }
}
