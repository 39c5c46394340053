/*
 * Another no-op callback: invoking it has no effect at all.
 */
package com.torroren.android.frontend.ui.onboarding

internal object IntroAndLegalLegalAreaClosure2 : () -> Unit {
    override fun invoke() {}
}
