package com.torroren.android.frontend

import androidx.compose.ui.graphics.vector.ImageVector

data class Permission(
    val titleID: Int,
    val descriptionID: Int,
    val icon: ImageVector,
    val required: Boolean,
    // null when no manifest permission belongs to this entry
    val manifestPermission: String? = null,
)
