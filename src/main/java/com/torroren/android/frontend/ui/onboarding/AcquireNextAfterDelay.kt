package com.torroren.android.frontend.ui.onboarding

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.torroren.android.frontend.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits 500ms and then starts acquiring the next undecided permission.
 *
 * @param acquiring passed on to [acquireNextUndecidedPermission]
 * @param permissions the permissions to acquire
 * @param states the current state of each permission
 * @param permissionLauncher the OS request method to acquire permissions
 * @param continueAcquiring passed on to [acquireNextUndecidedPermission]
 * @param onDone passed on to [acquireNextUndecidedPermission]
 */
internal class AcquireNextAfterDelay(
    private val acquiring: MutableState<Boolean>,
    private val permissions: List<Permission>,
    private val states: SnapshotStateList<PermissionState>,
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val continueAcquiring: MutableState<Boolean>,
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // short delay before starting
        delay(500)

        // start acquiring
        acquireNextUndecidedPermission(
            acquiring = acquiring,
            permissions = permissions,
            states = states,
            permissionLauncher = permissionLauncher,
            continueAcquiring = continueAcquiring,
            onDone = onDone
        )
    }
}
