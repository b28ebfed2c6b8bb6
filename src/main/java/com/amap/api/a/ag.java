/*
 * Extends ak. af returns it for CircleOptions, and it accepts a LatLng and a double.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public abstract interface ag extends ak
{
  public abstract void a(LatLng latLng)
    throws RemoteException;

  public abstract void a(double value)
    throws RemoteException;
}
