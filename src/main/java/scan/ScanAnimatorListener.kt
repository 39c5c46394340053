package scan

import android.animation.Animator

/** Runs [action] when the animation starts (mode 0) or ends (mode 1). */
class ScanAnimatorListener(private val action: Runnable, private val mode: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) { if (mode == 0) action.run() }
    override fun onAnimationEnd(animation: Animator) { if (mode == 1) action.run() }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
