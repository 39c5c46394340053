package bracket

/** How a drawing's design space is fitted into a view. */
enum class ContentScaleMode { AspectFit, AspectFill, Stretch, Center }
