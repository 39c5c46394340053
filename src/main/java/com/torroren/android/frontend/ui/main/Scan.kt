package com.torroren.android.frontend.ui.main

import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.fragment.app.FragmentManager
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.fragments.AvScanFragment

/**
 * A View that integrates a [AvScanFragment] inside a [AppCompatActivity].
 *
 * By changing the value of [active], you can start/stop the scanning process of the SDK.
 *
 * @param modifier standard compose Modifier to apply.
 * @param makeScanConfig passed right to [AvScanFragment].
 * @param makeBrandConfig passed right to [AvScanFragment].
 * @param active Start/stop the scan at will.
 */
@Composable
fun AvScanView(
    modifier: Modifier = Modifier,
    makeScanConfig: () -> AvScanConfig,
    makeBrandConfig: () -> AvBranding,
    active: Boolean,
) {
    val fragmentManager = (LocalContext.current as AppCompatActivity).supportFragmentManager
    val scanConfig = remember { makeScanConfig() }
    val brandConfig = remember { makeBrandConfig() }
    val scanFragment = remember {
        AvScanFragment.newInstance(brandConfig, scanConfig)
    }
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                id = View.generateViewId()
            }
        },
        modifier = modifier,
        update = { view ->
            val currentFragment = fragmentManager.findFragmentByTag(scanFragment::class.java.name)
            if (active && currentFragment !is AvScanFragment) {
                fragmentManager.beginTransaction().run {
                    // We're using `implicitly` the fragment tag to both:
                    // - by-tag: make sure that we can easily look the fragment up again,
                    // - as a backstack name: so we can easily rollback exactly this fragment.
                    add(view.id, scanFragment, scanFragment::class.java.name)
                    addToBackStack(scanFragment::class.java.name)
                    commitAllowingStateLoss()
                }
            } else if (!active && currentFragment is AvScanFragment) {
                // Nothing bad happens if we call `popBackStack` multiple times
                // since here we're only adding directives to the fragmentManager's directive-queue
                // and not doing any real work yet.
                fragmentManager.popBackStack(
                    scanFragment::class.java.name,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE,
                )
                // the SDK's screens keep the screen on; the app's own screens don't
                (view.context as AppCompatActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        },
    )
}

/**
 * A fullscreen Scan View.
 * Use this method if you want to present a Scanner full screen.
 *
 * @param makeScanConfig passed right to [AvScanFragment].
 * @param makeBrandConfig passed right to [AvScanFragment].
 * @param active Start/stop the scan at will.
 * @param topBar will be rendered over the AvScanner.
 */
@Composable
fun Scan(
    makeScanConfig: () -> AppAvScanConfig,
    makeBrandConfig: () -> AppAvBranding,
    active: Boolean,
    topBar: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) {
        // Render the Top-Bar on the top layer.
        Box(
            modifier = Modifier.fillMaxWidth().zIndex(2f),
        ) {
            topBar()
        }
        // Render the Scan View on the bottom layer, ready for display and input.
        Box(
            modifier = Modifier.fillMaxSize().zIndex(1f),
        ) {
            AvScanView(
                modifier = Modifier.fillMaxSize(),
                makeScanConfig = makeScanConfig,
                makeBrandConfig = makeBrandConfig,
                active = active,
            )
        }
    }
}
