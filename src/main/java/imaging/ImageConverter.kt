package imaging

import android.media.Image

object ImageConverter {
    /** A YUV_420_888 image as NV21: the Y plane, then V and U interleaved at half resolution. */
    @JvmStatic
    fun toNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        val planes = image.planes
        val (y, u, v) = planes
        val (yBytes, uBytes, vBytes) = planes.map { it.buffer }
        val nv21 = ByteArray(width * height * 3 / 2)
        var i = 0
        for (row in 0 until height) for (col in 0 until width) nv21[i++] = yBytes.get(row * y.rowStride + col * y.pixelStride)
        for (row in 0 until height / 2) for (col in 0 until width / 2) {
            nv21[i++] = vBytes.get(row * v.rowStride + col * v.pixelStride)
            nv21[i++] = uBytes.get(row * u.rowStride + col * u.pixelStride)
        }
        return nv21
    }
}
