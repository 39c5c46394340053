package unnamed

import androidx.compose.runtime.MutableState

class ResetSelectionAction(
    private val selection: MutableState<SubmitResult>,
    private val onReset: () -> Unit,
    // Variant tag; every variant resets the selection and runs the callback.
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        selection.value = SubmitResult.UNDEFINED
        onReset()
    }
}
