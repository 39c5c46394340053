package callbacks

/** States of a scan that the instruction views show. */
enum class ScanState { FindingLabel, AuthenticationCompleted }
