package com.torroren.android.frontend.notifications

import android.content.Context

import T2.e_2
import T2.f_2
import T2.l_2

import X2.a_2
import X2.i_2

import a3.U_2

import c3.n_2

import http.o_2

import o3.d_2

import java.security.KeyStore
import java.security.cert.CertificateFactory

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Only servers whose chain ends at one of the two bundled certificates pass; the system trust
 * store is not consulted.
 */
fun createNotificationClient(context: Context): e_2 {
    // First create SSL context
    val sslContext = getLetsEncryptSSLContext(
        context,
        R.raw.lets_encrypt_root_ca_2025,
        R.raw.lets_encrypt_current_ca,
    )

    return l_2.a(a_2.c) {
        // Chain the engine setup so every HTTPS connection uses the pinned SSL context
        val engineConfig: i_2.() -> Unit = {
            a = { httpsURLConnection: HttpsURLConnection ->
                httpsURLConnection.sslSocketFactory = sslContext.socketFactory
            }
        }
        d = f_2(d, engineConfig, 0)

        a(n_2.e) {
            c = c3.e_2.ALL
        }

        a(U_2.d) {
            // 15 s, applied identically to a, b and c.
            val timeoutMillis = 15000L
            a3.Q_2.a(timeoutMillis)
            a = timeoutMillis
            a3.Q_2.a(timeoutMillis)
            b = timeoutMillis
            a3.Q_2.a(timeoutMillis)
            c = timeoutMillis
        }
        a(b3.g_2.c) {
            d_2.a(this, R3.Q_2.g {
                c = true
                f = true
                d = true
                b = false
            })
        }
        a(a3.g_2.b) {
            val contentType: o_2 = k3.e_2.a
            if (contentType != null) {
                a.f("Content-Type", contentType.toString())
            }
            a().f("Accept", contentType.toString())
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
    // Loading with null creates an empty keystore; setCertificateEntry throws on a keystore that
    // was never loaded.
    keyStore.load(null, null)

    // Loop through the res/raw IDs and add them to your keystore
    rawResourceIds.forEachIndexed { index, resId ->
        context.resources.openRawResource(resId).use { inputStream ->
            val ca = cf.generateCertificate(inputStream)
            // Use a unique alias for each certificate
            keyStore.setCertificateEntry("letsencrypt-ca-$index", ca)
        }
    }

    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // The factory trusts exactly the entries added above, so an empty rawResourceIds list leaves
    // no trusted CA.
    trustManagerFactory.init(keyStore)

    val sslContext = SSLContext.getInstance("TLS")
    // Null key managers send no client certificate; null SecureRandom selects the default source.
    sslContext.init(null, trustManagerFactory.trustManagers, null)
    return sslContext
}
