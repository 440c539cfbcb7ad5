/*
 * Fetches a page in the background and extracts its article text with snacktory's HtmlFetcher. It
 * then hands the JResult to the starting activity on the UI thread.
 */
package app.sync;

import android.app.Activity;
import android.os.AsyncTask;

import app.model.ArticleCallback;

import de.jetwick.snacktory.ArticleTextExtractorTxt;
import de.jetwick.snacktory.HtmlFetcher;
import de.jetwick.snacktory.JResult;

public class ArticleExtractTask extends AsyncTask<String, Integer, JResult> {

  public ArticleCallback listener;

  public ArticleExtractTask(Activity activity) {
    // The listener is set only when the activity implements ArticleCallback.
    if (activity instanceof ArticleCallback) {
      listener = (ArticleCallback) activity;
    }
  }

  @Override
  public JResult doInBackground(String... params) {
    if (!this.isCancelled()) {
      try {
        HtmlFetcher fetcher = new HtmlFetcher();
        fetcher.setExtractor(new ArticleTextExtractorTxt());
        // params[0] is the URL. Any exception, or a cancelled task, yields null, which
        // onPostExecute still passes to onArticleParsed.
        return fetcher.fetchAndExtract(params[0], 5000, true);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }


    } else
      return null;
  }

  @Override
  public void onPostExecute(JResult result) {
    super.onPostExecute(result);
    listener.onArticleParsed(result);


  }

}
