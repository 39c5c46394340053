/*
 * Four permission states; their ordinals follow declaration order, Undecided first, Denied last.
 */
package com.torroren.android.frontend.ui.onboarding

enum class PermissionState {
    Undecided,
    Determining,
    Granted,
    Denied
}
