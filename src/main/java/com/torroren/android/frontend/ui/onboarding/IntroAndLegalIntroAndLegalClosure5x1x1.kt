/*
 * Called with an element's layout coordinates, it computes the element's lowest point relative to
 * the root and writes that value into shared float state.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.activity.ComponentActivity as q

// Stores the bottom edge of the laid-out element, converted from pixels to dp.
internal class IntroAndLegalIntroAndLegalClosure5x1x1(
    private val activity: q,
    private val lottieHeight: MutableFloatState
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutInfo: LayoutCoordinates) {
        val density = activity.resources.displayMetrics.density
        // For example, a top at y = 300 px plus a height of 900 px at density 2.0 gives 600 dp.
        lottieHeight.value = (layoutInfo.positionInRoot().y + layoutInfo.size.height) / density
    }
}
