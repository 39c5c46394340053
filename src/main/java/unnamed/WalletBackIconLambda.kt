/*
 * Supplies one shared composable that draws the filled back-arrow icon with a null content
 * description. It draws the same thing as the contact-us back icon.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import kotlin.jvm.internal.Lambda

class WalletBackIconLambda(arity: Int) : Lambda<Unit>(arity), @Composable () -> Unit {
    companion object {
        @JvmField
        val INSTANCE = WalletBackIconLambda(2)
    }

    @Composable
    override fun invoke() {
        Icon(Icons.Default.ArrowBack, null)
    }
}
