/*
 * A Runnable posted by BracketScanView.createAnimations. Action 0 empties bracketLoading; any
 * other value replaces bracketPreview's children with the mask, frame and checkmark, the mask
 * drawn at the bottom.
 */
package app.scan.ui

internal class ContainerUpdateTask(
    private val owner: BracketScanView,
    private val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            0 -> owner.bracketLoading.removeAllViews()
            else -> {
                owner.bracketPreview.apply {
                    removeAllViews()
                    addView(owner.fadeOverlay)
                    addView(owner.dashedFrame)
                    addView(owner.checkmark)
                }
            }
        }
    }
}
