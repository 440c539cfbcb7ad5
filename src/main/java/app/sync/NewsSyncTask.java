/*
 * Downloads a sync file for a given code in the background and saves it through ActionUtils. On
 * the UI thread it then either shows an error alert or asks the SiteListener to refresh. The
 * syncing_error string doubles as the failure value: downloadSyncFile returns it on failure,
 * doInBackground retries once on seeing it, and onPostExecute compares against it to choose a
 * branch. The activity and listener are held weakly so the task does not keep them alive.
 */
package app.sync;

import app.actions.ActionUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.model.SiteListener;

import java.io.BufferedInputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import smart.news.world.pro.R;

public class NewsSyncTask extends AsyncTask<String, Integer, String> {

  public WeakReference<Activity> activityRef;
  public WeakReference<SiteListener> listenerRef;
  /**
   * Set from the second execute argument; it is also the name of the saved file.
   */
  public String syncCode;
  /**
   * Filled in doInBackground; it stays null if the activity was already gone.
   */
  public String errorText;


  public NewsSyncTask(Activity activity, SiteListener listener) {
    activityRef = new WeakReference<>(activity);
    listenerRef = new WeakReference<>(listener);
  }

  @Override
  public String doInBackground(String... params) {
    Activity activity = activityRef.get();
    if (activity == null) {
      // A null result goes to onPostExecute's refresh branch, since it is not equal to errorText.
      return null;
    }
    errorText = activity.getString(R.string.syncing_error);
    if (!this.isCancelled()) {
      // Reads params[1], so execute must be given at least two strings.
      syncCode = params[1];
      String url = activity.getString(R.string.news_sync_url);
      String downloaded = downloadSyncFile(url, syncCode);
      if (downloaded != null && downloaded.equals(errorText)) {
        // retry once
        downloaded = downloadSyncFile(url, syncCode);
      }
      return downloaded;
    } else
      return errorText;
  }

  @Override
  public void onPostExecute(String downloaded) {
    super.onPostExecute(downloaded);
    // Any result other than errorText, including null or whatever saveFile returned, counts as
    // success and triggers a refresh.
    if (downloaded != null && downloaded.equals(errorText)) {
      // nothing got synced, show the error dialog
      Activity activity = activityRef.get();
      // Skips the dialog when the activity was collected or is finishing, since a window cannot be
      // shown for it then.
      if (activity != null && !activity.isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.alert_header));
        dialog.setMessage(errorText);
        DismissClickListener listener = new DismissClickListener();
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", listener);
        dialog.show();
      }
    } else {
      SiteListener listener = listenerRef.get();
      if (listener != null) {
        listener.refresh();
      }
    }
  }

  public final String downloadSyncFile(String siteUrl, String newsName) {
    String status = errorText;
    HttpURLConnection con = null;
    try {
      // siteUrl arrives Base64-encoded and is decoded first; newsName plus .txt is appended, so
      // code abc fetches the decoded base followed by abc.txt.
      siteUrl = new String(Base64.decode(siteUrl, Base64.DEFAULT));
      URL url = new URL(siteUrl + newsName + ".txt");
      con = (HttpURLConnection) url.openConnection();
      Log.i("INFO", "SYNC HTTP CODE: " + con.getResponseCode());
      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
        List<String> stream = ActionUtils.readStream(new BufferedInputStream(con.getInputStream()));
        // Only an HTTP 200 replaces status; any other code or an exception leaves errorText as the
        // result.
        status = ActionUtils.saveFile(newsName, stream, activityRef.get().getApplicationContext());
      }
    } catch (Exception e) {
      Log.e("ERROR", "Error while news sites sync: " + con.getURL().toString(), e);
    } finally {
      if (con != null) {
        // The connection is released whether or not the download succeeded.
        con.disconnect();
      }
    }
    return status;
  }

}
