package app.sync;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

  public DismissClickListener(final NewsSyncTask outerInstance) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
