package c.b.a.a.z;

import app.actions.ActionUtils;

import android.content.Context;

import com.google.android.material.R;

public class a_2 {
  public final float d;
  public final boolean a_5;
  public final int b;
  public final int c_4;

  public a_2(Context context) {
    a_5 = ActionUtils.getBoolean(context, R.attr.elevationOverlayEnabled, false);
    b = ActionUtils.getColor(context, R.attr.elevationOverlayColor, 0);
    c_4 = ActionUtils.getColor(context, R.attr.colorSurface, 0);
    d = context.getResources().getDisplayMetrics().density;
  }
}
