package galratra.ac.ke.nchrd_k.rest;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * HTTP calls to the server. The asynchronous client answers on the caller's looper; the
 * synchronous one is for background tasks.
 */
public class RestClient {
    private static final String JSON = "application/json";
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static SyncHttpClient syncClient = new SyncHttpClient();

    public static void post(String url, String json, ResponseHandlerInterface handler) {
        client.post(null, url, new StringEntity(json, "UTF-8"), JSON, handler);
    }

    public static void getFile(String url, FileAsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void getSync(String url, ResponseHandlerInterface handler) {
        syncClient.get(url, handler);
    }

    public static void postSync(String url, String json, ResponseHandlerInterface handler) {
        syncClient.post(null, url, new StringEntity(json, "UTF-8"), JSON, handler);
    }

    public static void postSync(String url, RequestParams params, ResponseHandlerInterface handler) {
        syncClient.post(url, params, handler);
    }
}
