package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class WalletContinueAction(
    val target: Any,
    val argument: Any,
    val extra: Any,
    val kind: Int
) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    // kind 0: the wallet page's continue click. (Kinds 1 and 2 were OkHttp's certificate-pinning
    // internals that the shrinker had merged into this class; nothing of the app reaches them.)
    override fun invoke(): Any? {
        (target as kotlin.jvm.functions.Function1<String?, Any?>).invoke((extra as MutableState<String?>).value)
        (argument as kotlin.jvm.functions.Function0<Any?>).invoke()
        return Unit
    }
}
