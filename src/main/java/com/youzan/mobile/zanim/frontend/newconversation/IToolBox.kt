/*
 * Exposes the tool box provider used by the conversation.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider

interface IToolBox {
    fun toolBoxProvider(): IToolBoxProvider
}
