/*
 * Sends form-encoded POST requests through one shared OkHttpClient and delivers each outcome to a
 * ResultListener on the main thread. post builds the body from the parameter map, rewrites the URL
 * through gatewayUrl, and enqueues the call; OkHttp's callback thread then reads the reply and
 * posts success or an error to a main-looper Handler. request and sendRequest forward unchanged to
 * post. gatewayUrl reads the system property on every call, so setting it affects only later
 * requests.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts gateway requests. The parameters go as an application/x-www-form-urlencoded body; the call
 * runs on OkHttp's threads and its outcome is handed to the listener on the main thread.
 */
public final class HttpClient {

    /**
     * System property naming where the gateway hosts are served instead, e.g. "http://127.0.0.1:8080".
     * When it is unset, URLs are used as written.
     */
    public static final String GATEWAY_PROPERTY = "mydata.gateway";

    /** The gateway hosts the app names; a URL starting with one of them is sent to the override. */
    private static final String[] GATEWAY_HOSTS = {
            "https://gateway.example",
            "https://www.gateway.example",
            "https://www.draronor.gov.tw"
    };

    /**
     * A single client serves every call, so its connection pool and dispatcher threads are reused
     * across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    /**
     * Receives the reply of one request on the main thread.
     */
    public interface ResultListener {
        /** The response body, for a 2xx reply. */
        void onSuccess(String result);

        /** The failure's text. */
        default void onError(String result) {
        }

        /**
         * The failure itself, so that its type (e.g. UnknownHostException) reaches the caller. By
         * default its text goes to {@link #onError(String)}.
         */
        default void onError(Throwable error) {
            // A listener that overrides neither onError overload drops failures, because the
            // String overload's default body is empty.
            onError(error.toString());
        }
    }

    public static void post(Context context, String url, Map<String, String> params, ResultListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map sends an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is left out of the body.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // gatewayUrl is applied here, so the override covers post, request and sendRequest alike.
        Request request = new Request.Builder().url(gatewayUrl(url)).post(form.build()).build();
        // The Handler is bound to the main looper, so the listener runs on the UI thread whichever
        // thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations all arrive here on OkHttp's
                // thread.
                main.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path; string() reads it fully first,
                // and the captured text outlives the close.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        String text = body != null ? body.string() : "";
                        main.post(() -> listener.onSuccess(text));
                    } else {
                        // A non-2xx reply becomes an IOException that carries the status; for
                        // example, code 404 with message Not Found gives "HTTP 404 Not Found".
                        IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                        main.post(() -> listener.onError(e));
                    }
                } catch (IOException e) {
                    // Reading the body can fail after the headers have arrived; that failure also
                    // goes to onError(Throwable).
                    main.post(() -> listener.onError(e));
                }
            }
        });
    }

    /**
     * Same as post, as is sendRequest below.
     */
    public static void request(Context context, String url, Map<String, String> params, ResultListener listener) {
        post(context, url, params, listener);
    }

    public static void sendRequest(Context context, String url, Map<String, String> params, ResultListener listener) {
        post(context, url, params, listener);
    }

    /**
     * Replaces the scheme and host of a gateway URL with the {@link #GATEWAY_PROPERTY} address when
     * that property is set.
     */
    public static String gatewayUrl(String url) {
        String base = System.getProperty(GATEWAY_PROPERTY);
        // When the property is unset or empty, every URL goes out as written.
        if (base == null || base.isEmpty()) {
            return url;
        }
        // One trailing slash is trimmed so that it does not double with the path's leading slash:
        // a property value ending in "/" loses that last character.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        for (String host : GATEWAY_HOSTS) {
            // For example, host + "/api/login" becomes base + "/api/login", and a URL equal to
            // host becomes base alone. Requiring "/" after the host keeps longer hosts that share
            // the prefix from matching, and a query placed directly after the host is not
            // rewritten.
            if (url.equals(host) || url.startsWith(host + "/")) {
                return base + url.substring(host.length());
            }
        }
        return url;
    }
}
