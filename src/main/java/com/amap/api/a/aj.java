/*
 * Overlay item contract used by ay. ay looks items up by the id from e(), hit-tests the Rect from
 * b(), and halves q() onto that rect's left edge to place an anchor. It calls n() when clearing,
 * and each item draws itself on a Canvas together with the af map.
 */
package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.autonavi.amap.mapcore2d.FPoint;

public abstract interface aj
{
  public abstract LatLng d();

  public abstract void a(LatLng latLng);

  public abstract boolean a()
    throws RemoteException;

  public abstract String e();

  public abstract void a(Canvas canvas, af map);

  public abstract boolean i();

  public abstract void b(LatLng latLng);

  public abstract void j();

  public abstract Rect b();

  public abstract boolean a(aj other);

  public abstract int q();

  public abstract boolean l();

  public abstract void n();

  public abstract String g();

  public abstract int o();

  public abstract FPoint f();

  public abstract boolean m();

  public abstract String h();
}
