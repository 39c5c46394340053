/*
 * Singleton empty callback that can be passed wherever a Unit-returning lambda is needed.
 */
package com.torroren.android.frontend.ui.onboarding

// No-op callback.
internal object IntroAndLegalIntroAndLegalClosure3 : Function0<Unit> {
    override fun invoke() {}
}
