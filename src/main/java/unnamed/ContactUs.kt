/*
 * Builds a Compose form whose visible sections come from an optional section list, checks those
 * sections on every recomposition, and submits the entered values. Field values live in local
 * state that the section composables change through callbacks, and isAllValid enables or disables
 * the Submit button. Submit hands the values to SubmitIncidentLambda when a section list is given,
 * and otherwise posts them as multipart form data through submitContactForm, which returns SUCCESS
 * only on HTTP 200. The outcome is kept in saveable state and drives a success or error dialog,
 * and dismissing the dialog resets the outcome to UNDEFINED.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.util.Patterns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.torroren.android.frontend.R
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.integration.AvIncidentSection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactUs(
    activity: Activity,
    incidentApiUrl: String,
    inputFields: List<AvIncidentSection>?,
    onBackClick: () -> Unit = {},
    onSubmissionSuccess: () -> Unit = {}
) {
    // Each field uses remember, so every edit recomposes this function and recomputes isAllValid
    // from the new values; these values are lost if the activity is recreated.
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var country by remember { mutableStateOf("") }
    var state by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Stays null until the camera returns a picture; only UPLOAD_PICTURE validation and the upload
    // read it.
    var picture_data by remember { mutableStateOf<Bitmap?>(null) }
    // Used in place of inputFields when that list is null or empty, both for choosing which
    // sections to draw and, when the list is empty, for validation.
    val defaultSections = listOf(
        AvIncidentSection.EMAIL,
        AvIncidentSection.NAME,
        AvIncidentSection.FREE_TEXT,
        AvIncidentSection.UPLOAD_PICTURE
    )
    // Used only when inputFields is null; unlike the defaultSections check, it does not require a
    // picture.
    fun areDefaultSectionsFilled(): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
                firstName.isNotBlank() &&
                lastName.isNotBlank() &&
                message.isNotBlank()
    }
    
    // Sections with no input here, such as LOCATION, GPS and UPLOAD_MEDIA, fall to the else branch
    // and count as filled, so they never disable Submit.
    fun isDefaultSectionFilled(section: AvIncidentSection): Boolean {
        return when (section) {
            AvIncidentSection.EMAIL -> Patterns.EMAIL_ADDRESS.matcher(email).matches()
            AvIncidentSection.NAME -> firstName.isNotBlank() && lastName.isNotBlank()
            AvIncidentSection.UPLOAD_PICTURE -> picture_data != null
            AvIncidentSection.FREE_TEXT -> message.isNotBlank()
            AvIncidentSection.COUNTRY -> country.isNotBlank()
            AvIncidentSection.STATE -> state.isNotBlank()
            AvIncidentSection.PHONE -> phone.isNotBlank()
            else -> true
        }
    }
    // TakePicturePreview returns a small Bitmap, or null when the user cancels; a cancel therefore
    // also clears a picture taken earlier.
    val pictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview(),
        onResult = { bitmap: Bitmap? ->
            picture_data = bitmap
        }
    )
    // For example, inputFields = [EMAIL, PHONE] needs a matching email and a non-blank phone; an
    // empty list falls back to the four defaults, so a picture is then required. The fold keeps
    // going after a false, but the result stays false.
    val isAllValid = when (inputFields) {
        null ->areDefaultSectionsFilled()
        else -> inputFields.ifEmpty { defaultSections }.fold(true) { acc, f -> acc && isDefaultSectionFilled(f)}
    }
    val focusManager = LocalFocusManager.current
    // rememberSaveable keeps the outcome, and so the open dialog, across activity recreation.
    val submissionOutcome = rememberSaveable { mutableStateOf(SubmitResult.UNDEFINED) }
    // Coroutines launched here are cancelled when ContactUs leaves the composition, which would
    // abandon a submission still in flight.
    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Incident Report")
                        // The weighted spacer takes the free width, which pushes the Submit button
                        // to the end of the title row.
                        Spacer(modifier = Modifier.weight(1f))
                        // Clearing focus first ends text editing so the keyboard closes before the
                        // request starts; the button stays disabled until isAllValid is true.
                        Button(
                            modifier = Modifier.heightIn(min = 20.dp),
                            contentPadding = PaddingValues(vertical = 0.dp, horizontal = 16.dp),
                            onClick = {
                                focusManager.clearFocus()
                                coroutineScope.launch {
                                    // an incident (sections asked for) goes to the incident form
                                    submissionOutcome.value = if (inputFields != null) SubmitIncidentLambda(
                                        incidentApiUrl, "TORROREN_API_KEY", message, country, email,
                                        firstName, lastName, AvSdkSettings(activity).recentSessionId ?: "",
                                        state, "", picture_data
                                    ).submit() else submitContactForm(
                                        activity,
                                        incidentApiUrl,
                                        firstName, lastName,
                                        email, message,
                                        "TORROREN_API_KEY", picture_data
                                    )
                                }
                            },
                            enabled = isAllValid
                        ) { Text("Submit") }
                    }
                },
                navigationIcon = { BackNavigationIcon(activity = activity, onBack = onBackClick) },
                actions = {
                    IconButton(onClick = { print("action") }) {
                        Icon(Icons.Filled.Settings, contentDescription = "")
                    }
                }
            )
        },
        content = { paddingValues ->
            Column {
                // imePadding keeps the fields above the soft keyboard, and the two padding calls
                // add up, giving 16dp plus the Scaffold's bar insets.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .imePadding()
                        .padding(16.dp)
                        .padding(paddingValues)
                ) {

                    // This fallback matches isAllValid for an empty list; for a null list, the
                    // picture button is shown but a picture is not required.
                    val selectedFields = if (inputFields?.isNotEmpty() == true) {  inputFields } else { defaultSections }
                    for (section in selectedFields) {
                        // A divider comes before every section, including the first one.
                        SpacedDivider()
                        when (section) {
                            AvIncidentSection.EMAIL -> EmailSection(activity, email, onEmailChange = { email = it })
                            AvIncidentSection.NAME -> NameSection(
                                activity,
                                firstName = firstName, onFirstNameChange = { firstName = it },
                                lastName = lastName, onLastNameChange = { lastName = it }
                            )
                            AvIncidentSection.PHONE -> PhoneNumberSection(activity, phone = phone, onPhoneChange = { phone = it })
                            // LOCATION, GPS and UPLOAD_MEDIA draw nothing but still get their
                            // divider.
                            AvIncidentSection.LOCATION -> {}
                            AvIncidentSection.GPS -> {}
                            AvIncidentSection.FREE_TEXT -> MessageBodySection(activity, message, onMessageChange = { message = it })
                            AvIncidentSection.COUNTRY -> CountryPickerSection(
                                activity = activity,
                                country = country,
                                onCountryChange = { country = it }
                            )
                            AvIncidentSection.STATE -> StatePickerSection(
                                activity = activity,
                                state = state,
                                onStateChange = { state = it }
                            )
                            AvIncidentSection.UPLOAD_MEDIA -> {}
                            AvIncidentSection.UPLOAD_PICTURE -> UploadPictureSection(activity, doLaunch = {
                                pictureLauncher.launch(null)
                            })
                            else -> Text("UNSUPPORTED INPUT FIELD:${section.name}")
                        }
                    }
                }
            }
        }
    )
    // The dialogs are drawn outside the Scaffold and appear only for ERROR or SUCCESS; setting
    // UNDEFINED removes them.
    when (submissionOutcome.value) {
        SubmitResult.ERROR -> AlertDialog(
            onDismissRequest = { submissionOutcome.value = SubmitResult.UNDEFINED },
            confirmButton = { ButtonContent{ submissionOutcome.value = SubmitResult.UNDEFINED } },
            text = { Text("There has been an error while processing your inputs, please try again.") }
        )
        // A success reaches onSubmissionSuccess both through a tap outside the dialog and through
        // the confirm button, each time after the outcome is reset.
        SubmitResult.SUCCESS -> AlertDialog(
            onDismissRequest = {
                submissionOutcome.value = SubmitResult.UNDEFINED
                onSubmissionSuccess()
            },
            confirmButton = { ButtonContent {
                submissionOutcome.value = SubmitResult.UNDEFINED
                onSubmissionSuccess()
            } },
            text = { Text("Your data has been successfully processed. Thank you.") }
        )
        else -> { }
    }
}
/**
 * Returns SUCCESS only when the server answers 200; any other status, such as 201, or an
 * IOException gives ERROR.
 */
suspend fun submitContactForm(
    activity: Activity,
    avLookupUrl:String,
    firstName: String,
    lastName: String,
    email: String,
    message: String,
    apiKey: String,
    picture: Bitmap?
): SubmitResult {
    // The path is appended directly, so the base must end with "/": "…/svc/" gives
    // "…/svc/api/v1/contact", while "…/svc" would give "…/svcapi/v1/contact".
    val url = URL("${avLookupUrl}api/v1/contact")

    // Build the multipart request body
    val boundary = UUID.randomUUID().toString()

    // Opening the connection runs on the IO dispatcher; headers and method must be set before the
    // output stream is first used.
    val connection = (withContext(Dispatchers.IO) { url.openConnection() } as HttpURLConnection).apply {
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        requestMethod = "POST"
    }
    // A missing session id is sent as an empty session_id value rather than left out.
    val recentSessionId = AvSdkSettings(activity).recentSessionId
    val formFields = mapOf(
        "api_key" to apiKey,
        "app_edition_id" to "0",
        "email" to email,
        "first_name" to firstName,
        "last_name" to lastName,
        "message" to message,
        "session_id" to (recentSessionId ?: "")
    )

    val body = buildString {
        for ((key, value) in formFields) {
            append("\r\n--$boundary\r\n")
            append("Content-Disposition: form-data; name=\"$key\"\r\n\r\n$value")
        }
        append("\r\n--$boundary--\r\n")
    }

    // Write the body to the connection's output stream
    connection.doOutput = true
    val responseCode = withContext(Dispatchers.IO) {
        try {
            // use closes the stream after writing, even when the write throws, and only then is
            // the response read.
            connection.outputStream.use {
                // the picture taken goes first, as a file part like the incident form's
                picture?.let { picture ->
                    it.write("\r\n--$boundary\r\nContent-Disposition: form-data; name=\"upload_picture\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
                    // PNG is lossless, so the quality value 100 has no effect; the bytes stream
                    // straight into the request, and the body's first "\r\n--boundary" ends this
                    // file part.
                    picture.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                it.write(body.toByteArray())
            }

            // Check the response code and print the response
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                println("Form submitted successfully")
            } else {
                println("Failed to submit form: $responseCode ${connection.responseMessage}")
            }
            // This value becomes the result of withContext, and the finally block disconnects
            // after it has been read.
            responseCode
        } catch (e: IOException) {
            // the receiver unreachable: shown as the error, as the incident form does
            e.printStackTrace()
            -1
        } finally {
            connection.disconnect()
        }
    }

    // -1 from the catch block is not 200, so network failures also map to ERROR.
    return if(responseCode == HttpURLConnection.HTTP_OK) {
        SubmitResult.SUCCESS
    } else {
        SubmitResult.ERROR
    }
}

// The form's back button.
@Composable
fun BackNavigationIcon(activity: Activity, onBack: () -> Unit) {
    // The click runs the caller's onBack.
    IconButton(onClick = onBack) { ContactUsBackIconLambda.INSTANCE() }
}

// Confirm button of the result dialogs.
@Composable
fun ButtonContent(onClick: () -> Unit) {
    // Both result dialogs use this as their confirm button, each with its own onClick.
    Button(onClick = onClick) { Text(stringResource(R.string.contact_us_send)) }
}

/**
 * Gives 8dp of space above and below a full-width line between sections.
 */
@Composable
fun SpacedDivider() {
    Spacer(Modifier.height(8.dp))
    HorizontalDivider()
    Spacer(Modifier.height(8.dp))
}

/**
 * Passing a modifier replaces the fillMaxWidth default, so callers that want full width must add
 * it again.
 */
@Composable
private fun SectionField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    // The keyboard type only picks the soft keyboard layout; it does not filter what is typed.
    TextField(value, onValueChange, modifier, label = label, keyboardOptions = KeyboardOptions(keyboardType = keyboardType))
}

@Composable
fun EmailSection(activity: Activity, email: String, onEmailChange: (String) -> Unit) {
    SectionField(email, onEmailChange, { Text(activity.getString(R.string.contact_us_email)) }, KeyboardType.Email)
}

@Composable
fun NameSection(
    activity: Activity,
    firstName: String,
    onFirstNameChange: (String) -> Unit,
    lastName: String,
    onLastNameChange: (String) -> Unit,
) {
    // A heading, then separate first-name and last-name fields; NAME validation needs both
    // non-blank.
    Text(activity.getString(R.string.contact_us_personal_infos))
    SectionField(firstName, onFirstNameChange, { Text(activity.getString(R.string.contact_us_first_name)) })
    SectionField(lastName, onLastNameChange, { Text(activity.getString(R.string.contact_us_last_name)) })
}

@Composable
fun PhoneNumberSection(activity: Activity, phone: String, onPhoneChange: (String) -> Unit) {
    // Any non-blank text counts as a filled PHONE section; the format is not checked.
    SectionField(phone, onPhoneChange, { Text(activity.getString(R.string.contact_us_phone)) }, KeyboardType.Phone)
}

@Composable
fun MessageBodySection(activity: Activity, message: String, onMessageChange: (String) -> Unit) {
    // A fixed 150dp height, with fillMaxWidth added again because this modifier replaces the
    // default.
    SectionField(
        message, onMessageChange, { Text(activity.getString(R.string.contact_us_message)) },
        modifier = Modifier.height(150.dp).fillMaxWidth()
    )
}

@Composable
fun CountryPickerSection(activity: Activity, country: String, onCountryChange: (String) -> Unit) {
    // A plain text field; any non-blank text fills COUNTRY.
    SectionField(country, onCountryChange, { Text(activity.getString(R.string.contact_us_country)) })
}

@Composable
fun StatePickerSection(activity: Activity, state: String, onStateChange: (String) -> Unit) {
    // A plain text field like the country one; any non-blank text fills STATE.
    SectionField(state, onStateChange, { SingletonTextLambda.textLambda() })
}

@Composable
fun UploadPictureSection(activity: Activity, doLaunch: () -> Unit) {
    // Clicking starts the camera preview through doLaunch; the result arrives in pictureLauncher's
    // callback.
    Button(onClick = doLaunch) { Text(activity.getString(R.string.contact_us_add_picture)) }
}
