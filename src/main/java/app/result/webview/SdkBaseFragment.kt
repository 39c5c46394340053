/*
 * Shows a branded scan-result screen. Attaching reads the scan result and branding from the
 * arguments, and onCreate maps the authentication result to a ScanFlowResult that chooses the
 * headline, the secondary text and which buttons show. onStart applies that description and the
 * branding colours to the inflated views, and wires the buttons to ResultClickListener with action
 * codes 0, 1 and 2. For an authentic result, onResume schedules a switch to the campaign fragment
 * after four seconds. The onPauseCalled flag drops that switch if the fragment is paused when it
 * fires.
 */
package app.result.webview

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import com.torroren.android.sdk.commons.ui.animation.CircleAnimation
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.fragments.AvCampaignFragment
import java.util.concurrent.atomic.AtomicBoolean
import com.torroren.android.sdk.R
import display.DisplayRotation
import databinding.ScanResultBinding
import scanflow.ResultActionKind
import scanflow.ScanFlowResult

open class SdkBaseFragment : Fragment() {

    /**
     * Started in onResume, then cancelled and cleared in onPause, so a paused fragment keeps no
     * running bounce animation.
     */
    var circleAnimation: ValueAnimator? = null

    companion object {
        const val SCAN_RESULT = "scanResult"
        const val BRANDING = "branding"

        /**
         * Runs from the delayed post in onResume, possibly after the fragment has left the
         * foreground, so it returns while paused. Without a campaign URL it also does nothing and
         * the result screen stays.
         */
        private fun openCampaign(fragment: SdkBaseFragment) {
            if (fragment.onPauseCalled.get()) {
                return
            }
            if (fragment.scanResult.campaignUrl != null) {
                val avFragment = AvCampaignFragment.newInstance(
                    fragment.branding, fragment.scanResult
                )
                val ft = fragment.parentFragmentManager.beginTransaction()
                // fragment.id is the container id this fragment was added with, so the campaign
                // fragment takes its place in the same container.
                ft.replace(fragment.id, avFragment, null)
                // Naming the entry after the campaign class lets back navigation pop the campaign
                // and return to this result screen.
                ft.addToBackStack(AvCampaignFragment::class.java.name)
                // The commit can happen after the activity has saved its state; commit() would
                // throw then, and this variant accepts losing the transaction instead.
                ft.commitAllowingStateLoss()
            }
        }
    }

    internal lateinit var scanResult: AvScanResult
    internal lateinit var branding: AvBranding
    internal lateinit var campaignDelegate: AvCampaignDelegate

    private var _binding: ScanResultBinding? = null
    /**
     * Set in onPause and cleared in onResume; openCampaign reads it when the delayed post fires.
     */
    private var onPauseCalled = AtomicBoolean(false)
    /**
     * Built once in onCreate, then read by onStart and onResume, which the fragment lifecycle
     * always calls later.
     */
    private lateinit var scanFlowResult: ScanFlowResult

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is bound to this fragment's lifecycle, so it stops getting back presses
        // once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackToScanCallback(this))

        // Both arguments are required: a missing bundle or key throws NullPointerException here,
        // before onCreate reads scanResult.
        branding = arguments?.getParcelable(BRANDING)!!
        scanResult = arguments?.getParcelable(SCAN_RESULT)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // The defaults are the HELP action with the centre and help buttons shown; the when below
        // overrides them per result.
        val builder = ScanFlowResult()
        builder.authenticationResult = scanResult.authenticationResult
        builder.actionKind = ResultActionKind.HELP
        builder.showCenterButton = true
        builder.showHelpButton = true
        // Example: COUNTERFEIT keeps both default buttons and sets the counterfeit texts, while
        // AUTHENTIC hides the centre, help and bottom buttons and shows only the success headline.
        when (builder.authenticationResult) {
            AvAuthenticationResult.AUTHENTIC -> {
                builder.primaryTextRes = R.string.result_general_success
                builder.showCenterButton = false
                builder.showHelpButton = false
                builder.showBottomButton = false
            }

            AvAuthenticationResult.AUTHENTIC_WITH_INCIDENTS -> {
                builder.primaryTextRes = R.string.result_authentic_with_incident
                builder.secondaryTextRes = R.string.result_authentic_with_incident_unknown_text
                builder.showCenterButton = false
                builder.showBottomButton = true
            }

            AvAuthenticationResult.TIME_OUT -> {
                builder.primaryTextRes = R.string.result_general_error
                builder.secondaryTextRes = R.string.result_general_error_text
            }

            AvAuthenticationResult.COUNTERFEIT -> {
                builder.primaryTextRes = R.string.result_counterfeit
                builder.secondaryTextRes = R.string.result_counterfeit_text
            }

            AvAuthenticationResult.INACTIVE_CODE -> {
                builder.primaryTextRes = R.string.result_inactive_code
                builder.secondaryTextRes = R.string.result_inactive_code_text
                builder.showBottomButton = true
            }

            AvAuthenticationResult.INVALID_SIGNATURE -> {
                builder.primaryTextRes = R.string.result_general_error
                builder.secondaryTextRes = R.string.result_general_error_text
            }

            else -> {
                // Results without a case of their own get only the generic error headline; no
                // secondary text is set here.
                builder.primaryTextRes = R.string.result_general_error
            }
        }

        // actionKind was set to HELP above, so this branch sets the complaint label that onStart
        // shows on the centre button.
        when (builder.actionKind) {
            ResultActionKind.HELP -> {
                builder.buttonTextRes = R.string.result_button_complaint
            }
                else ->{

                }
        }
        scanFlowResult = builder
        // The flags go on the host activity's window, so they affect the whole activity, not just
        // this fragment's view.
        activity?.apply {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ScanResultBinding.inflate(inflater, container)
        return _binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here is why every view access in onStart goes through a safe call.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Set before anything else so a delayed openCampaign that fires while paused does nothing.
        onPauseCalled.set(true)
        if (circleAnimation != null && circleAnimation!!.isRunning) {
            circleAnimation!!.cancel()
        }
        circleAnimation = null
    }

    override fun onResume() {
        super.onResume()
        onPauseCalled.set(false)
        // A new animation starts on every resume and can be cancelled by the next pause.
        circleAnimation = CircleAnimation.startFragmentBounceAnimationToScreenWidth(
            context, _binding?.contentView
        )
        // wait 4 secs and then open the campaign
        if (scanFlowResult.authenticationResult === AvAuthenticationResult.AUTHENTIC) {
            // Each resume of an authentic result posts another delayed call, and onPause removes
            // none of them; a call is skipped only if the fragment is paused when it runs.
            val handler = Handler()
            handler.postDelayed({
                openCampaign(
                    this@SdkBaseFragment
                )
            }, 4000.toLong())
        }
    }

    override fun onStart() {
        super.onStart()
        // This colour is replaced below whenever the branding supplies a generic background
        // resource.
        _binding?.backgroundView?.setBackgroundColor(branding.background(requireContext()))
        // set the rounded background for the content field
        _binding?.contentView?.let {
            it.background = BackgroundFactory.getRoundedFragmentDrawable(
                context,
                branding,
                0,
                branding.fragmentBackgroundCircleCenter(),
                branding.fragmentStrokeWarning(requireContext())
            )
        }
        // A non-null resource id takes priority over the plain background colour set above.
        val backgroundGeneric = branding.resultBackgroundGeneric()
        if (backgroundGeneric != null) {
            _binding?.backgroundView?.setBackgroundResource(backgroundGeneric)
        }
        // resize the image to fit the screentype
        _binding?.resultImage?.let {
            // The image is a square whose side is the screen width divided by 2.5; for example, a
            // 1080 px wide screen gives 432 px.
            it.layoutParams?.height = (DisplayRotation.getScreenWidth(context) / 2.5f).toInt()
            it.layoutParams?.width = (DisplayRotation.getScreenWidth(context) / 2.5f).toInt()
            it.requestLayout()
            when (scanFlowResult.authenticationResult) {
                // Incidents share the timeout image. INACTIVE_CODE, INVALID_SIGNATURE and any
                // other result fall to else, which hides the image.
                AvAuthenticationResult.AUTHENTIC_WITH_INCIDENTS, AvAuthenticationResult.TIME_OUT -> {
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(branding.scanResultTimeout(requireContext()))
                }
                AvAuthenticationResult.COUNTERFEIT -> {
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(branding.scanResultBad(requireContext()))
                }
                AvAuthenticationResult.AUTHENTIC -> {
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(branding.scanResultAuthentic(requireContext()))
                }
                else -> {
                    it.visibility = View.GONE
                }
            }
        }
        // the title text is always hidden
        _binding?.titleLayout?.j?.let {
            val title = it as AppCompatTextView
            title.setTextColor(branding.resultTextTitle(requireContext()))
            title.visibility = View.GONE
        }
        // show the primary text or not
        _binding?.textPrimary?.let {
            it.setTextColor(branding.textViewPrimary(requireContext()))
            // The visibility and the text both depend on primaryTextRes; when it is null the view
            // is hidden and its text is left as it was.
            it.visibility = if (scanFlowResult.primaryTextRes != null) View.VISIBLE else View.GONE
            if (scanFlowResult.primaryTextRes != null) {
                it.text = resources.getText(scanFlowResult.primaryTextRes!!)
            }
        }
        // show the secondary text or not
        _binding?.textSecondary?.let {
            it.setTextColor(branding.textViewSecondary(requireContext()))
            it.visibility = if (scanFlowResult.secondaryTextRes != null) View.VISIBLE else View.GONE
            if (scanFlowResult.secondaryTextRes != null) {
                it.text = resources.getText(scanFlowResult.secondaryTextRes!!)
            }
        }
        // show center button or not
        _binding?.buttonCenter?.let {
            // Hidden for AUTHENTIC and AUTHENTIC_WITH_INCIDENTS, which clear showCenterButton in
            // onCreate.
            it.visibility = if (scanFlowResult.showCenterButton) View.VISIBLE else View.GONE
            BackgroundFactory.setButtonPrimaryColor(
                it,
                branding.resultButtonCenterBackground(requireContext()),
                branding.resultButtonCenterText(requireContext())
            )
            // The label is set even while the button is hidden, so buttonTextRes must hold a valid
            // resource.
            it.text = resources.getText(scanFlowResult.buttonTextRes)
            // Only the HELP kind gets a listener; action 0 asks the campaign delegate for the
            // guide.
            if (scanFlowResult.actionKind === ResultActionKind.HELP) {
                _binding?.buttonCenter?.setOnClickListener(
                    ResultClickListener(
                        this, 0
                    )
                )
            }
        }
        // show button bottom or not
        _binding?.buttonBottom?.let {
            BackgroundFactory.setButtonPrimaryColor(
                it,
                branding.resultButtonBottomBackground(requireContext()),
                branding.resultButtonBottomText(requireContext())
            )
            // Shown only for AUTHENTIC_WITH_INCIDENTS and INACTIVE_CODE unless ScanFlowResult
            // defaults it on.
            it.visibility = if (scanFlowResult.showBottomButton) View.VISIBLE else View.GONE
            // Action 1 reports the scan result's non-null incident sections.
            it.setOnClickListener(ResultClickListener(this, 1))
        }
        // show help line or not
        _binding?.buttonHelp?.let {
            // The help button reuses the bottom button's background and text colours.
            BackgroundFactory.setButtonPrimaryColor(
                it,
                branding.resultButtonBottomBackground(requireContext()),
                branding.resultButtonBottomText(requireContext())
            )
            it.visibility = if (scanFlowResult.showHelpButton) View.VISIBLE else View.GONE
            // Action 2 reaches the listener's else branch and pops back to the scan fragment's
            // entry.
            it.setOnClickListener(ResultClickListener(this, 2))
        }
    }
}
