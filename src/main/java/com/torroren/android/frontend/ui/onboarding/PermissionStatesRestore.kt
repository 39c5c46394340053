/*
 * Rebuilds an observable snapshot list from a saved plain list of states, so that changes to the
 * restored states trigger recomposition.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

internal object PermissionStatesRestore : Function1<List<PermissionState>, SnapshotStateList<PermissionState>> {
    override fun invoke(list: List<PermissionState>) = list.toMutableStateList()
}
