/*
 * Shows a scan-failure screen styled by a branding object. onAttach reads the branding, scan
 * config and error from the fragment arguments. onStart then colors the views and picks the icon,
 * texts and buttons by the error's ordinal. The view binding exists only from onCreateView to
 * onDestroyView, and onStart reaches views through the nullable _binding, so calls outside that
 * window touch nothing. onResume starts a bounce animation on the circle view and onPause cancels
 * and drops it, so each resume builds a fresh animator.
 */
package app.result.webview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.torroren.android.sdk.R
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import com.torroren.android.sdk.commons.ui.animation.CircleAnimation
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanError
import androidx.activity.result.contract.ActivityResultContracts
import databinding.ScanResultBinding
import kotlin.NoWhenBranchMatchedException
import display.DisplayRotation

/**
 * This fragment shows the user the result of a scan,
 * styled with the given branding.
 */
open class ScanResultFragment : Fragment() {
    private var _binding: ScanResultBinding? = null
//    This property is only valid between onCreateView and
//    onDestroyView.

    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {}

    /**
     * Set in onAttach from the arguments. Reading any of these three before attach throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var scanConfig: AvScanConfig
    internal lateinit var branding: AvBranding
    internal lateinit var scanError: AvScanError
    /**
     * Kept so onPause can cancel the animator. It is null between onPause and the next onResume.
     */
    var circleAnimation: ValueAnimator? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed.
        val callback = BackToScanCallback(this)
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
        // The !! makes a missing value under BRANDING, SCAN_CONFIG or SCAN_ERROR throw
        // NullPointerException during attach. Callers must fill all three keys before the fragment
        // attaches.
        branding = arguments?.getParcelable(BRANDING)!!
        scanConfig = arguments?.getParcelable(SCAN_CONFIG)!!
        scanError = arguments?.getParcelable(SCAN_ERROR)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // The flags go on the hosting activity's window, so they apply to the whole activity, not
        // only this fragment.
        activity?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScanResultBinding.inflate(inflater, container)
        return _binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view tree, and the later ?. accesses then do
        // nothing.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // stop the bounce animation
        circleAnimation?.run {
            // The animator is cancelled only when running, then cleared either way so onResume
            // replaces it.
            if (isRunning) {
                cancel()
            }
        }
        circleAnimation = null
    }

    override fun onResume() {
        super.onResume()
        // The bounce is sized to the screen width and restarts on every resume.
        circleAnimation =
            CircleAnimation.startFragmentBounceAnimationToScreenWidth(context, _binding?.circleView)
    }

    override fun onStart() {
        super.onStart()
        _binding?.backgroundView?.run {
            setBackgroundColor(branding.background(requireContext()))
        }

        _binding?.circleView?.run {
            background = BackgroundFactory.getRoundedFragmentDrawable(
                this@ScanResultFragment.context,
                branding,
                Color.TRANSPARENT,
                branding.fragmentBackgroundCircleCenter(),
                branding.fragmentStrokeWarning(requireContext())
            )
        }


        // This runs after the color above, so a branding-supplied background resource overrides
        // that color.
        branding.resultBackgroundGeneric()?.let {
            _binding?.backgroundView?.setBackgroundResource(it)
        }

        // Only ordinal 0 shows the error icon, and every other ordinal hides it.
        when (scanError.ordinal) {
            0 -> {
                _binding?.run {
                    resultIcon?.run {
                        setImageResource(R.drawable.ic_result_error)
                        visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                _binding?.run {
                    resultIcon?.run {
                        visibility = View.GONE
                    }
                }
            }
        }

        _binding?.run {
            resultIcon?.run {
                // The icon is a square at 1/2.5 of the screen width, e.g. a 1080 px wide screen
                // gives 432 px per side.
                layoutParams.height = (DisplayRotation.screenWidth(this@ScanResultFragment.context) / 2.5F).toInt()
                layoutParams.width = (DisplayRotation.screenWidth(this@ScanResultFragment.context) / 2.5F).toInt()
                requestLayout()
            }
        }

        _binding?.run {
            header?.run {
                // The header's j view is cast to AppCompatTextView and given the title color, but
                // it stays hidden.
                j?.let {
                    (it as AppCompatTextView).run {
                        setTextColor(branding.resultTextTitle(requireContext()))
                        visibility = View.GONE
                    }
                }
            }
        }

        _binding?.titleText?.run {
            setTextColor(branding.textViewPrimary(requireContext()))
            visibility = View.VISIBLE
            // Ordinals 0 to 2 share the error title and 3 and 4 use the blocked title. Any ordinal
            // above 4 throws NoWhenBranchMatchedException, so a new error value needs a branch
            // here and in the subtitle below.
            when (scanError.ordinal) {
                0, 1, 2 -> {
                    text = this@ScanResultFragment.resources.getText(R.string.result_error_title)
                }
                3, 4 -> {
                    text = this@ScanResultFragment.resources.getText(R.string.result_error_blocked)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        _binding?.subtitleText?.run {
            setTextColor(branding.textViewSecondary(requireContext()))
            visibility = View.VISIBLE
            // The subtitle splits further than the title, e.g. ordinal 3 pairs the blocked title
            // with the update subtitle.
            when (scanError.ordinal) {
                0 -> text = this@ScanResultFragment.resources.getText(R.string.result_error_unexpected)
                1, 2 -> text = this@ScanResultFragment.resources.getText(R.string.result_error_try_later)
                3 -> text = this@ScanResultFragment.resources.getText(R.string.result_error_update)
                4 -> text = this@ScanResultFragment.resources.getText(R.string.result_error_blocked)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        //PRIMARY BUTTON
        _binding?.centerButton?.run {
            val buttonPrimaryBackgroundColor =
                branding.resultButtonCenterBackground(requireContext())
            val buttonPrimaryContentColor = branding.resultButtonCenterText(requireContext())
            BackgroundFactory.setButtonPrimaryColor(
                this,
                buttonPrimaryBackgroundColor,
                buttonPrimaryContentColor
            )
            // Only ordinal 3 shows this button, with click tag 0. Otherwise it is hidden only when
            // the icon view exists, and keeps its layout visibility when it does not.
            when (scanError.ordinal) {
                3 -> {
                    visibility = View.VISIBLE
                    text = this@ScanResultFragment.resources.getText(R.string.result_button_update)
                    setOnClickListener(ScanResultClickListener(this@ScanResultFragment, 0))
                }
                else -> {
                    if (_binding?.resultIcon != null) {
                        visibility = View.GONE
                    }
                }
            }
        }


        //SECONDARY BUTTON
        _binding?.secondaryButton?.run {
            // The secondary button is hidden for every error.
            visibility = View.GONE
        }

        _binding?.bottomButton?.run {
            BackgroundFactory.setButtonPrimaryColor(
                this,
                branding.resultButtonBottomBackground(requireContext()),
                branding.resultButtonBottomText(requireContext())
            )
            visibility = View.VISIBLE
            // The bottom button is shown for every error, with click tag 1, so the screen always
            // has one action.
            setOnClickListener(ScanResultClickListener(this@ScanResultFragment, 1))
        }
    }

    companion object {
        /**
         * These keys name the argument entries that onAttach reads.
         */
        const val BRANDING = "branding"
        const val SCAN_CONFIG = "scanConfig"
        const val SCAN_ERROR = "scanError"
    }
}
