package c.b.a.a.z;

import common.util.core.actions.ActionUtils;

import android.content.Context;

import c.b.a.a.b_2;

public class a_2 {
  public final float d;
  public final boolean a_5;
  public final int b;
  public final int c_4;

  public a_2(Context context) {
    a_5 = ActionUtils.getBoolean(context, b_2.elevationOverlayEnabled, false);
    b = ActionUtils.getColor(context, b_2.elevationOverlayColor, 0);
    c_4 = ActionUtils.getColor(context, b_2.colorSurface, 0);
    d = context.getResources().getDisplayMetrics().density;
  }
}
