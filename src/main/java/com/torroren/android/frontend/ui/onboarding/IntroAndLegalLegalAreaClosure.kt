/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.torroren.android.frontend.ui.onboarding

internal object IntroAndLegalLegalAreaClosure : () -> Unit {
    override fun invoke() {}
}
