/*
 * Volley error listener that just prints each failed request's stack trace.
 */
package com.ralvotor.whitelabel.EPaper

import com.android.volley.Response
import com.android.volley.VolleyError

object PrintErrorListener  : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
