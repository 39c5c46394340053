/*
 * Holds an untyped composition local whose default, used when nothing is provided, comes from
 * NULL_SUPPLIER and is null.
 */
package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

object DefaultContentLocals {
    @JvmField
    val ContentLocal: ProvidableCompositionLocal<Any?> =
        compositionLocalOf(
            defaultFactory = RandomKeySupplier.NULL_SUPPLIER
        )
}
