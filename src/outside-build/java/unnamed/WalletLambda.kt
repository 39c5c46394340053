/*
 * Draws part of a wallet screen through Compose, picking one of three bodies by kind. Kind 1 draws
 * a TopAppBar whose navigation icon is a nested WalletLambda of kind 0. Kind 0 draws an IconButton
 * that calls target when clicked. Any other kind passes target to NavigationScreens.content.
 */
package unnamed

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.navigation.compose.n_2
import kotlin.jvm.internal.Lambda
import screens.NavigationScreens

/**
 * target is cast per kind: a click callback for kinds 0 and 1, an n_2 for the rest, while changed
 * holds the caller's change bits.
 */
class WalletLambda(
    val target: Any,
    val changed: Int,
    val kind: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        if (kind == 0 || kind == 1) {
            if (kind != 1) {
                // Masked bits equal to 2 mean no input changed, so the body is skipped if the
                // composer allows it.
                if ((p2 and 0xb) == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(792276199, p2, -1, "Wallet.<anonymous>.<anonymous> (Wallet.kt:38)")
                    }
                    IconButtonKt.IconButton(target as () -> Unit, null, false, null, null, WalletComposables.iconContent as Function2<Composer, Int, Unit>, p1,
                        ((changed shr 9) and 0xe) or 0x30000, 30)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                }
            } else {
                if ((p2 and 0xb) == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1709306145, p2, -1, "Wallet.<anonymous> (Wallet.kt:35)")
                    }
                    // The nested lambda reuses target and changed, so the click callback reaches
                    // the IconButton, and its key matches the kind 0 trace key.
                    AppBarKt.TopAppBar(WalletComposables.titleContent as Function2<Composer, Int, Unit>, null, ComposableLambdaKt.composableLambda(p1, 792276199, true,
                        WalletLambda(target as () -> Unit, changed, 0)) as Function2<Composer, Int, Unit>, null, null, null, null, p1, 390, 122)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                }
            }
        } else {
            // Setting bit 1 of changed forces the content to recompose.
            NavigationScreens.content(target as n_2, p1, RecomposeScopeImplKt.updateChangedFlags(changed or 1))
        }
    }
}
