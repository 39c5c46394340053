/*
 * Fills the content slot of a scaffold-style layout, which receives PaddingValues, with a wallet
 * onboarding column: a title, a message, an address field and two full-width buttons. addressState
 * is the shared state here. The text field writes to it through a remembered ValueSetterLambda,
 * and each recomposition reads it again to decide whether the second button is enabled. The first
 * button calls onConfirm directly. The second button runs a remembered WalletContinueAction built
 * from onAddressChange, onConfirm and addressState. Both callbacks are kept with remember, so the
 * same instances are reused across recompositions until their keys change.
 */
package unnamed

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.torroren.android.frontend.R
import com.torroren.android.frontend.ui.settings.WalletAddressTextField
import com.torroren.android.frontend.ui.settings.isValidWalletAddress

import kotlin.jvm.internal.Lambda

class WalletScaffoldContent(
    val context: Context,
    val addressState: MutableState<String>,
    val onConfirm: () -> Unit,
    // Changed flags of the enclosing composable call.
    val changedFlags: Int,
    val onAddressChange: (String) -> Unit
) : Lambda<Unit>(3), @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The incoming padding is applied first and 16 dp is then added inside it, so the content
        // sits within both.
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The strings are read through the passed Context each time this content composes.
            val titleResId = context.getString(R.string.onboarding_wallet_title)
            val textStyle = MaterialTheme.typography.headlineLarge
            Text(
                titleResId,
                style = textStyle
            )
            val descriptionResId = context.getString(R.string.onboarding_wallet_message)
            Text(descriptionResId)
            // Reading value here makes this composition depend on addressState, so every edit
            // recomposes the field with the new text.
            val address = addressState.value
            // Keyed on the state object, so one setter is reused while the same addressState is
            // passed. The cast lets the generic setter write into a String state.
            val pendingLambda = remember(addressState) {
                @Suppress("UNCHECKED_CAST")
                ValueSetterLambda(
                    addressState as MutableState<Any?>,
                    8
                )
            }
            WalletAddressTextField(
                context,
                address,
                pendingLambda
            )
            // weight(1f) takes all leftover column height, which pushes both buttons to the
            // bottom.
            Spacer(Modifier.weight(1.0f))
            val topRowModifier = Modifier.fillMaxWidth()
            // A transparent container with primary-coloured content gives this button a
            // text-button look.
            val colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.primary
            )
            // This button keeps Button's default enabled state, so the address is not checked
            // before onConfirm runs.
            Button(
                onClick = onConfirm,
                modifier = topRowModifier,
                colors = colors,
                content = { WalletButtonContentLambda(context, 0)(this) }
            )

            // Recomputed on each recomposition from the current address, so the continue button is
            // enabled only while isValidWalletAddress accepts it.
            val bottomRowEnabled = isValidWalletAddress(addressState.value)
            val bottomRowModifier = Modifier.fillMaxWidth()
            // Keyed on all three inputs, so a new action is built whenever any callback or the
            // state object changes.
            val finalOnClick = remember(onAddressChange, addressState, onConfirm) {
                WalletContinueAction(
                    onAddressChange,
                    onConfirm,
                    addressState,
                    0
                )
            }
            Button(
                onClick = { finalOnClick() },
                modifier = bottomRowModifier,
                enabled = bottomRowEnabled,
                content = { WalletButtonContentLambda(context, 1)(this) }
            )
        }
    }
}
