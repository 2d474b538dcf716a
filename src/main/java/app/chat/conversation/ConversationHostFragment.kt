/*
 * Hosts the chat conversation screen on top of the shared ConversationFragment. newInstance adds
 * the logged-in user's avatar to the caller's arguments before attaching them. The input area is
 * then trimmed by hiding and disabling three extra actions, and toolBoxProviders returns an empty
 * list.
 */
package app.chat.conversation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.business.UserManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider

class ConversationHostFragment : ConversationFragment() {

    companion object {
        fun newInstance(arguments: Bundle): ConversationHostFragment {
           var fragment = ConversationHostFragment()

            // This writes into the Bundle the caller passed in, so the caller's own arguments also
            // gain senderAvatar.
            arguments.putString("senderAvatar", UserManager.getLoggedInUser().avatar)
            fragment.arguments = arguments
            return fragment

        }
    }
    override fun onInputExtraViewInflated(group: ViewGroup) {
        super.onInputExtraViewInflated(group)
        // Each view is both made invisible and disabled. INVISIBLE keeps its space in the layout,
        // unlike GONE.
        group.findViewById<View>(R.id.transfer_customer).visibility = View.INVISIBLE
        group.findViewById<View>(R.id.transfer_customer).isEnabled = false
        group.findViewById<View>(R.id.auto_replay).visibility = View.INVISIBLE
        group.findViewById<View>(R.id.auto_replay).isEnabled = false
        group.findViewById<View>(R.id.take_video).visibility = View.INVISIBLE
        group.findViewById<View>(R.id.take_video).isEnabled = false
    }

    override fun onUserSelected(userId: String, userType: String) {
        super.onUserSelected(userId, userType)
    }

    override fun toolBoxProviders(): List<IToolBoxProvider> {
        return emptyList()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
