/*
 * Draws onto a Canvas and exposes a boolean getter, a boolean setter and a float.
 */
package com.amap.api.a;

import android.graphics.Canvas;

public abstract interface ap
{
  public abstract void a(Canvas canvas);

  public abstract boolean e();

  public abstract void b(boolean enabled);

  public abstract float d();
}
