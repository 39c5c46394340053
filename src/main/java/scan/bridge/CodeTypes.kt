package scan.bridge

/** How the scanned code's content is packed, as the core's `av_container_type` names it. */
enum class AvContainerType { Undefined, Plain, Signed }

/** The scanned code's status, as the core's `status` names it. */
enum class AvCodeStatus { Undefined, Valid, Invalid }
