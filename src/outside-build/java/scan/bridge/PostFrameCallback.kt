package scan.bridge

import com.torroren.android.sdk.scan.session.CaptureInfo
import com.torroren.avcore.Core
import com.torroren.avcore.dtos.FrameEncoding
import com.torroren.avcore.dtos.Viewport

import inclusion.InclusionMode
import inclusion.InclusionRule

import json.JsonHelper

internal class PostFrameCallback(
    val encoding: FrameEncoding,
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
    val viewport: Viewport,
    val captureInfo: CaptureInfo
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        (value as Core?)?.postFrame(
            encoding,
            bytes,
            width,
            height,
            viewport,
            JsonHelper.mapper()
                .apply {
                    // Leave null properties out of the serialized capture info.
                    val inclusion = InclusionMode.NON_NULL
                    configOverrides.defaultInclusion =
                        if (inclusion != InclusionMode.USE_DEFAULTS) InclusionRule(inclusion, inclusion, null, null)
                        else InclusionRule.EMPTY
                }
                .writeAsString(captureInfo)
        )
    }
}
