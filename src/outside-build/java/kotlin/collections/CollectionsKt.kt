/*
 * Wraps single standard collection calls under one-letter names, covering set and array
 * conversion, binary search, bulk add and remove, joining, reversing and sorting. Most helpers
 * forward their arguments directly. The join helpers rebuild the joinTo and joinToString default
 * arguments from a defaults bit mask. The two join helpers read different bit positions for the
 * same parameters, so a mask built for one cannot be passed to the other.
 */
@file:JvmName("CollectionsKt")

package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet
import java.util.TreeSet

inline fun <T> ArrayList<T>.A(): HashSet<T> = toHashSet()

inline fun List<Int>.B(): IntArray = toIntArray()

inline fun ArrayList<Long>.C(): LongArray = toLongArray()

/**
 * Calls transform once for each adjacent pair in the set's sorted order; partial windows are
 * dropped, so a one-element set calls it zero times.
 */
inline fun <T> TreeSet<T>.D(noinline transform: (List<T>) -> Unit) { windowed(2, 1, false, transform) }

inline fun <T> MutableCollection<in T>.a(elements: Iterable<T>) { addAll(elements = elements) }

inline fun <T> MutableCollection<in T>.b(elements: Sequence<T>) { addAll(elements = elements) }

inline fun <T> MutableCollection<in T>.c(elements: Array<out T>) { addAll(elements = elements) }

/**
 * Returns a live reversed view, so changes to either list show in the other.
 */
inline fun <T> ArrayList<T>.d(): MutableList<T> = asReversed()

/**
 * Searches only indices 0 until toIndex; comparison must return 0 at the target, a negative value
 * below it and a positive value above it, with the deque sorted to match.
 */
inline fun <T> ArrayDeque<T>.e(toIndex: Int, noinline comparison: (T) -> Int): Int = binarySearch(0, toIndex, comparison)

inline fun <T : Comparable<T>> f(list: List<T>, element: T): Int = list.binarySearch(element)

inline fun <T> List<T>.g(noinline comparison: (T) -> Int): Int = binarySearch(comparison = comparison)

/**
 * Gives the size when the receiver is a Collection and 10 otherwise.
 */
fun Iterable<*>.h(): Int = collectionSizeOrDefault(10)

inline fun <T> List<T>.i(n: Int): List<T> = drop(n)

inline fun <T> List<T>.j(): List<T> = dropLast(1)

inline fun List<*>.k(klass: Class<*>): List<Any?> = filterIsInstance(klass)

// defaults holds one bit per parameter that takes its default value instead of the given one.
inline fun <T, A : Appendable> Iterable<T>.l(buffer: A, separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, defaults: Int): A = joinTo(
    buffer,
    if ((defaults and 2) != 0) ", " else separator!!,
    if ((defaults and 4) != 0) "" else prefix!!,
    if ((defaults and 8) != 0) "" else postfix!!,
    if ((defaults and 16) != 0) -1 else 0,
    transform = if ((defaults and 64) != 0) null else transform
)

/**
 * Bits here start at 1: with defaults 9 the separator is ", " and the limit is -1, meaning no
 * limit, while prefix, postfix and transform come from the arguments.
 */
inline fun <T> Iterable<T>.m(separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, defaults: Int): String = joinToString(
    if ((defaults and 1) != 0) ", " else separator!!,
    if ((defaults and 2) != 0) "" else prefix!!,
    if ((defaults and 4) != 0) "" else postfix!!,
    if ((defaults and 8) != 0) -1 else 0,
    transform = if ((defaults and 32) != 0) null else transform
)

inline fun <T : Comparable<T>> List<T>.n(): T? = maxOrNull()

inline fun <T : Comparable<T>> ArrayList<T>.o(): T? = minOrNull()

/**
 * Removes only the first element equal to "value"; any later duplicates stay.
 */
inline fun List<String>.p(): List<String> = minus("value")

inline fun <T> MutableCollection<in T>.q(elements: Iterable<T>) { removeAll(elements) }

inline fun <T> MutableCollection<in T>.r(elements: Sequence<T>) { removeAll(elements = elements) }

inline fun <T> MutableCollection<in T>.s(elements: Array<out T>) { removeAll(elements = elements) }

inline fun <T> MutableList<T>.t(noinline predicate: (T) -> Boolean) { removeAll(predicate) }

/**
 * Does nothing on an empty list.
 */
inline fun <T> ArrayList<T>.u() { removeLastOrNull() }

/**
 * Keeps only the elements also found in elements, changing the builder in place.
 */
inline fun <T> PersistentSet.Builder<T>.v(elements: Iterable<T>) { retainAll(elements) }

inline fun <T> List<T>.w(): List<T> = reversed()

inline fun <T : Comparable<T>> List<T>.x(): List<T> = sorted()

/**
 * The sum wraps around on Long overflow.
 */
inline fun ArrayList<Long>.y(): Long = sum()

inline fun ArrayList<Boolean>.z(): BooleanArray = toBooleanArray()
