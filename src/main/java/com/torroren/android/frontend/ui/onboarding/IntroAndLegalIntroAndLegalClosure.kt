/*
 * Stateless singleton zero-argument function; invoking it returns Unit with no effect.
 */
package com.torroren.android.frontend.ui.onboarding

// No-op callback.
internal object IntroAndLegalIntroAndLegalClosure : Function0<Unit> {
    override fun invoke() {}
}
