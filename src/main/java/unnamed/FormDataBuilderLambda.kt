/*
 * Fills a Ktor multipart FormBuilder with the text fields of an incident report and, when a photo
 * is given, a PNG file part. It is a function object, so it can be passed wherever a
 * FormBuilder.() -> Unit builder lambda is expected, and it runs once per form build.
 */
package unnamed

import android.graphics.Bitmap
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.headersOf
import java.io.ByteArrayOutputStream

class FormDataBuilderLambda(
    private val apiKey: String,
    private val comment: String,
    private val country: String,
    private val email: String,
    private val firstName: String,
    private val lastName: String,
    private val sessionId: String,
    private val state: String,
    private val whereBuyProduct: String,
    private val photo: Bitmap?
) : (FormBuilder) -> Unit
{
   override fun invoke(formData: FormBuilder) {
      formData.append("api_key", apiKey)
      formData.append("app_edition_id", "0")
      formData.append("comment", comment)
      formData.append("country", country)
      formData.append("email", email)
      // First and last name are joined with one space, e.g. "Ann" and "Lee" give "Ann Lee"; an
      // empty last name leaves a trailing space.
      formData.append("name", "$firstName $lastName")
      formData.append("scan_log", "")
      formData.append("session_id", sessionId)
      formData.append("state", state)
      formData.append("where_buy_product", whereBuyProduct)

      // With a null photo, no upload_picture part is added and only the text fields are sent.
      photo?.let {
         val outputStream = ByteArrayOutputStream()
         // The whole bitmap is encoded into memory; PNG is lossless, so Android ignores the
         // quality value.
         it.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
         val photoBytes = outputStream.toByteArray()
         formData.apply {
            // The Content-Disposition filename makes the server receive this part as a file upload
            // rather than a plain field.
            append(
               "upload_picture",
               photoBytes,
               headersOf(
                  HttpHeaders.ContentDisposition to listOf("form-data; name=\"upload_picture\"; filename=\"photo.png\""),
                  HttpHeaders.ContentType to listOf(ContentType.Image.PNG.toString()))) }}
   }
}
