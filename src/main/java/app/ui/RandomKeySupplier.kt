/*
 * Function object that returns a fresh random UUID string for mode 0 and null for any other mode;
 * the companion holds three shared instances.
 */
package app.ui

import java.util.UUID

class RandomKeySupplier(
    val mode: Int,
) : () -> Any? {

    override operator fun invoke(): Any? {
        return when (mode) {
            0 -> UUID.randomUUID().toString()
            else -> null
        }
    }

    companion object {
        @JvmField
        val UUID_SUPPLIER = RandomKeySupplier(mode = 0)
        @JvmField
        val NULL_SUPPLIER = RandomKeySupplier(mode = 1)
        @JvmField
        val EMPTY_SUPPLIER = RandomKeySupplier(mode = 2)
    }
}
