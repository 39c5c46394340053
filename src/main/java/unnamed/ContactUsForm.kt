/*
 * Draws a scrolling contact form whose fields depend on a list of AvIncidentSection values, and an
 * empty list is replaced by the default list. Each text field reads its value from one
 * caller-owned MutableState and writes every edit straight back to it, so the caller holds all
 * form data. A null list shows the name, email and message fields but hides the incident fields,
 * which appear only when their section is listed. The picture section previews pictureState and
 * starts the supplied launcher.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import androidx.activity.result.ActivityResultLauncher
import com.torroren.android.frontend.R

import com.torroren.android.sdk.integration.AvIncidentSection

/**
 * Keeps no form data of its own. The states and launcher come from the caller, and each invoke
 * call lays out the form again from their current values.
 */
class ContactUsForm(
    private val sections: List<AvIncidentSection>?,
    private val defaultSections: List<AvIncidentSection>?,
    private val activity: Activity,
    private val firstNameState: MutableState<String>,
    private val lastNameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val countryState: MutableState<String>,
    private val stateState: MutableState<String>,
    private val whereBoughtState: MutableState<String>,
    private val pictureState: MutableState<Bitmap?>,
    private val imagePicker: ActivityResultLauncher<String>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(
        innerPadding: PaddingValues,
    ) {
        // innerPadding is applied before the fixed 16 dp margin, so the content clears the
        // caller's insets first. verticalScroll lets a long form scroll, and rememberScrollState
        // keeps the offset across recompositions.
        Column(
            modifier =
                Modifier
                    .padding(innerPadding)
                    .padding(16.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
        ) {
            // An empty section list falls back to the default sections.
            val effectiveSections =
                if (sections != null && sections.isEmpty()) {
                    // For example, sections = [] with defaultSections = [EMAIL] gives [EMAIL]. If
                    // defaultSections is also null, the form behaves as it does for a null list.
                    defaultSections
                } else {
                    // A null or non-empty list is used as given, so sections = [COUNTRY] shows
                    // only the message field, the incident heading and the country field.
                    sections
                }

            // The personal heading appears when NAME or EMAIL is listed, or when there is no list
            // at all.
            if (effectiveSections == null ||
                effectiveSections.contains(AvIncidentSection.NAME) || effectiveSections.contains(AvIncidentSection.EMAIL)
            ) {
                Text(
                    text = activity.getString(R.string.contact_us_personal_infos),
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            // NAME controls the first-name and last-name fields together, and a null list counts
            // as including it.
            if (effectiveSections == null || effectiveSections.contains(AvIncidentSection.NAME)) {
                TextField(
                    value = firstNameState.value,
                    onValueChange = { firstNameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(activity.getString(R.string.contact_us_first_name)) },
                )

                Spacer(modifier = Modifier.height(8.dp))

                TextField(
                    value = lastNameState.value,
                    onValueChange = { lastNameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(activity.getString(R.string.contact_us_last_name)) },
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            // The Email keyboard type only changes the soft keyboard layout. The entered text is
            // stored unchanged in emailState.
            if (effectiveSections == null || effectiveSections.contains(AvIncidentSection.EMAIL)) {
                TextField(
                    value = emailState.value,
                    onValueChange = { emailState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(activity.getString(R.string.contact_us_email)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )

                Spacer(modifier = Modifier.height(16.dp))
            }

            // The message heading and field are drawn for every section list, including null and
            // lists without NAME or EMAIL.
            Text(
                text = activity.getString(R.string.contact_us_message),
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The height is fixed at 150 dp, so the box keeps that size whether it is empty or
            // full.
            TextField(
                value = messageState.value,
                onValueChange = { messageState.value = it },
                modifier = Modifier.height(150.dp).fillMaxWidth(),
                label = { Text(activity.getString(R.string.contact_us_message_optional)) },
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Incident sections are only shown when explicitly requested.
            if ((effectiveSections != null && effectiveSections.contains(AvIncidentSection.COUNTRY)) ||
                (effectiveSections != null && effectiveSections.contains(AvIncidentSection.STATE)) ||
                (effectiveSections != null && effectiveSections.contains(AvIncidentSection.WHERE_BUY_PRODUCT)) ||
                (effectiveSections != null && effectiveSections.contains(AvIncidentSection.UPLOAD_PICTURE))
            ) {
                // Unlike the personal heading, this heading is hidden for a null list. It shows
                // once any of COUNTRY, STATE, WHERE_BUY_PRODUCT or UPLOAD_PICTURE is listed.
                Text(
                    text = activity.getString(R.string.IncidentPageName),
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            // Each incident field below is tied to exactly one section and needs a non-null list
            // that contains it.
            if (effectiveSections != null && effectiveSections.contains(AvIncidentSection.COUNTRY)) {
                TextField(
                    value = countryState.value,
                    onValueChange = { countryState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(activity.getString(R.string.contact_us_country)) },
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            if (effectiveSections != null && effectiveSections.contains(AvIncidentSection.STATE)) {
                TextField(
                    value = stateState.value,
                    onValueChange = { stateState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("State") },
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            if (effectiveSections != null && effectiveSections.contains(AvIncidentSection.WHERE_BUY_PRODUCT)) {
                TextField(
                    value = whereBoughtState.value,
                    onValueChange = { whereBoughtState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(activity.getString(R.string.contact_us_where_bought)) },
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            if (effectiveSections != null && effectiveSections.contains(AvIncidentSection.UPLOAD_PICTURE)) {
                // The preview is drawn only when pictureState holds a bitmap. Crop scales the
                // bitmap to fill the 150 dp box and trims whatever overflows.
                pictureState.value?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.height(150.dp).fillMaxWidth(),
                        contentScale = ContentScale.Crop,
                    )

                    Spacer(modifier = Modifier.height(8.dp))
                }

                Button(onClick = { imagePicker.launch("image/*") }) {
                    Text(text = stringResource(R.string.contact_us_add_picture))
                }

                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
