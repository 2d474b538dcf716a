/*
 * Contract for anything that contributes a list of tool boxes.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox

import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox

interface IToolBoxProvider {

    fun customToolBoxes(): List<ToolBox>
}
