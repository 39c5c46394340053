package unnamed

import androidx.compose.runtime.MutableState

class ClearSelectionAction(
    private val selection: MutableState<SubmitResult>,
    // Variant tag; every variant resets the selection.
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        selection.value = SubmitResult.UNDEFINED
    }
}
