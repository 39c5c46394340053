/*
 * Sends a piece of intelligence to a target chosen by kind: kind 0 hands it to a Core, any other
 * kind to an AvasClient. A null value does nothing.
 */
package scan.bridge

import com.torroren.avas.AvasClient
import com.torroren.avcore.Core
import com.torroren.commons.dtos.PieceOfIntelligence

internal class PoiAction(val intelligence: PieceOfIntelligence, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (value as Core?)?.receivePoI(intelligence)
            else -> (value as AvasClient?)?.sendPoI(intelligence)
        }
    }
}
