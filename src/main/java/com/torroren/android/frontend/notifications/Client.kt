/*
 * Builds the Ktor HTTP client for notification calls on the Android engine, trusting only the
 * certificates read from two raw resources. getLetsEncryptSSLContext loads each resource into an
 * in-memory keystore and wraps it in a TLS context. createNotificationClient hands that context's
 * socket factory to every HTTPS connection. The client also logs traffic, uses one timeout for
 * every phase, and sends and expects JSON that it decodes leniently.
 */
package com.torroren.android.frontend.notifications

import android.content.Context

import com.torroren.android.frontend.R

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.accept
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

import java.security.KeyStore
import java.security.cert.CertificateFactory

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The context is needed only to open the raw certificate resources; the TLS context is built once
 * per client and shared by all its connections.
 */
fun createNotificationClient(context: Context): HttpClient {
    // First create SSL context
    val sslContext = getLetsEncryptSSLContext(
        context,
        R.raw.lets_encrypt_root_ca_2025,
        R.raw.lets_encrypt_current_ca,
    )

    return HttpClient(Android) {
        // Chain the engine setup so every HTTPS connection uses the pinned SSL context
        engine {
            // This hook runs for each connection and replaces its socket factory, so the system
            // trust store plays no part in certificate checks.
            sslManager = { httpsURLConnection: HttpsURLConnection ->
                httpsURLConnection.sslSocketFactory = sslContext.socketFactory
            }
        }

        install(Logging) {
            level = LogLevel.ALL
        }

        install(HttpTimeout) {
            // 15 s for the request, the connection and the socket alike.
            val timeoutMillis = 15000L
            requestTimeoutMillis = timeoutMillis
            connectTimeoutMillis = timeoutMillis
            socketTimeoutMillis = timeoutMillis
        }
        install(ContentNegotiation) {
            json(Json {
                // Unknown response fields are skipped rather than failing decoding; with
                // explicitNulls off, null properties are left out when encoding and absent
                // nullable fields decode as null.
                ignoreUnknownKeys = true
                prettyPrint = true
                isLenient = true
                explicitNulls = false
            })
        }
        // Every request defaults to JSON Content-Type and Accept headers.
        install(DefaultRequest) {
            contentType(ContentType.Application.Json)
            accept(ContentType.Application.Json)
        }
    }
}

// Helper function to set up the SSL context with multiple certs
fun getLetsEncryptSSLContext(
    context: Context,
    vararg rawResourceIds: Int
): SSLContext {
    val cf = CertificateFactory.getInstance("X.509")
    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    // Loading with nulls creates an empty keystore; without this call, setCertificateEntry throws
    // because the store is uninitialised.
    keyStore.load(null, null)

    // Loop through the res/raw IDs and add them to your keystore
    rawResourceIds.forEachIndexed { index, resId ->
        context.resources.openRawResource(resId).use { inputStream ->
            val ca = cf.generateCertificate(inputStream)
            // Use a unique alias for each certificate
            keyStore.setCertificateEntry("letsencrypt-ca-$index", ca)
        }
    }

    // Trust managers from this factory accept only chains that lead to one of the certificates
    // loaded above.
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustManagerFactory.init(keyStore)

    val sslContext = SSLContext.getInstance("TLS")
    // Null key managers mean no client certificate is offered; a null random source lets the
    // provider use its default.
    sslContext.init(null, trustManagerFactory.trustManagers, null)
    return sslContext
}
