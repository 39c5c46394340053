package preview

/** Sizes of the camera preview: as the camera delivers it and as it is laid out on the screen. */
object PreviewGeometry {
    @JvmField var previewWidth = 0f
    @JvmField var previewHeight = 0f
    @JvmField var scaledWidth = 0f
    @JvmField var scaledHeight = 0f
}
