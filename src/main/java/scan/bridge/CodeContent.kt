/*
 * Parses a JSON payload about a scanned code, filling typed properties once in the init block
 * while the object stays a JSONObject for other lookups. Each value is read in its own try block,
 * so one bad value logs a message and becomes null without stopping the rest. rawData and rawText
 * both decode the same Base64 "raw_text" field.
 */
package scan.bridge

import android.util.Base64

import com.torroren.android.sdk.integration.AvCodeRawType

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.StandardCharsets

import org.json.JSONObject

import logging.Logger

internal class CodeContent(payload: String) : JSONObject(payload) {

    val rawCodeType: AvCodeRawType?
    val rawData: ByteArray?
    val rawText: String?

    init {

        // optString returns "" for a missing key, so valueOf throws and the type becomes null, as
        // it does for any name not in AvCodeRawType.
        rawCodeType = try {
            AvCodeRawType.valueOf(optString("raw_code_type"))
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeRawType")
            null
        }

        rawData = try {
            // Flag 0 is Base64.DEFAULT; malformed input throws and gives null, while a missing key
            // decodes to an empty array.
            Base64.decode(optString("raw_text"), 0)
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeRawData")
            null
        }

        // Falls back to the Base64 text when the decoded bytes are not printable ASCII.
        rawText = try {
            val text = optString("raw_text")
            val bytes = Base64.decode(text, 0)

            when {
                bytes.isEmpty() -> ""
                // Bytes are signed, so a first byte of 0x80 or above is negative and keeps the
                // Base64 text, as a control byte like 0x0A does. Only the first byte is tested
                // here; a later byte above 0x7F makes the decoder report malformed input, which
                // lands in the catch.
                bytes[0] >= 32 -> {

                    try {
                        StandardCharsets.US_ASCII
                            .newDecoder()
                            .decode(ByteBuffer.wrap(bytes))
                            .toString()
                    } catch (e: CharacterCodingException) {
                        text
                    }
                }
                else -> text
            }

        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeRawText")
            null
        }

        try {
            AvContainerType.valueOf(optString("av_container_type"))
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeContentType")
        }

        try {
            AvCodeStatus.valueOf(optString("status"))
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeStatus")
        }

        try {
            optLong("slid")
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeSLID")
        }

        try {
            optString("sig")
        } catch (error: Exception) {
            Logger.log(CodeContent::class.java, "unhandled codeSLID")
        }
    }
}
