package galratra.ac.ke.nchrd_k.tasks;

import android.os.AsyncTask;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import galratra.ac.ke.nchrd_k.config.AppConfig;
import galratra.ac.ke.nchrd_k.interfaces.OnSubmitTaskComplete;
import galratra.ac.ke.nchrd_k.models.Incident_model;
import galratra.ac.ke.nchrd_k.models.Medium;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * Posts an incident, then uploads each of its files, off the main thread; tells the listener the
 * outcome.
 */
public class SubmitIncidentTask extends AsyncTask<Void, Void, Boolean> {
    private Incident_model incident;
    private OnSubmitTaskComplete listener;
    private String message;

    public SubmitIncidentTask(Incident_model incident, OnSubmitTaskComplete listener) {
        this.incident = incident;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ResultHandler handler = new ResultHandler();
        RestClient.postSync(RestApi.SAVE_INCIDENT_URL, incident.serialize(), handler);
        for (Medium medium : incident.getMedia()) {
            if (!handler.success) {
                break;
            }
            RequestParams params = new RequestParams();
            params.put("incident_id", incident.getId());
            try {
                params.put("file", new File(medium.getPath()));
            } catch (FileNotFoundException e) {
                message = "File not found: " + medium.getMedia();
                return false;
            }
            RestClient.postSync(AppConfig.getSaveMediaUrl(), params, handler);
        }
        return handler.success;
    }

    @Override
    protected void onPostExecute(Boolean state) {
        listener.onSubmitTaskComplete(state, message);
    }

    /**
     * Keeps whether the last request succeeded and the server's message.
     */
    private class ResultHandler extends JsonHttpResponseHandler {
        boolean success = false;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            success = "success".equals(response.optString("message"));
            JSONObject errors = response.optJSONObject("errors");
            message = errors != null ? errors.optString("message") : response.optString("message");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            success = false;
            message = "Error " + statusCode;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            success = false;
            message = "Error " + statusCode;
        }
    }
}
