/*
 * Map settings read through four boolean getters and written through six boolean setters and one
 * int setter, and every call may throw RemoteException. af hands out this object through q(). A
 * getter and a setter sharing a name, such as f, d, e or a, are not thereby shown to act on the
 * same setting.
 */
package com.amap.api.a;

import android.os.RemoteException;

public abstract interface aq
{
  public abstract boolean f()
    throws RemoteException;

  public abstract boolean a()
    throws RemoteException;

  public abstract boolean d()
    throws RemoteException;

  public abstract boolean e()
    throws RemoteException;

  public abstract void f(boolean enabled)
    throws RemoteException;

  public abstract void d(boolean enabled)
    throws RemoteException;

  public abstract void e(boolean enabled)
    throws RemoteException;

  public abstract void a(boolean enabled)
    throws RemoteException;

  public abstract void b(boolean enabled)
    throws RemoteException;

  public abstract void c(boolean enabled)
    throws RemoteException;

  public abstract void a(int value)
    throws RemoteException;
}
