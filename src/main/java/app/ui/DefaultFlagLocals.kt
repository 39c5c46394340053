/*
 * Holds an untyped composition local whose default comes from EMPTY_SUPPLIER; mode 2 falls to the
 * null branch, so it reads null.
 */
package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

object DefaultFlagLocals {
    @JvmField
    val FlagLocal: ProvidableCompositionLocal<Any?> =
        compositionLocalOf(
            defaultFactory = RandomKeySupplier.EMPTY_SUPPLIER
        )
}
