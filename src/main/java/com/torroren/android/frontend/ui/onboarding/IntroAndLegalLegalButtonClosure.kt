/*
 * A callback that ignores its invocation and returns with no effect.
 */
package com.torroren.android.frontend.ui.onboarding

internal object IntroAndLegalLegalButtonClosure : () -> Unit {
    override fun invoke() {}
}
