/*
 * Builds an HttpClient on Ktor's MockEngine that serves canned answers for three API paths, so
 * notification loading, FCM registration and read marking work without a server. One handler
 * switches on the encoded path. The notifications path waits, then returns a fixed JSON list of
 * Notification objects. The register and set_read paths return an empty 200, and any other path
 * throws.
 */
package com.torroren.android.frontend.notifications

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.engine.mock.respondOk
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.http.fullPath
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.delay
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSerializationApi::class)
val mockClient = HttpClient(MockEngine) {
    install(ContentNegotiation) {
        // These settings only affect decoding responses through ContentNegotiation;
        // ignoreUnknownKeys skips extra fields and explicitNulls=false lets absent nullable fields
        // read as null.
        json(Json {
            ignoreUnknownKeys = true
            prettyPrint = true
            isLenient = true
            explicitNulls = false
        })
    }
    engine {
        addHandler { request ->
            when (request.url.encodedPath) {
                "/api/v2/notifications" -> {
                    // Suspends for one second to imitate network latency, so loading states show.
                    delay(1000)
                    // All three have no image; they cover read, unread and linked cases.
                    val notifications = listOf(
                        Notification("1", "Title1", "Message1", null, null, Instant.parse("2023-07-05T15:30:00Z"), true),
                        Notification("2", "Title2", "Message2", null, null, Instant.parse("2023-07-05T16:30:00Z"), false),
                        Notification("3", "Title3", "Message3", null, "https://www.google.com", Instant.parse("2023-07-05T17:30:00Z"), false)
                    )
                    // Encodes with the default Json, so the null fields are written as explicit
                    // nulls.
                    respond(
                        Json.encodeToString(notifications),
                        HttpStatusCode.OK,
                        headersOf("Content-Type", "application/json")
                    )
                }
                "/api/v2/register_fcm", "/api/v2/notifications/set_read" -> { respondOk() }
                else -> error("Unhandled ${request.url.fullPath}")
            }
        }
    }
}
