/*
 * Static helpers that each wrap a short fixed sequence of work: Compose composer and
 * measure-policy calls, float arithmetic and running-hash steps, string building, and
 * single-provider service iterators. The methods share no state and do not call one another; each
 * works only on its arguments. Several of them open a replaceable group on the composer after
 * their main work, so the caller is responsible for ending every group they open.
 */
package app.compose

import androidsupport.AndroidDispatcherProvider
import androidsupport.AndroidErrorHandler
import builders.ResultBuilder
import coroutine.ComposeCoroutineScope
import coroutine.ErrorHandlerService
import events.ValueSource
import maindispatch.MainDispatcherProvider
import results.BuiltResult
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Intrinsics
import java.util.Arrays
import java.util.ServiceConfigurationError

/**
 * Only the companion members are used; being abstract, the class itself cannot be constructed
 * directly.
 */
abstract class ComposeHelpers {
    companion object {
        @JvmStatic
        fun scaleAfterMultiplyAdd(value: Float, factor: Float, offset: Float, scale: Float): Float =
            (value * factor + offset) * scale

        @JvmStatic
        fun dpHashStep(dp: Float, addend: Int, multiplier: Int): Int =
            (Dp(dp).hashCode() + addend) * multiplier

        @JvmStatic
        fun concat(first: String?, second: String?): String = first + second

        @JvmStatic
        fun mainDispatcherProviders(): Iterator<MainDispatcherProvider> {
            try {
                return Arrays.asList<MainDispatcherProvider>(AndroidDispatcherProvider()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
        }

        @JvmStatic
        fun shiftScaleOffset(value: Float, shift: Float, scale: Float, offset: Float): Float =
            (value - shift) * scale + offset

        @JvmStatic
        fun floatHashStep(value: Float, addend: Int, multiplier: Int): Int =
            (java.lang.Float.floatToIntBits(value) + addend) * multiplier

        @JvmStatic
        fun buildFromSource(source: ValueSource, builder: ResultBuilder): BuiltResult? {
            // The value has to be put before build is called, and the result may be null.
            builder.put(source.value())
            return builder.build()
        }

        @JvmStatic
        fun rememberScopeCanceller(
            scope: ComposeCoroutineScope,
            composer: Composer,
        ): CompositionScopedCoroutineScopeCanceller {
            val canceller = CompositionScopedCoroutineScopeCanceller(scope)
            // Stores the canceller in the composer's current remembered slot and returns the same
            // instance to the caller.
            composer.updateRememberedValue(canceller)
            return canceller
        }

        @JvmStatic
        fun columnPolicyThenGroup(
            companion: Alignment.Companion,
            vertical: Arrangement.Vertical,
            composer: Composer,
            changed: Int,
            key: Int,
        ): MeasurePolicy {
            // The policy is computed before the group opens, so its remembered state belongs to
            // the enclosing group. Children are aligned to the start edge.
            val policy = columnMeasurePolicy(vertical, companion.Start, composer, changed)
            composer.startReplaceableGroup(key)
            return policy
        }

        @JvmStatic
        fun boxPolicyThenGroup(
            companion: Alignment.Companion,
            propagateMinConstraints: Boolean,
            composer: Composer,
            changed: Int,
            key: Int,
        ): MeasurePolicy {
            // Same ordering as the column helper, but with top-start alignment.
            val policy = rememberBoxMeasurePolicy(companion.TopStart, propagateMinConstraints, composer, changed)
            composer.startReplaceableGroup(key)
            return policy
        }

        @JvmStatic
        fun inspectorProperties(info: InspectorInfo?, paramName: String, name: String?): ValueElementSequence {
            // Fails with an exception naming paramName when info is null, so the name is never set
            // on a missing object.
            Intrinsics.checkNotNullParameter(info, paramName)
            info!!.name = name
            return info.properties
        }

        @JvmStatic
        fun setPropertyAndGetAll(
            value: Boolean,
            sequence: ValueElementSequence,
            name: String,
            info: InspectorInfo,
        ): ValueElementSequence {
            // Writes into the given sequence but returns info's own properties, so chained calls
            // keep targeting info.
            sequence.set(name, value)
            return info.properties
        }

        @JvmStatic
        fun startGroupsAndRemembered(composer: Composer, outerKey: Int, innerKey: Int): Any? {
            // Opens the outer group, then the inner one. The remembered value read belongs to the
            // inner group's slot, and the caller must end both groups in reverse order.
            composer.startReplaceableGroup(outerKey)
            composer.startReplaceableGroup(innerKey)
            return composer.rememberedValue()
        }

        @JvmStatic
        fun appendIntAndChar(text: String, number: Int, suffix: Char): String =
            StringBuilder(text).append(number).append(suffix).toString()

        @JvmStatic
        fun concatBuilt(first: String, second: String?): String =
            StringBuilder(first).append(second).toString()

        @JvmStatic
        fun concatFour(first: String, second: String?, third: String?, fourth: String?): String =
            StringBuilder(first).append(second).append(third).append(fourth).toString()

        @JvmStatic
        fun appendFloatAndChar(builder: StringBuilder, value: Float, suffix: Char): String {
            // Mutates the caller's builder, so the returned text also includes whatever it already
            // held: "x=" plus 1.5 and ',' gives "x=1.5,".
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun appendIntAndCharTo(builder: StringBuilder, value: Int, suffix: Char): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun builderOfThree(first: String, second: String?, third: String?): StringBuilder =
            StringBuilder(first).append(second).append(third)

        @JvmStatic
        fun errorHandlerServices(): Iterator<ErrorHandlerService> {
            try {
                // Same single-provider pattern and error wrapping as mainDispatcherProviders.
                return Arrays.asList<ErrorHandlerService>(AndroidErrorHandler()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
        }

        @JvmStatic
        fun rangeIterator(start: Int, endInclusive: Int): IntIterator = IntRange(start, endInclusive).iterator()

        @JvmStatic
        fun setPolicyAndLocals(
            companion: ComposeUiNode.Companion,
            composer: Composer,
            policy: MeasurePolicy,
            localsComposer: Composer,
            map: CompositionLocalMap,
        ): ComposeUiNode.(Int) -> Unit {
            // The policy and the locals go through two separate composer arguments. The
            // composite-key-hash setter is handed back for the caller to apply next.
            Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
            Updater<ComposeUiNode>(localsComposer).set(map, companion.SetResolvedCompositionLocals)
            return companion.SetCompositeKeyHash
        }

        @JvmStatic
        fun rememberIntAndApply(value: Int, composer: Composer, applyValue: Int, block: Any?.(Int) -> Unit) {
            // The int is stored in the current slot first. The block is then recorded to run with
            // applyValue against the node during the apply phase.
            composer.updateRememberedValue(value)
            composer.apply(applyValue, block)
        }

        @JvmStatic
        fun invokeContentThenGroup(
            changed: Int,
            content: Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit>,
            updater: SkippableUpdater<ComposeUiNode>,
            composer: Composer,
            key: Int,
        ) {
            // Content runs with the caller's change flags before the next group opens.
            content.invoke(updater, composer, changed)
            composer.startReplaceableGroup(key)
        }

        @JvmStatic
        fun failIfNotNull(value: Any?) {
            // Null passes without effect; any non-null value throws.
            if (value != null) {
                throw ClassCastException()
            }
        }

        @JvmStatic
        fun addFour(set: HashSet<String?>, first: String?, second: String?, third: String?, fourth: String?) {
            set.add(first)
            set.add(second)
            set.add(third)
            set.add(fourth)
        }

        @JvmStatic
        fun invokeAndCheckTrace(changed: Int, content: Function2<Composer, Int, Unit>, composer: Composer): Boolean {
            // Content always runs before the trace state is read.
            content.invoke(composer, changed)
            return isTraceInProgress()
        }

        @JvmStatic
        fun checkSegmentThenGroup(segment: Transition.Segment<*>?, paramName: String, composer: Composer, key: Int): Boolean {
            // The null check precedes opening the group, so a null segment leaves the composer
            // untouched.
            Intrinsics.checkNotNullParameter(segment, paramName)
            composer.startReplaceableGroup(key)
            return isTraceInProgress()
        }

        @JvmStatic
        fun checkSourceThenGroup(source: InteractionSource?, paramName: String, composer: Composer, key: Int): Boolean {
            // Same check-then-group order as for a transition segment.
            Intrinsics.checkNotNullParameter(source, paramName)
            composer.startReplaceableGroup(key)
            return isTraceInProgress()
        }

        @JvmStatic
        fun checkModifierThenGroup(modifier: Modifier?, paramName: String, composer: Composer, key: Int): Boolean {
            // Same check-then-group order, applied to a modifier.
            Intrinsics.checkNotNullParameter(modifier, paramName)
            composer.startReplaceableGroup(key)
            return isTraceInProgress()
        }
    }
}
