package wallet

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import unnamed.WalletBackIconLambda
import unnamed.WalletScaffoldContent

/**
 * The onboarding's wallet page: an optional wallet address ([onAddressChange] keeps a valid one),
 * then [onNext]; [onBack] returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(
    context: Context,
    address: String?,
    onAddressChange: (String) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    val addressState = rememberSaveable { mutableStateOf(address.orEmpty()) }
    Scaffold(
        topBar = {
            TopAppBar(title = {}, navigationIcon = { IconButton(onClick = onBack, content = { WalletBackIconLambda.INSTANCE() }) })
        },
        content = { WalletScaffoldContent(context, addressState, onNext, 0, onAddressChange)(it) },
    )
}
