/*
 * Sends an incident report as a multipart POST to the incident endpoint under the base URL and
 * maps the outcome to a SubmitResult. FormDataBuilderLambda builds the parts, which are sent with
 * an HttpClient created for this call alone.
 */
package unnamed

import android.graphics.Bitmap
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

class SubmitIncidentLambda(
    private val baseUrl: String,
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
) {
   suspend fun submit(): SubmitResult {
      // The client is created on every call and closed in the finally block, whether the request
      // succeeds, fails or throws.
      val client = HttpClient()

      try {
         val postUrl = "${baseUrl}api/v1/incident"
         val formData = formData(FormDataBuilderLambda(apiKey, comment, country, email, firstName, lastName, sessionId, state, whereBuyProduct, photo))
         val response = client.submitFormWithBinaryData(url = postUrl, formData = formData)

         // Only status 200 counts as success; any other status, including other 2xx codes, returns
         // ERROR.
         return if (response.status == HttpStatusCode.OK) {
            println("Form submitted successfully")
            SubmitResult.SUCCESS
         }
         else {
            println("Failed to submit form: ${response.status} ${response.bodyAsText()}")
            SubmitResult.ERROR
         }
      }
      catch (e: Exception) {
         e.printStackTrace()
         return SubmitResult.ERROR
      }
      finally { client.close() }
   }
}
