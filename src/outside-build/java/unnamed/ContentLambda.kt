/*
 * Holds four composable bodies, chosen by kind, each run as a (Composer, Int) lambda. Kind 0 draws
 * an icon button. Kind 1 draws a button whose click action is remembered against a text state.
 * Kind 2 and every other kind forward composition to content taken from a back-stack entry or the
 * objects around it. The untyped state and target fields are cast separately in each branch, so
 * passing the wrong pair for a kind fails with ClassCastException during composition. Every branch
 * follows the same order: skip if the composer allows it, otherwise open a trace section, emit
 * content, then close the trace.
 */
package unnamed

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusManager
import navigation.BackStackEntry

class ContentLambda(
    private val kind: Int,
    private val state: Any?,
    private val target: Any?,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        when (kind) {
            0 -> {
                // (changed and 0xB) == 2 means no input changed. For example, changed = 2 gives 2
                // and 11 = 2, so when composer.skipping is true the previous output is reused
                // instead of recomposed.
                if ((changed and 0xB == 2 && composer.skipping)) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        // Key 718_188_780 is the same key TopBarContent passes to composableLambda
                        // when it wraps this kind, so the trace section lines up with that lambda.
                        traceEventStart(
                            718_188_780,
                            changed,
                            -1,
                            "ContactUs.<anonymous>.<anonymous> (ContactUs.kt:127)",
                        )
                    }
                    // For this kind, state must be a FocusManager and target a () -> Unit. Both go
                    // to SwitchLambda with kind 0, which becomes the click handler.
                    IconButton(
                        onClick = SwitchLambda(0, state as FocusManager, target as () -> Unit),
                        content = ComposeLambdaHolder.backIcon,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            1 -> {
                if ((changed and 0xB == 2 && composer.skipping)) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            446_494_769,
                            changed,
                            -1,
                            "ContactUs.<anonymous> (ContactUs.kt:346)",
                        )
                    }
                    // remember is keyed on the text state, so the same ClearSelectionAction is
                    // reused across recompositions and rebuilt only when a different state object
                    // arrives. For this kind, target must be an Activity, which is handed to
                    // ButtonLabelContent for the label.
                    Button(
                        onClick =
                            remember(
                                state as MutableState<String>,
                            ) {
                                ClearSelectionAction(state, 1)
                            },
                        content =
                            composableLambda(
                                composer,
                                1_045_607_457,
                                true,
                                ButtonLabelContent(target as Activity, 1),
                            ),
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            // For this kind, state must be an m_2. Its r is invoked with target as a
            // BackStackEntry and with changed flags 8.
            2 -> {
                if ((changed and 0xB == 2 && composer.skipping)) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -497_631_156,
                            changed,
                            -1,
                            "androidx.navigation.compose.DialogHost.<anonymous>.<anonymous>.<anonymous> (DialogHost.kt:60)",
                        )
                    }
                    (state as androidx.navigation.compose.m_2).r.invoke(target as BackStackEntry, composer, 8)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                if ((changed and 0xB == 2 && composer.skipping)) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1_425_390_790,
                            changed,
                            -1,
                            "androidx.navigation.compose.NavHost.<anonymous>.<anonymous> (NavHost.kt:318)",
                        )
                    }
                    // Here the roles swap: state is the BackStackEntry and target is the
                    // AnimatedContentScope. The entry's destination must be an h_2, and its q
                    // receives both with changed flags 0x48.
                    val backStackEntry = state as BackStackEntry
                    val destination = backStackEntry.destination
                    (destination as androidx.navigation.compose.h_2).q.invoke(target as AnimatedContentScope, backStackEntry, composer, 0x48)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
