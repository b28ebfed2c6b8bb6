/*
 * Contract for a 2D map controller. It builds overlays from marker, circle and polyline options,
 * reports the camera position and a current Location, and takes camera, marker-click,
 * location-change and info-window callbacks plus a LocationSource. It also switches several
 * boolean features. Most calls declare RemoteException, so callers such as the layout group in az
 * catch it around each use. az converts coordinates through s(): the object it returns turns an ac
 * geo point into a screen Point.
 */
package com.amap.api.a;

import android.location.Location;
import android.os.RemoteException;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

public abstract interface af
{
  public abstract Marker a(MarkerOptions markerOptions)
    throws RemoteException;

  /**
   * Takes the same MarkerOptions as the method above but returns the internal be type rather than
   * a public Marker.
   */
  public abstract be b(MarkerOptions markerOptions)
    throws RemoteException;

  public abstract ag a(CircleOptions circleOptions)
    throws RemoteException;

  public abstract am a(PolylineOptions polylineOptions)
    throws RemoteException;

  public abstract bl s()
    throws RemoteException;

  public abstract void a(t element)
    throws RemoteException;

  public abstract void b(t element)
    throws RemoteException;

  public abstract boolean a(String id)
    throws RemoteException;

  public abstract void b(int value)
    throws RemoteException;

  public abstract float f();

  public abstract float h();

  public abstract CameraPosition g()
    throws RemoteException;

  public abstract void a(AMap.OnCameraChangeListener listener)
    throws RemoteException;

  public abstract void a(AMap.OnMarkerClickListener listener)
    throws RemoteException;

  /**
   * Returns an aq, whose methods read and set boolean settings and take one int value.
   */
  public abstract aq q()
    throws RemoteException;

  public abstract Location p()
    throws RemoteException;

  public abstract void a(Location location);

  public abstract void a(AMap.OnMyLocationChangeListener listener)
    throws RemoteException;

  public abstract void e(boolean enabled);

  public abstract void f(boolean enabled);

  public abstract void d(boolean enabled);

  public abstract void g(boolean enabled);

  public abstract void z();

  public abstract void v();

  public abstract void k()
    throws RemoteException;

  public abstract void a(boolean enabled)
    throws RemoteException;

  public abstract boolean n()
    throws RemoteException;

  public abstract void c(boolean enabled)
    throws RemoteException;

  public abstract View e()
    throws RemoteException;

  public abstract boolean b(String id);

  public abstract void c(int value);

  public abstract float i();

  public abstract void y();

  public abstract void a(AMap.InfoWindowAdapter adapter)
    throws RemoteException;

  public abstract void a(LocationSource locationSource)
    throws RemoteException;
}
