package unnamed

import androidx.compose.runtime.MutableState
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import network.CertificatePinning
import network.ServerAddress
import network.TlsHandshake

class CertificateChainLambda(
    val target: Any,
    val argument: Any,
    val extra: Any,
    val kind: Int
) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        if (kind == 0 || kind == 1) {
            if (kind != 1) {
                (target as kotlin.jvm.functions.Function1<String?, Any?>).invoke((extra as MutableState<String?>).value)
                (argument as kotlin.jvm.functions.Function0<Any?>).invoke()
                return Unit
            } else {
                val chain = (target as CertificatePinning).chainCleaner?.clean(extra as String, argument as List<Certificate>)
                    ?: argument as List<Certificate>
                val initialCapacity = if (chain is Collection<*>) chain.size else 10
                val destination = ArrayList<X509Certificate>(initialCapacity)
                for (item in chain) {
                    destination.add(item as X509Certificate)
                }
                return destination
            }
        } else {
            val cleaner = (target as CertificatePinning).chainCleaner!!
            val certificates = (argument as TlsHandshake).peerCertificates()
            return cleaner.clean((extra as ServerAddress).url.host, certificates)
        }
    }
}
