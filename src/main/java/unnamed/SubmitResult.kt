package unnamed

// Outcome of a contact-us or incident submission; UNDEFINED while none is shown.
enum class SubmitResult {
    UNDEFINED,
    SUCCESS,
    ERROR,
}
