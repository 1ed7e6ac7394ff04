/*
 * OkHttp interceptor that rewrites plain-HTTP requests to HTTPS on API 21 and later, and passes
 * all other requests through unchanged.
 */
package com.minovex.pp.util;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlSchemeModifier implements Interceptor {

    /**
     * This method checks against Build version when it makes networking call.
     * If Build version is 21 or above, turn on SSL for this HTTP call. SSL is
     * never turned off, whatever the Build version.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Requests that are already secure, and all requests on older devices, skip the rewrite.
        boolean useHttps =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !request.isHttps();

        if (useHttps) {
            return chain.proceed(toHttps(request));
        } else {
            return chain.proceed(request);
        }
    }

    Request toHttps(Request request) {
        String url = request.url().toString();
        return request.newBuilder().url(url.replace("http://",
                                                   "https://")).build();
    }
}
