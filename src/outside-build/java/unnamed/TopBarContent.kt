/*
 * Builds a top app bar for a contact form with three slots: a title slot from BackNavigationIcon,
 * a navigation icon built by ContentLambda kind 0 from the focus manager and back callback, and a
 * send action. The send button is enabled only when the darkTheme flag is true. Its click hands
 * work to ContextSwitcher.launch on the background dispatcher. That work reads the form's
 * MutableStates, submits them along one of two paths depending on whether attachments is null, and
 * then writes the outcome into resultState on the main dispatcher. Each slot lambda is wrapped by
 * composableLambda with a fixed key so Compose can track it across recompositions.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coroutine.ComposeCoroutineScope
import coroutine.DispatcherHolder
import concurrency.ContextSwitcher
import dispatch.MainDispatcherHolder
import com.torroren.android.sdk.commons.settings.AvSdkSettings

/**
 * The form states are read only inside the launched block, so what gets submitted is the state as
 * it stands when that block runs, not as it stood when the bar was composed.
 */
class TopBarContent(
    private val activity: Activity,
    private val focusManager: FocusManager,
    private val onBack: () -> Unit,
    private val darkTheme: Boolean,
    private val scope: ComposeCoroutineScope,
    private val attachments: List<Any>?,
    private val title: String,
    private val nameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val subjectState: MutableState<String>,
    private val deviceState: MutableState<String>,
    private val photoState: MutableState<Bitmap?>,
    private val resultState: MutableState<Any?>,
) : (Composer, Int) -> Unit {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // This uses the same skip rule as the other content lambdas: when (p2 and 0xB) == 2 and
        // the composer is skipping, the whole bar is left as it was.
        if ((p2 and 0xB == 2 && p1.skipping)) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1_515_671_206,
                    p2,
                    -1,
                    "ContactUs.<anonymous> (ContactUs.kt:124)",
                )
            }
            val component1 =
                composableLambda(
                    p1,
                    -1_212_936_854,
                    true,
                    BackNavigationIcon(activity, 1),
                )
            // Key 718_188_780 matches the trace key that ContentLambda kind 0 uses, so the
            // navigation icon's group and its trace share one identity.
            val component2 =
                composableLambda(
                    p1,
                    718_188_780,
                    true,
                    ContentLambda(0, focusManager, onBack),
                )
            val component3 =
                composableLambda(
                    p1,
                    2_131_829_845,
                    true,
                    { p0: RowScope, p1: Composer, p2: Int ->
                        if (((p2 and 0x51) == 16 && p1.skipping)) {
                            p1.skipToGroupEnd()
                        } else {
                            if (isTraceInProgress()) {
                                traceEventStart(
                                    2_131_829_845,
                                    p2,
                                    -1,
                                    "ContactUs.<anonymous>.<anonymous> (ContactUs.kt:140)",
                                )
                            }
                            // The onClick check tests the same darkTheme flag that drives enabled,
                            // so a click does nothing unless that flag is true.
                            IconButton(
                                onClick = {
                                    if (darkTheme) {
                                        ContextSwitcher.launch(
                                            scope,
                                            DispatcherHolder.background,
                                        ) {
                                            // The states are copied into locals first. Edits made
                                            // to the form after this point do not alter what this
                                            // submission sends.
                                            val valueA = nameState.value
                                            val valueB = emailState.value
                                            val valueC = messageState.value
                                            val valueD = phoneState.value
                                            val safeAttachments = attachments
                                            // A non-null attachments list selects the incident
                                            // path, which adds category, subject, device and
                                            // photo. A null list selects the plain contact-form
                                            // path.
                                            val valueE =
                                                if (safeAttachments != null) {
                                                    val valueF = categoryState.value
                                                    val valueG = subjectState.value
                                                    val valueH = deviceState.value
                                                    val valueI = photoState.value
                                                    // The incident path also passes the recent session
                                                    // id from AvSdkSettings, or "" when that returns
                                                    // null. After title and the key string, the argument
                                                    // order is phone, device, message, name, email,
                                                    // session id, category, subject, photo, which is not
                                                    // the order the locals were read in.
                                                    ContextSwitcher.runInContext(
                                                        DispatcherHolder.background,
                                                        SubmitIncidentLambda(
                                                            title,
                                                            "YOUR_API_KEY",
                                                            valueD,
                                                            valueH,
                                                            valueC,
                                                            valueA,
                                                            valueB,
                                                            AvSdkSettings(activity).getRecentSessionId() ?: "",
                                                            valueF,
                                                            valueG,
                                                            valueI,
                                                        ),
                                                    )
                                                } else {
                                                    // This path reads photoState directly instead of
                                                    // from a local. Its return value becomes valueE,
                                                    // just as the incident path's does.
                                                    submitContactForm(
                                                        activity,
                                                        title,
                                                        valueA,
                                                        valueB,
                                                        valueC,
                                                        valueD,
                                                        "YOUR_API_KEY",
                                                        photoState.value,
                                                    )
                                                }
                                            // The result is stored through the main dispatcher,
                                            // and only after the chosen submit call has returned,
                                            // so resultState never holds a partial value from this
                                            // block.
                                            ContextSwitcher.runInContext(
                                                MainDispatcherHolder.main,
                                            ) {
                                                resultState.value = valueE
                                            }
                                        }
                                    }
                                },
                                enabled = darkTheme,
                                content =
                                    composableLambda(
                                        p1,
                                        1_484_176_408,
                                        true,
                                        { p1f: Composer, p2f: Int ->
                                            if ((p2f and 0xB == 2 && p1f.skipping)) {
                                                p1f.skipToGroupEnd()
                                            } else {
                                                if (isTraceInProgress()) {
                                                    traceEventStart(
                                                        1_484_176_408,
                                                        p2f,
                                                        -1,
                                                        "ContactUs.<anonymous>.<anonymous>.<anonymous> (ContactUs.kt:174)",
                                                    )
                                                }
                                                // The icon is tinted gray when the flag is false.
                                                // When it is true, the tint is white if the system
                                                // is in dark theme and dark gray otherwise.
                                                Icon(
                                                    imageVector = Icons.Default.Send,
                                                    contentDescription = null,
                                                    modifier = Modifier.size(36.dp),
                                                    tint =
                                                        if (darkTheme) {
                                                            if (isSystemInDarkTheme()) {
                                                                Color.White
                                                            } else {
                                                                Color.DarkGray
                                                            }
                                                        } else {
                                                            Color.Gray
                                                        },
                                                )
                                                if (isTraceInProgress()) {
                                                    traceEventEnd()
                                                }
                                            }
                                        },
                                    ),
                            )
                            if (isTraceInProgress()) {
                                traceEventEnd()
                            }
                        }
                    },
                )
            // The title String field is not shown in the bar; it is passed only to the two submit
            // calls.
            TopAppBar(
                title = component1,
                navigationIcon = component2,
                actions = component3,
            )
            // This closes the trace section opened at the top of the non-skipped branch, keyed
            // 1_515_671_206.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
