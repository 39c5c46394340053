/*
 * Chooses the next button's text from the permission states. It shows the request label while
 * hasUndecidedPermissions reports an undecided state, and the next label otherwise. Reading the
 * snapshot list during composition makes the label update as states change.
 */
package com.torroren.android.frontend.ui.onboarding

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.torroren.android.frontend.R

/**
 * Text to show on the next button in the bottom bar.
 */
internal class PermissionsButtonLabel(
    private val context: Context,
    private val states: SnapshotStateList<PermissionState>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        val stringRes = if (states.hasUndecidedPermissions())
            R.string.permissions_request
        else
            R.string.button_next
        Text(context.getString(stringRes))
    }
}
