package unnamed

import app.scan.overlay.ScanAnimationOverlay

/** After the cheque-card frame has scaled in, it keeps pulsing. */
class AnimationEndAction(private val owner: ScanAnimationOverlay, private val kind: Int) : Runnable {
    override fun run() {
        owner.frameView?.alphaAnimator?.start()
    }
}
