package galratra.ac.ke.nchrd_k.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.helpers.db.ReferenceDataDBHelper;
import galratra.ac.ke.nchrd_k.rest.RestApi;
import galratra.ac.ke.nchrd_k.rest.RestClient;
import galratra.ac.ke.nchrd_k.utils.SessionManager;

/**
 * Downloads the reference data off the main thread, replaces the reference tables with it and
 * tells the user the outcome on the given layout.
 */
public class RefDataSyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = RefDataSyncTask.class.getSimpleName();
    private Activity activity;
    private CoordinatorLayout rootLayout;
    private String referenceData;

    public RefDataSyncTask(Activity activity, CoordinatorLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        RestClient.getSync(RestApi.REFERENCE_DATA_URL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                referenceData = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "Reference data download failed " + statusCode);
            }
        });
        if (referenceData == null) {
            return false;
        }
        ReferenceDataDBHelper referenceDataDBHelper = new ReferenceDataDBHelper(activity);
        referenceDataDBHelper.clearReferenceData();
        return referenceDataDBHelper.saveReferenceData(referenceData);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            SessionManager.setRefDataSynced(activity);
            SessionManager.setDataSaved(activity);
        }
        Snackbar.make(rootLayout, saved ? R.string.ref_data_synced : R.string.ref_data_sync_failed,
                Snackbar.LENGTH_LONG).show();
    }
}
