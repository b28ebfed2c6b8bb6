/*
 * Contract for a map host. Once a Context is supplied, it yields the af controller and inflates
 * the map View from an inflater, a container and a saved Bundle. It can also be set up from an
 * Activity with AMapOptions, or take AMapOptions alone. The remaining no-argument calls and the
 * Bundle overload take no other input, and most declare RemoteException.
 */
package com.amap.api.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMapOptions;

public abstract interface ai
{
  public abstract void a(Context context);

  public abstract af a()
    throws RemoteException;

  public abstract View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    throws RemoteException;

  public abstract void a(Activity activity, AMapOptions options, Bundle savedInstanceState)
    throws RemoteException;

  public abstract void b()
    throws RemoteException;

  public abstract void c()
    throws RemoteException;

  public abstract void d()
    throws RemoteException;

  public abstract void e()
    throws RemoteException;

  public abstract void b(Bundle bundle)
    throws RemoteException;

  public abstract void a(AMapOptions options);

  public abstract void f()
    throws RemoteException;
}
