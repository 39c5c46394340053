/*
 * Posts one frame to a Core when invoked with it, passing the stored image, size and viewport plus
 * the capture info serialized to a JSON string. A null value does nothing, and a non-null value
 * that is not a Core throws ClassCastException.
 */
package scan.bridge

import com.torroren.android.sdk.scan.session.CaptureInfo
import com.torroren.avcore.Core
import com.torroren.avcore.dtos.FrameEncoding
import com.torroren.avcore.dtos.Viewport

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

internal class PostFrameCallback(
    val frameEncoding: FrameEncoding,
    val imageData: ByteArray,
    val width: Int,
    val height: Int,
    val viewport: Viewport,
    val captureInfo: CaptureInfo
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        (value as Core?)?.postFrame(
            frameEncoding,
            imageData,
            width,
            height,
            viewport,
            jacksonObjectMapper()
                .apply {
                    // Leave null properties out of the serialized capture info.
                    val inclusion = JsonInclude.Include.NON_NULL
                    // The content inclusion also drops null entries inside maps and reference
                    // types such as Optional. A new mapper is built on each call.
                    setDefaultPropertyInclusion(
                        JsonInclude.Value.construct(inclusion, inclusion))
                }
                .writeValueAsString(captureInfo)
        )
    }
}
