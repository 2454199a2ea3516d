// Stand-in for OkGo 3.x com.lzy.okgo.interceptor.HttpLoggingInterceptor: logs each request and response
// through java.util.logging at the color level, in as much detail as the print level asks.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        boolean headers = printLevel == Level.HEADERS || printLevel == Level.BODY;
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) out.append('\n').append(request.headers());
        // Logs a request body of any content type, unlike OkGo, which logs only plain-text bodies
        // and marks others as omitted binary.
        if (printLevel == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append(buffer.readUtf8()).append('\n');
        }
        logger.log(colorLevel, out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (headers) out.append('\n').append(response.headers());
        // Also logs non-text response bodies, capped at 1 MiB by peekBody; OkGo logs only
        // plain-text ones.
        if (printLevel == Level.BODY && response.body() != null) out.append(response.peekBody(1024 * 1024).string());
        logger.log(colorLevel, out.toString());
        return response;
    }
}
