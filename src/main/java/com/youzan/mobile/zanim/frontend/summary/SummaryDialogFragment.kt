/*
 * Bottom-sheet dialog that hosts a SummaryFragment inside R.id.content. The child fragment
 * receives the dialog's own arguments, which carry the keys declared in the companion. It is added
 * once when the view is first created and removed when the dialog is destroyed.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog

/**
 * 小结Dialog
 */
internal class SummaryDialogFragment : DialogFragment() {

    /**
     * Argument keys that callers put into the Bundle handed on to SummaryFragment.
     */
    companion object {
        const val KEY_CATEGORY = "KEY_CATEGORY"
        const val KEY_CONSULT_ID = "KEY_CONSULT_ID"
        const val KEY_CONVERSATION_ID = "KEY_CONVERSATION_ID"
    }

    /**
     * context!! throws if the fragment is detached, so this relies on the dialog being created
     * only while attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomDialog(context!!, theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.zanim_summary_dialog, container, false)

    override fun onDestroy() {
        childFragmentManager.findFragmentById(R.id.content)?.let {
            // commitAllowingStateLoss is used because onDestroy can run after state is saved, when
            // a plain commit would throw.
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a rotation the restored SummaryFragment is kept rather than a second one added.
        if (childFragmentManager.findFragmentById(R.id.content) != null) {
            return
        }
        val summaryFragment = SummaryFragment().apply {
            // Assigns the same Bundle reference, so both fragments share one arguments object.
            arguments = this@SummaryDialogFragment.arguments
        }
        childFragmentManager
                .beginTransaction()
                .add(R.id.content, summaryFragment)
                .commit()
    }
}
