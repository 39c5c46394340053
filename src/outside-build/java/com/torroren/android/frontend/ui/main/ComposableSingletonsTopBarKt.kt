/*
 * Keeps three composable lambdas that draw white icons: a logo from a drawable resource that is 36
 * dp tall, and the standard settings and help icons, each 36 dp square. Each lambda draws only
 * when its change flags or the composer require it, and otherwise skips to the end of its group.
 * Trace events wrap the drawing only while tracing is active. The lambdas share no state, and each
 * one is built once when the object is created.
 */
package com.torroren.android.frontend.ui.main

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$TopBarKt` {
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-260745376, false) { composer: Composer, changed: Int ->
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-260745376, changed, -1, "com.torroren.android.frontend.ui.main.ComposableSingletons\$TopBarKt.lambda-1.<anonymous> (TopBar.kt:33)")
            }
            // A null content description marks this icon as decorative, so accessibility services
            // leave it out.
            Icon(painterResource(R.drawable.ic_av_white), null, modifier = Modifier.height(36.dp), tint = Color.White)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(441325055, false) { composer: Composer, changed: Int ->
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(441325055, changed, -1, "com.torroren.android.frontend.ui.main.ComposableSingletons\$TopBarKt.lambda-2.<anonymous> (TopBar.kt:43)")
            }
            // The size modifier fixes both width and height at 36 dp, while the logo above fixes
            // only its height.
            Icon(Icons.Default.Settings, null, modifier = Modifier.size(36.dp), tint = Color.White)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1820410226, false) { composer: Composer, changed: Int ->
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace key is the same number as the lambda's own key, which ties each trace
                // event to this lambda.
                traceEventStart(-1820410226, changed, -1, "com.torroren.android.frontend.ui.main.ComposableSingletons\$TopBarKt.lambda-3.<anonymous> (TopBar.kt:79)")
            }
            Icon(Icons.Default.Help, null, modifier = Modifier.size(36.dp), tint = Color.White)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
