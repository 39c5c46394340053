/*
 * Click handler that starts acquiring permissions without waiting. Each call launches a new
 * coroutine in the given scope, and that coroutine runs acquireNextUndecidedPermission with the
 * shared acquiring and continueAcquiring flags, the permission and state lists, the launcher and
 * onDone. Unlike the delayed variant, it starts immediately.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.torroren.android.frontend.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launch coroutine which will call [acquireNextUndecidedPermission]
 */
internal class RequestPermissionsClick(
    private val coroutineScope: CoroutineScope,
    private val acquiring: MutableState<Boolean>,
    private val permissions: List<Permission>,
    private val states: SnapshotStateList<PermissionState>,
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val continueAcquiring: MutableState<Boolean>,
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The coroutine belongs to coroutineScope, so cancelling that scope also cancels an
        // acquisition already in progress.
        coroutineScope.launch {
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
}
