package unnamed

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.R

// Labels of the wallet page's buttons: 0 skips, 1 continues with the address.
class WalletButtonContentLambda(
    private val context: Context,
    private val kind: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(context.getString(if (kind == 0) R.string.onboarding_wallet_skip else R.string.button_next))
    }
}
