/*
 * Reads the theme's elevation overlay flag and colour and its surface colour once, at
 * construction, along with the display density. An attribute the theme lacks falls back to false
 * or 0.
 */
package app.ui;

import app.actions.ActionUtils;

import android.content.Context;

import com.google.android.material.R;

public class ElevationOverlay {
  public final float displayDensity;
  public final boolean elevationOverlayEnabled;
  public final int elevationOverlayColor;
  public final int colorSurface;

  public ElevationOverlay(Context context) {
    elevationOverlayEnabled = ActionUtils.getBoolean(context, R.attr.elevationOverlayEnabled, false);
    elevationOverlayColor = ActionUtils.getColor(context, R.attr.elevationOverlayColor, 0);
    // A theme without colorSurface leaves this 0, as the test with the bare platform theme shows.
    colorSurface = ActionUtils.getColor(context, R.attr.colorSurface, 0);
    displayDensity = context.getResources().getDisplayMetrics().density;
  }
}
