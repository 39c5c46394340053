/*
 * Shows an incident-report form for a scan result and posts the entered report from a background
 * thread. The scan result lives in the fragment arguments. onStart applies branding colours, hides
 * every section, then reveals only the sections the result lists and sets the matching use flags.
 * The send menu item runs checkInputError, which copies the text fields into the string properties
 * and treats each visible section as mandatory. Only when nothing is missing does it call
 * sendRequest, which encodes the captured bitmap, posts through IncidentPostRequest and then
 * either navigates back or shows a toast, pushing each UI step onto the UI thread.
 */
package com.torroren.android.sdk.brand.views.incident

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.commons.ui.DialogFactory
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.dtos.AvIncidentSection
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread

/**
 * Open so subclasses can replace sending, validation, error display and navigation. The framework
 * uses the no-argument constructor when it restores the fragment.
 */
open class IncidentReportFragment() : Fragment() {

    // the scan result goes in the arguments, so that the system can re-create the fragment
    constructor(scanResult: AvScanResult) : this() {
        // Stored under SCAN_RESULT; the scanResult getter reads it back from the same key.
        arguments = Bundle().apply { putSerializable(SCAN_RESULT, scanResult) }
    }

    /**
     * Read from the arguments on every access rather than cached. requireArguments throws if the
     * fragment was built without arguments, and the cast throws if the key holds no AvScanResult.
     */
    @Suppress("DEPRECATION")
    private val scanResult: AvScanResult
        get() = requireArguments().getSerializable(SCAN_RESULT) as AvScanResult

    /**
     * Protected and mutable so a subclass can swap the factory before createProgressDialog first
     * uses it.
     */
    protected var dialogFactory: DialogFactory = DialogFactory()

    /**
     * Taken once when the fragment is constructed, so this instance keeps that branding object for
     * its lifetime.
     */
    protected var branding: AvBranding = BrandingHolder.branding()
    protected var incidentPostRequest: IncidentPostRequest = IncidentPostRequest()

    /**
     * onStart sets these flags, and only ever to true, for each section it makes visible;
     * checkInputError then treats the matching field as required.
     */
    protected var useCommentFlag: Boolean = false
    protected var useNameFlag: Boolean = false
    protected var useMailFlag: Boolean = false
    protected var useBuyingLocFlag: Boolean = false
    protected var useCountryFlag: Boolean = false
    protected var usePictureFlag: Boolean = false
    /**
     * Set only when the camera returns a bitmap. onStart drops bmp while it is false, and
     * checkInputError demands it when usePictureFlag is set.
     */
    protected var imageIsCapturedFlag = false

    /**
     * Assigned in onPrepareOptionsMenu, which runs before the user can click the item.
     */
    private lateinit var menuSendItem: MenuItem

    /**
     * checkInputError fills these from the edit texts, so after a check they are empty strings
     * rather than null; sendRequest passes them on unchanged.
     */
    var comment: String? = null
    var name: String? = null
    var mail: String? = null
    var buyingLocation: String? = null
    var country: String? = null

    /**
     * Created on first use by createProgressDialog and then reused; it is hidden after a send and
     * dismissed in onPause.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * bmp is the thumbnail from the camera result's "data" extra; pictureByteArray is its PNG
     * encoding, made in sendRequest.
     */
    var bmp: Bitmap? = null
    var pictureByteArray: ByteArray? = null

    companion object {
        const val SCAN_RESULT = "scanResult"

        /**
         * Uses reflection to give the layout's private default and focused hint-colour fields a
         * single-entry ColorStateList holding the given colour. Any failure, such as a missing
         * field or a null til, is caught and printed, and the colours stay as they were.
         */
        fun setInputTextLayoutColor(til: TextInputLayout?, color: Int) {
            try {
                // Access the default color field
                val field = TextInputLayout::class.java.getDeclaredField("mDefaultTextColor")
                // The fields are private, so they cannot be written until they are made
                // accessible.
                field.isAccessible = true
                // Set default color to new color
                field[til] = ColorStateList(arrayOf(intArrayOf(0)), intArrayOf(color))

                // Access the focused color field
                val field2 = TextInputLayout::class.java.getDeclaredField("mFocusedTextColor")
                field2.isAccessible = true
                field2[til] = ColorStateList(arrayOf(intArrayOf(0)), intArrayOf(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this opt-in the options-menu callbacks below are never called, and the send
        // action never appears.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This menu supplies the menu_action_mail item that onPrepareOptionsMenu looks up.
        inflater.inflate(R.menu.send_mail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_incident_report, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        //Check keyboard is not open
        closeKeyboard()

        // A dialog still showing from a send in progress is closed here; a later send reuses the
        // same instance.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // This can run each time the menu is prepared, and each run replaces the click listener.
        menuSendItem = menu.findItem(R.id.menu_action_mail)
        menuSendItem.setOnMenuItemClickListener { menuItem: MenuItem ->
            if (!checkInputError()) {
                //Check keyboard is not open
                closeKeyboard()
                // checkInputError returns true when a required field is missing, so only a
                // complete form is sent; it also refreshes the string properties that sendRequest
                // reads.
                sendRequest()
            }
            // Returning true consumes the click, so the framework does not also pass it to
            // onOptionsItemSelected.
            true
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        //setup top bar
        requireView().findViewById<RelativeLayout>(R.id.rlTopBar).setBackgroundColor(this.branding.fragmentBackgroundTitle(requireContext()))
        // The height comes back as a floating-point pixel value and is truncated to Int.
        requireView().findViewById<RelativeLayout>(R.id.rlTopBar).layoutParams.height = DisplayMetricsUtil.getTopBarHeight(context).toInt()

        //title
        val title = requireView().findViewById<AppCompatTextView>(R.id.tvTopBarTitle)
        title.setTextColor(this.branding.fragmentTextTitle())

        // Keeps a bitmap only if the camera actually returned one; otherwise the bitmap is cleared
        // and sendRequest skips encoding it.
        if (!imageIsCapturedFlag) bmp = null

        // use the e-mail input type
        val mailEditText = requireView().findViewById<TextInputEditText>(R.id.etMail)
        // The combined flags give this field an e-mail keyboard layout while keeping it plain
        // text.
        mailEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Everything is hidden first so that only the sections chosen below end up visible.
        disableAllRelativeLayout()
        setupColors()

        //capture photo button
        val ibtnCapturePicture = requireView().findViewById<AppCompatImageButton>(R.id.ibtnCapturePicture)
        ibtnCapturePicture.setOnClickListener {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // ACTION_IMAGE_CAPTURE with no output URI returns a small bitmap in the "data" extra,
            // which takePictureLauncher reads.
            takePictureLauncher.launch(cameraIntent)
        }

        val incidentSection = scanResult.incidentSections

        // A null or empty list falls back to comment, name and picture. For example, an empty list
        // sets those three flags, while mail, buying location and country stay hidden and
        // optional.
        if (incidentSection.isNullOrEmpty()) {
            useCommentFlag = true
            requireView().findViewById<RelativeLayout>(R.id.rlComment)?.visibility = View.VISIBLE

            useNameFlag = true
            requireView().findViewById<RelativeLayout>(R.id.rlName)?.visibility = View.VISIBLE

            usePictureFlag = true
            requireView().findViewById<RelativeLayout>(R.id.rlPicture)?.visibility = View.VISIBLE
        }

        // A non-empty list shows only what it names and skips the fallback; for example, [EMAIL,
        // COUNTRY] shows only mail and country. Duplicate entries just repeat the same step.
        incidentSection?.forEach {
            when (it) {
                AvIncidentSection.EMAIL -> {
                    useMailFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlMail)?.visibility = View.VISIBLE
                }
                AvIncidentSection.COMMENT -> {
                    useCommentFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlComment)?.visibility = View.VISIBLE
                }
                AvIncidentSection.NAME -> {
                    useNameFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlName)?.visibility = View.VISIBLE
                }
                AvIncidentSection.UPLOAD_PICTURE -> {
                    usePictureFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlPicture)?.visibility = View.VISIBLE
                }
                AvIncidentSection.WHERE_BUY_PRODUCT -> {
                    useBuyingLocFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlBuyingLoc)?.visibility = View.VISIBLE
                }
                AvIncidentSection.COUNTRY -> {
                    useCountryFlag = true
                    requireView().findViewById<RelativeLayout>(R.id.rlCountry)?.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment is created.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // There are no request codes
            try {
                val takePictureResult: Intent? = result.data
                // This throws when the result carries no extras; the catch logs the error and
                // leaves the previous picture state unchanged.
                val extras: Bundle = takePictureResult?.extras!!
                this.bmp = extras["data"] as Bitmap?
                requireView().findViewById<AppCompatImageButton>(R.id.ibtnCapturePicture).clearColorFilter()
                requireView().findViewById<AppCompatImageButton>(R.id.ibtnCapturePicture).setImageBitmap(this.bmp)
                imageIsCapturedFlag = true
            } catch (e: Exception) {
                SdkLogger.logMessage("AuthenticResultTemplateActivity, Error with ScenarioPicture")
                SdkLogger.logMessage(e.message)
            }
        }
    }

    fun cancelProgressDialog() {
        // Hides the dialog rather than dismissing it, so createProgressDialog can show the same
        // instance again.
        activity?.runOnUiThread { progressDialog?.hide() }
    }

    fun createProgressDialog() {
        activity?.runOnUiThread {
            // sendRequest calls this from a background thread, so creation and show are posted to
            // the UI thread. With no activity attached, nothing is shown.
            if (progressDialog == null) progressDialog = dialogFactory.getSimpleProgressBarDialog(this.context, this.branding)
            progressDialog!!.show()
        }
    }

    open fun showError() {
        activity?.runOnUiThread {
            Toast.makeText(context, getString(R.string.ResultUnexpectedError), Toast.LENGTH_SHORT).show()
        }
    }

    protected open fun returnBackToScanScreen() {
        activity?.runOnUiThread {
            // Leaves the form through normal back navigation once the post reports success.
            activity?.onBackPressed()
        }
    }

    protected open fun sendRequest() {
        // The whole send runs on a new thread; each UI step inside is posted back through
        // runOnUiThread.
        thread {
            createProgressDialog()

            //Convert bitmap to byteArray
            if (this.bmp != null) {
                val bos = ByteArrayOutputStream()
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
                // format.
                this.bmp!!.compress(Bitmap.CompressFormat.PNG, 100, bos)
                this.pictureByteArray = bos.toByteArray()
            }

            val incidentReportContent = IncidentPostRequest.IncidentReportContent(
                this.comment,
                this.buyingLocation,
                this.mail,
                this.name,
                this.country,
                this.pictureByteArray,
            )

            // When no brand id is held, 0 is sent in its place.
            val brandId = BrandingHolder.id ?: 0

            val apiKey = BrandingHolder.scanSettings().apiKey()
            val avToken = scanResult.sessionId
            // Blocks this background thread until the call returns a success flag.
            val flagPost = incidentPostRequest.sendPost(
                this.context,
                brandId,
                apiKey,
                avToken,
                incidentReportContent,
            )

            if (flagPost) {
                returnBackToScanScreen()
            } else {
                showError()
            }

            // Posted after the navigation or toast task, so the UI thread runs it after those.
            cancelProgressDialog()
        }
    }

    /**
     * Returns true at the first missing required field, checking in this order: name, mail, buying
     * location, comment, country, picture. For example, if name and mail are both required and
     * empty, only name gets an error and mail keeps whatever error it had before.
     */
    protected open fun checkInputError(): Boolean {
        this.name = requireView().findViewById<TextInputEditText>(R.id.etName).text.toString()
        this.mail = requireView().findViewById<TextInputEditText>(R.id.etMail).text.toString()
        this.buyingLocation = requireView().findViewById<TextInputEditText>(R.id.etBuyingLoc).text.toString()
        this.comment = requireView().findViewById<TextInputEditText>(R.id.etComment).text.toString()
        this.country = requireView().findViewById<TextInputEditText>(R.id.etCountry).text.toString()

        // The same message is used for every required field.
        val error = resources.getString(R.string.ContactUsMandatoryField)

        // text.toString() never yields null, so this only tests for an empty string; a value of
        // only spaces still counts as filled.
        if (name.isNullOrEmpty() && useNameFlag) {
            requireView().findViewById<TextInputEditText>(R.id.etName).error = error
            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etName).error = null
        }

        if (mail.isNullOrEmpty() && useMailFlag) {
            requireView().findViewById<TextInputEditText>(R.id.etMail).error = error
            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etMail).error = null
        }

        if (buyingLocation.isNullOrEmpty() && useBuyingLocFlag) {
            requireView().findViewById<TextInputEditText>(R.id.etBuyingLoc).error = error
            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etBuyingLoc).error = null
        }

        if (comment.isNullOrEmpty() && useCommentFlag) {
            requireView().findViewById<TextInputEditText>(R.id.etComment).error = error
            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etComment).error = null
        }

        if (country.isNullOrEmpty() && useCountryFlag) {
            requireView().findViewById<TextInputEditText>(R.id.etCountry).error = error
            return true
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etCountry).error = null
        }

        // A missing required picture is shown as a red-tinted camera icon on the capture button
        // instead of a text error.
        if (!imageIsCapturedFlag && usePictureFlag) {
            val errorCaptureImage = resources.getDrawable(R.drawable.ic_camera, null)

            // LightingColorFilter multiplies each colour by the first value and adds the second,
            // so a zero multiplier turns every pixel into the branding red while keeping its
            // alpha.
            val redColorFilter = LightingColorFilter(0x000000, this.branding.red())
            requireView().findViewById<AppCompatImageButton>(R.id.ibtnCapturePicture).colorFilter = redColorFilter
            requireView().findViewById<AppCompatImageButton>(R.id.ibtnCapturePicture).setImageDrawable(errorCaptureImage)
            return true
        }

        return false
    }

    protected fun closeKeyboard() {
        try {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus is null when no view has focus; the resulting NullPointerException is
            // caught and logged instead of thrown.
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        } catch (e: NullPointerException) {
            SdkLogger.logThrowable("IncidentReportFragment", e.fillInStackTrace())
        }
    }

    /**
     * Run on every onStart, so the visibility from an earlier start is reset before onStart
     * applies the section list again.
     */
    private fun disableAllRelativeLayout() {
        requireView().findViewById<RelativeLayout>(R.id.rlBuyingLoc)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlComment)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlMail)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlName)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlCountry)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlPicture)?.visibility = View.GONE
    }

    /**
     * Reapplied on every onStart. Text uses the primary branding colour, hints the secondary one,
     * and the floating labels use the checkbox-checked colour.
     */
    private fun setupColors() {
        // texts
        requireView().findViewById<TextInputEditText>(R.id.etName).setTextColor(this.branding.textViewPrimary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etMail).setTextColor(this.branding.textViewPrimary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etBuyingLoc).setTextColor(this.branding.textViewPrimary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etComment).setTextColor(this.branding.textViewPrimary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etCountry).setTextColor(this.branding.textViewPrimary(requireContext()))

        requireView().findViewById<TextInputEditText>(R.id.etName).setHintTextColor(this.branding.textViewSecondary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etMail).setHintTextColor(this.branding.textViewSecondary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etBuyingLoc).setHintTextColor(this.branding.textViewSecondary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etComment).setHintTextColor(this.branding.textViewSecondary(requireContext()))
        requireView().findViewById<TextInputEditText>(R.id.etCountry).setHintTextColor(this.branding.textViewSecondary(requireContext()))

        // Hint colors of the input layouts
        setInputTextLayoutColor(requireView().findViewById(R.id.tilName), this.branding.checkboxChecked(requireContext()))
        setInputTextLayoutColor(requireView().findViewById(R.id.tilMail), this.branding.checkboxChecked(requireContext()))
        setInputTextLayoutColor(requireView().findViewById(R.id.tilBuyingLoc), this.branding.checkboxChecked(requireContext()))
        setInputTextLayoutColor(requireView().findViewById(R.id.tilComment), this.branding.checkboxChecked(requireContext()))
        setInputTextLayoutColor(requireView().findViewById(R.id.tilCountry), this.branding.checkboxChecked(requireContext()))
    }

}
