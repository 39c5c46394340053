package app.bundle

import android.os.Bundle

// Tells whether a key is missing from the bundle; both kinds behave the same.
class BundleKeyAbsentPredicate(val kind: Int, val bundle: Bundle) : (String) -> Boolean {

    override fun invoke(key: String) = isKeyAbsent(key)

    fun isKeyAbsent(key: String) = !bundle.containsKey(key)
}
