/*
 * Callback for adjusting an HttpURLConnection before a download sends its request.
 */
package cn.jalvilia.download

import java.net.HttpURLConnection

interface FcrHttpURLConnectionListener {
    fun config(connection: HttpURLConnection)
}
