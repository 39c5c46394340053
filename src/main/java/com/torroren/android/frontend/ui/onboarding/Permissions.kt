/*
 * Shows the onboarding permission screen and requests the listed permissions one at a time. A
 * saveable states list runs parallel to permissions, index for index, and drives each row's icon
 * and the button label. acquireNextUndecidedPermission marks the first Undecided entry Determining
 * and starts its request. The launcher callback records Granted or Denied, reports it and sets
 * continueAcquiring, which the LaunchedEffect turns into the next step. When no Undecided entry
 * remains, acquiring is cleared and onDone runs.
 */
package com.torroren.android.frontend.ui.onboarding

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.torroren.android.frontend.Permission
import com.torroren.android.frontend.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Empty title slot for the permissions screen's top bar.
internal val permissionsTitle: @Composable () -> Unit = {}

// Back arrow shown as the permissions screen's navigation icon.
internal val permissionsBackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null)
}

/**
 * Sizes the icon to a 75 dp square clipped to 4 dp rounded corners; the padding comes after the
 * clip, so the glyph is inset 8 dp per side and drawn within 59 dp.
 */
@Composable
fun ComposableIcon(imageVector : ImageVector, tint: Color, contentDescription : String = "icon") {
    Icon(
        imageVector,
        contentDescription,
        modifier = Modifier
            .size(75.dp)
            .clip(RoundedCornerShape(4.dp))
            .padding(8.dp),
        tint
    )
}

/**
 * initialPermissionStates needs one entry per element of permissions, in the same order, because
 * every lookup pairs states[index] with permissions[index]; it is read only when no saved list
 * exists.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Permissions(
    context: Context,
    permissions: List<Permission>,
    initialPermissionStates: Array<PermissionState>,
    onPermissionGranted: (Permission) -> Unit,
    onPermissionDeclined: (Permission) -> Unit,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // True while permissions are being requested; disables the button.
    val acquiring = rememberSaveable { mutableStateOf(false) }

    // Set to true to request the next undecided permission.
    val continueAcquiring = remember { mutableStateOf(false) }

    // The list of permission states used to update the UI
    val states = rememberMutableStateListOf(*initialPermissionStates)

    // Receives the result of each system request and finds the permission asked about as the entry
    // in Determining state, which acquireNextUndecidedPermission sets just before launching; with
    // no Determining entry, first() throws.
    val permissionLauncher = rememberLauncherForActivityResult(
        RequestPermission()
    ) { granted ->
        // Get the permission now being determined
        val currentPermission = permissions.filterIndexed { index, _ ->
            states[index] == PermissionState.Determining
        }.first()

        // Set the new state based on the grant status of the current permission
        val index = permissions.indexOf(currentPermission)
        // For example, with states [Granted, Determining, Undecided] and granted false, entry 1
        // becomes Denied and onPermissionDeclined gets permissions[1].
        states[index] = if (granted) PermissionState.Granted else PermissionState.Denied
        if (!granted) {
            onPermissionDeclined(currentPermission)
        } else {
            onPermissionGranted(currentPermission)
        }

        // Tell the loop to go again now
        continueAcquiring.value = true
    }

    // This effect runs each time [continueAcquiring] changes; when it is true it resets it
    // and launches the next permission acquisition.
    LaunchedEffect(continueAcquiring.value) {
        // Setting the flag to false below changes this effect's key, which cancels and restarts
        // it; the restarted run sees false and does nothing.
        if (continueAcquiring.value) {
            continueAcquiring.value = false
            // Launched in the remembered coroutineScope, not the effect's own scope, because the
            // reset just above cancels the effect's scope and would cancel the work with it.
            coroutineScope.launch(
                block = AcquireNextAfterDelay(acquiring, permissions, states, permissionLauncher, continueAcquiring, onDone)
            )
        }
    }

    // UI
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { paddingValues ->
        Column (
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                context.getString(R.string.onboarding_permissions_title),
                style = MaterialTheme.typography.headlineLarge
            )
            Text(
                context.getString(R.string.onboarding_permissions_message)
            )
            // This spacer and the one after the rows share the leftover height equally, so the
            // permission rows sit centred between the header and the button.
            Spacer(Modifier.weight(1f))
            permissions.forEachIndexed { index, permission ->
                Row (
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Fades over 500 ms whenever this row's state changes; the content lambda gets
                    // the state being drawn, old or new during the fade.
                    Crossfade(
                        states[index],
                        animationSpec = tween(500),
                        content = { PermissionStateIcon(permission)(it) }
                    )
                    Column (
                        modifier = Modifier.width(230.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            context.getString(permission.titleID),
                            style = MaterialTheme.typography.run { titleMedium }
                        )
                        Text(
                            context.getString(permission.descriptionID),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            // Disabled while acquiring is true, so the button cannot start a second run while one
            // is in progress; the label is built from states, so it recomposes as entries change.
            Button(
                enabled = !acquiring.value,
                // Start requesting the undecided permissions
                onClick = RequestPermissionsClick(
                    coroutineScope, acquiring, permissions, states, permissionLauncher, continueAcquiring, onDone
                ),
                modifier = Modifier.fillMaxWidth(),
                content = { PermissionsButtonLabel(context, states)(this) }
            )
        }
    }
}

fun SnapshotStateList<PermissionState>.hasUndecidedPermissions() : Boolean {
    return contains(PermissionState.Undecided)
}

// Requests the first undecided permission, or finishes with [onDone] once none is left.
suspend fun acquireNextUndecidedPermission(
    acquiring: MutableState<Boolean>,
    permissions: List<Permission>,
    states: SnapshotStateList<PermissionState>,
    permissionLauncher: ActivityResultLauncher<String>,
    continueAcquiring: MutableState<Boolean>,
    onDone: () -> Unit
    ) {
    // Handle empty list anywhere in execution
    if (!states.hasUndecidedPermissions()) {
        // Reached on the first call when the list is empty or every entry is already decided, and
        // after the last request otherwise; clearing acquiring re-enables the button before
        // onDone.
        acquiring.value = false
        onDone()
        return
    }

    // Mark acquisition as in progress
    acquiring.value = true

    // Get undecided permission
    val currentPermission = permissions.filterIndexed { index, _ ->
        states[index] == PermissionState.Undecided
    }.first()
    // states is indexed by positions in permissions, so the two lists must stay parallel for this
    // write to hit the right row.
    val index = permissions.indexOf(currentPermission)

    // Update that permission state to "determining"
    states[index] = PermissionState.Determining

    // Waits as long as the row's 500 ms Crossfade, so the Determining icon has faded in before the
    // request starts.
    delay(500)
    // Without a manifest permission there is no system dialog and no launcher callback, so this
    // branch marks the entry Granted itself and sets continueAcquiring to move on.
    if (currentPermission.manifestPermission != null) {
        // Launches the system permission UI; the result arrives in the launcher callback
        permissionLauncher.launch(currentPermission.manifestPermission)
    } else {
        // Permissions without a manifest entry are treated as granted
        delay(100)
        states[index] = PermissionState.Granted
        continueAcquiring.value = true
    }
}

/**
 * Keeps a SnapshotStateList across configuration changes and process recreation by saving it as a
 * plain List and rebuilding a state list on restore; the elements must be storable by the
 * saved-state registry.
 */
@Composable
fun <T : Any?> rememberMutableStateListOf(
    vararg elements: T
) = rememberSaveable(
    saver = listSaver<SnapshotStateList<T>, T>(
        save = { it.toList() },
        restore = { it.toMutableStateList() }
    )
) {
    // Runs only when no saved value exists, so the initial elements are ignored after a restore.
    elements.toList().toMutableStateList()
}
