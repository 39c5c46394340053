package com.torroren.android.frontend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.integration.AvIncidentSection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.front.FrontServers
import stubs.server.StubServer

/** Contact us (from the settings) and the incident form (asked for by the SDK), sent to the incident URL. */
@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun text(id: Int) = context.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun type(label: Int, value: String) = compose.onNodeWithText(text(label)).performScrollTo().performTextInput(value)

    /** From the main screen, through the settings, to the contact form, whose name and message are typed. */
    private fun openContactFormAndTypeNameAndMessage() {
        compose.waitUntil(5_000) { shown("Acme Scan") }
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.onNodeWithText(text(R.string.settings_about_contact_us)).performScrollTo().performClick()
        type(R.string.contact_us_first_name, "Ada")
        type(R.string.contact_us_last_name, "Lovelace")
        type(R.string.contact_us_message, "The label looks wrong")
    }

    @Before fun start() {
        StubServer.start()
        FrontServers.install()
        runBlocking { context.dataStore.edit { it[booleanPreferencesKey("onboardingCompleted")] = true } }
    }

    @After fun stop() = StubServer.stop()

    @Test
    fun aValidFormIsSentToTheIncidentUrlAndItsOutcomeShown() {
        ActivityScenario.launch(MainActivityOverride::class.java).use { scenario ->
            openContactFormAndTypeNameAndMessage()
            compose.onNodeWithText(text(R.string.contact_us_add_picture)).performScrollTo().performClick()
            scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))) } }
            type(R.string.contact_us_email, "ada@example")
            compose.onNodeWithText("Submit").assertIsNotEnabled()
            compose.onNodeWithText("ada@example").performTextReplacement("ada@example.com")
            compose.onNodeWithText("Submit").assertIsEnabled().performClick()
            compose.waitUntil(5_000) { shown("Your data has been successfully processed. Thank you.") }
            val (path, fields) = FrontServers.submissions.single()
            assertEquals("/api/v1/contact", path)
            assertEquals(listOf("Ada", "Lovelace", "ada@example.com", "The label looks wrong"),
                listOf(fields["first_name"], fields["last_name"], fields["email"], fields["message"]))
            assertTrue(fields.containsKey("upload_picture"))
            compose.onNodeWithText(text(R.string.contact_us_send)).performClick()
            compose.waitUntil(5_000) { shown("Acme Scan") }

            // the SDK asks for an incident report with its sections
            val sections = listOf(AvIncidentSection.NAME, AvIncidentSection.EMAIL, AvIncidentSection.COUNTRY)
            scenario.onActivity { it.avIncidentRequest(sections) }
            type(R.string.contact_us_first_name, "Ada")
            type(R.string.contact_us_last_name, "Lovelace")
            type(R.string.contact_us_email, "ada@example.com")
            compose.onNodeWithText("Submit").assertIsNotEnabled()
            type(R.string.contact_us_country, "CH")
            compose.onNodeWithText("Submit").performClick()
            compose.waitUntil(5_000) { FrontServers.submissions.size == 2 && shown("Your data has been successfully processed. Thank you.") }
            val (incidentPath, incident) = FrontServers.submissions.last()
            assertEquals("/api/v1/incident", incidentPath)
            assertEquals(listOf("Ada Lovelace", "ada@example.com", "CH"), listOf(incident["name"], incident["email"], incident["country"]))
            compose.onNodeWithText(text(R.string.contact_us_send)).performClick()

            // the receiver unreachable: the error is shown
            StubServer.stop()
            scenario.onActivity { it.avIncidentRequest(sections) }
            type(R.string.contact_us_first_name, "Ada")
            type(R.string.contact_us_last_name, "Lovelace")
            type(R.string.contact_us_email, "ada@example.com")
            type(R.string.contact_us_country, "CH")
            compose.onNodeWithText("Submit").performClick()
            compose.waitUntil(10_000) { shown("There has been an error while processing your inputs, please try again.") }
        }
    }

    @Test
    fun theContactFormShowsTheErrorWhenTheReceiverIsUnreachable() {
        ActivityScenario.launch(MainActivityOverride::class.java).use {
            openContactFormAndTypeNameAndMessage()
            type(R.string.contact_us_email, "ada@example.com")
            StubServer.stop()
            compose.onNodeWithText("Submit").performClick()
            compose.waitUntil(10_000) { shown("There has been an error while processing your inputs, please try again.") }
        }
    }
}
