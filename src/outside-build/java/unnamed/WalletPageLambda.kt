/*
 * Calls WalletPage again with the captured context, address and callbacks, using the supplied
 * Composer. It passes the stored changedFlags with the lowest bit set through updateChangedFlags,
 * in place of the changed argument.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import wallet.WalletPage

import kotlin.jvm.internal.Lambda

class WalletPageLambda(
    val context: Context,
    val address: String,
    val onAddressChange: (String) -> Unit,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val changedFlags: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        WalletPage(
            context, address, onAddressChange, onConfirm, onCancel, composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
