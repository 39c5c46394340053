package com.torroren.android.sdk.scan

import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvCodeRawType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scan.bridge.ScanSessionBridge

@RunWith(RobolectricTestRunner::class)
class ScanFragmentTest {
    private fun scan(code: String?): ScanRun {
        val run = ScanRun().surfaceCreated()
        val session = { run.fragment.scanSession as ScanSessionBridge? }
        assertTrue(run.until { session()?.framesRemaining?.get() == 1 && run.fragment.viewport != null })
        run.frame(code)
        return run
    }

    @Test
    fun aListedCodeIsAuthenticAnUnlistedOneIsNot() {
        val run = scan("AUTHENTIC-0001")
        assertTrue(run.until { run.host.results.isNotEmpty() })
        run.host.results.single().let {
            assertEquals(AvAuthenticationResult.AUTHENTIC, it.authenticationResult)
            assertTrue(it.isAuthentic)
            assertEquals("AUTHENTIC-0001", it.codeRawText)
            assertEquals(AvCodeRawType.QR, it.codeRawType)
        }
        val other = scan("FAKE-0001")
        assertTrue(other.until { other.host.results.isNotEmpty() })
        assertEquals(AvAuthenticationResult.COUNTERFEIT, other.host.results.single().authenticationResult)
    }

    @Test
    fun aFrameWithoutACodeKeepsScanning() {
        val run = scan(null)
        val session = run.fragment.scanSession as ScanSessionBridge
        assertTrue(run.until { session.framesRemaining.get() == 1 })
        assertTrue(run.host.results.isEmpty())
    }
}
