/*
 * A Compose text field for entering a wallet address, kept in the caller's state. Typing and the
 * paste button both hand the new text to onValueChange, and the caller passes it back in as value.
 * On each recomposition the current value is checked with isValidWalletAddress, and a non-empty
 * value that fails the check gets a red border.
 */
package com.torroren.android.frontend.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.torroren.android.frontend.R

// Accepts a 0x-prefixed 40-digit hex address or an e-mail address
val walletAddressRegex = Regex("^(0x[a-fA-F0-9]{40}|.+@.+\\..+)$")

fun isValidWalletAddress(walletAddress: String): Boolean {
    return walletAddressRegex.matches(walletAddress)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletAddressTextField(
    context: Context,
    value: String,
    onValueChange: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val clipboardManager = LocalClipboardManager.current
    // The e-mail keyboard type suits the e-mail form of address that the regex also accepts.
    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Email,
    )
    // Done only clears focus, which dismisses the keyboard; it does not validate or submit the
    // value.
    val keyboardActions = KeyboardActions(
        onDone = { focusManager.clearFocus() }
    )
    // An empty value keeps the default colours, so a blank field is not shown as an error.
    val outlinedTextFieldColors =
        if (isValidWalletAddress(value) || value.isEmpty())
            OutlinedTextFieldDefaults.colors()
        else
            OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = Color.Red,
                focusedBorderColor = Color.Red,
            )

    // The paste button passes the whole clipboard text to onValueChange without validating it. If
    // the clipboard holds no text, nothing changes.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        label = { Text( context.getString(R.string.settings_wallet_header)) },
        placeholder = { Text(context.getString(R.string.onboarding_wallet_wallet_hint),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        ) },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        trailingIcon = {
            IconButton(
                content =
                {
                    Icon(
                        ImageVector.vectorResource(R.drawable.ic_baseline_content_paste_24),
                        contentDescription = null,
                    )
                },
                onClick = {
                    clipboardManager.getText()?.text?.let { onValueChange(it) }
                })
        },
        colors = outlinedTextFieldColors
    )
}
