/*
 * Shows two switches that turn sound and vibration for customer messages on or off, backed by
 * IMSettings. onCreateView records a page-view event and inflates the layout. onViewCreated then
 * finds the views, loads each switch from the stored settings and attaches listeners. Toggling a
 * switch saves its new value at once, and tapping the row around it flips the switch, which fires
 * the same listener.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.imAnalysisTrack

class IMSettingsCustomerMessageFragment : IMBaseFragment() {

    private lateinit var soundSwitch: Switch
    private lateinit var vibrateSwitch: Switch
    private lateinit var soundContainer: View
    private lateinit var vibrateContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        imAnalysisTrack(Analysis.ZIM_PV_PAGE, mapOf("controllerName" to "IMSettingsCustomerMessageFragment"))
        return inflater.inflate(R.layout.zanim_fragment_im_settings_customer_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment has no context at this point.
        val settings = IMSettings(context!!)
        soundSwitch = view.findViewById(R.id.sound_switch)
        vibrateSwitch = view.findViewById(R.id.vibrate_switch)
        soundContainer = view.findViewById(R.id.sound)
        vibrateContainer = view.findViewById(R.id.vibrate)

        // The stored value is applied before the listener is attached, so loading the initial
        // state does not write it back.
        soundSwitch.isChecked = settings.getCustomerMessageSoundEnable()
        soundSwitch.setOnCheckedChangeListener { _, isChecked -> settings.setCustomerMessageSoundEnable(isChecked) }
        // Setting isChecked here triggers the change listener above, so a row tap is saved just
        // like a direct toggle.
        soundContainer.setOnClickListener { soundSwitch.isChecked = !soundSwitch.isChecked }
        vibrateSwitch.isChecked = settings.getCustomerMessageVibrateEnable()
        vibrateSwitch.setOnCheckedChangeListener { _, isChecked -> settings.setCustomerMessageVibrateEnable(isChecked) }
        vibrateContainer.setOnClickListener {
            vibrateSwitch.isChecked = !vibrateSwitch.isChecked
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): IMSettingsCustomerMessageFragment {
            val fragment = IMSettingsCustomerMessageFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
