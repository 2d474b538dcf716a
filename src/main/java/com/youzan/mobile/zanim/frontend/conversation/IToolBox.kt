/*
 * Lets an implementer supply the IToolBoxProvider instances that make up a toolbox.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider

interface IToolBox {
    fun toolBoxProviders(): List<IToolBoxProvider>
}
