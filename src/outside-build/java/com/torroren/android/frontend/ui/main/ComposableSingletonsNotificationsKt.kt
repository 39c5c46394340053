/*
 * Keeps one composable lambda that draws the standard close icon, created once with the object so
 * that every reference to it shares the same instance.
 */
package com.torroren.android.frontend.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$NotificationsKt` {
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1257793263, false) { composer: Composer, changed: Int ->
        if (changed and 11 == 2 && composer.skipping == true) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1257793263, changed, -1, "com.torroren.android.frontend.ui.main.ComposableSingletons\$NotificationsKt.lambda-1.<anonymous> (Notifications.kt:98)")
            }
            Icon(Icons.Default.Close, null)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
