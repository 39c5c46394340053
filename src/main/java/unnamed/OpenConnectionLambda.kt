/*
 * Function object that opens a connection to its fixed URL, ignoring the scope argument.
 */
package unnamed

import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope

class OpenConnectionLambda(
    private val url: URL
) : (CoroutineScope) -> URLConnection
{
   override fun invoke(scope: CoroutineScope): URLConnection {
      return url.openConnection()
   }
}
