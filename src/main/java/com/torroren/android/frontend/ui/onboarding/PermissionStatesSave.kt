/*
 * Converts the observable permission-state list into a plain List for saved state, and the restore
 * function rebuilds it from that type. Before copying, it checks only the first element with
 * canBeSaved and throws IllegalStateException if it fails. An empty list skips the check.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.SnapshotStateList

internal object PermissionStatesSave : Function2<SaverScope, SnapshotStateList<PermissionState>, List<PermissionState>> {
    override fun invoke(listSaverScope: SaverScope, stateList: SnapshotStateList<PermissionState>): List<PermissionState> {
        return with(listSaverScope) {
            // only the first element is checked
            if (stateList.isNotEmpty()) {
                val first = stateList.first()
                if (!canBeSaved(first)) {
                    throw IllegalStateException(
                        "${first::class} cannot be saved. By default only types which can be stored in the Bundle class can be saved."
                    )
                }
            }
            stateList.toList()
        }
    }
}
