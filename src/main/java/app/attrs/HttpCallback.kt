/*
 * Receives an HttpCall's outcome, either an IOException on failure or the response.
 */
package app.attrs

import java.io.IOException

interface HttpCallback {
    fun onFailure(call: HttpCall, exception: IOException)
    fun onResponse(call: HttpCall, response: HttpResponse)
}
