/*
 * Overlay view keeping aj items in a list whose order is the draw order: the last entry draws on
 * top and is hit-tested first. A selection stores one item and an anchor point at the top centre
 * of its screen rect. Each draw posts a pass that refreshes that anchor and calls u() on the map
 * object held in field a. Adding or removing an item first lets that object's b(aj) decide whether
 * the selection is dropped.
 */
package com.amap.api.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.autonavi.amap.mapcore2d.IPoint;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class ay extends View
{
  b a = null;
  private CopyOnWriteArrayList<aj> b = new CopyOnWriteArrayList();
  /**
   * Anchor of the selected item: its rect's left edge plus half of q(), at the rect's top.
   */
  private IPoint c;
  private aj d;
  private final Handler e = new Handler();
  private CopyOnWriteArrayList<Integer> f = new CopyOnWriteArrayList();

  public ay(Context context, AttributeSet attrs, b aMap)
  {
    super(context, attrs);
    this.a = aMap;
  }

  public b a()
  {
    return this.a;
  }

  public aj a(String id)
    throws RemoteException
  {
    Iterator iterator = this.b.iterator();
    while (iterator.hasNext())
    {
      aj overlay = (aj)iterator.next();
      if ((overlay == null) || (!overlay.e().equals(id)))
        continue;
      return overlay;
    }
    return null;
  }

  protected int b()
  {
    return this.b.size();
  }

  public void c()
  {
    if (this.b != null)
    {
      Iterator iterator = this.b.iterator();
      while (iterator.hasNext())
      {
        aj overlay = (aj)iterator.next();
        overlay.n();
      }
      this.b.clear();
    }
  }

  /**
   * Removing first keeps a single copy and moves the item to the end, so it draws last and is hit
   * first.
   */
  public void a(aj oiv)
  {
    e(oiv);
    this.b.remove(oiv);
    this.b.add(oiv);
  }

  public boolean b(aj oiv)
  {
    e(oiv);
    return this.b.remove(oiv);
  }

  /**
   * Swaps the item with the last entry. For an absent item indexOf gives -1, and set then throws
   * IndexOutOfBoundsException.
   */
  public void c(aj oiv)
  {
    int swapIndex = this.b.indexOf(oiv);
    int oivCount = this.b.size() - 1;
    this.b.set(swapIndex, this.b.get(oivCount));
    this.b.set(oivCount, oiv);
  }

  /**
   * Example: a rect with left 100 and top 50, and q() of 40, gives anchor (120, 50). The item is
   * then passed to the map's a method.
   */
  public void d(aj oiv)
  {
    if (this.c == null)
      this.c = new IPoint();
    Rect rect = oiv.b();
    this.c = new IPoint((rect.left + oiv.q() / 2), rect.top);
    this.d = oiv;
    try
    {
      this.a.a(d());
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  public void e(aj oiv)
  {
    if (f(oiv))
    {
      this.a.t();
      this.d = null;
    }
  }

  public boolean f(aj oiv)
  {
    return this.a.b(oiv);
  }

  public void a(Canvas canvas)
  {
    // A zero delay still defers g() until this draw returns, so the anchor refreshes after every
    // item has drawn.
    this.e.postDelayed(new Runnable()
    {
      public void run()
      {
        ay.this.g();
      }
    }
    , 0L);
    Iterator iterator = this.b.iterator();
    while (iterator.hasNext())
    {
      aj overlay = (aj)iterator.next();
      overlay.a(canvas, this.a);
    }
  }

  private void g()
  {
    Iterator iterator = this.b.iterator();
    while (iterator.hasNext())
    {
      aj overlay = (aj)iterator.next();
      // Matches by id, so every entry sharing the selected id refreshes the anchor and calls u().
      if ((this.d == null) || (!this.d.e().equals(overlay.e())))
        continue;
      Rect rect = overlay.b();
      this.c = new IPoint(rect.left + overlay.q() / 2, rect.top);
      this.a.u();
    }
  }

  public aj d()
  {
    return this.d;
  }

  /**
   * Scans from the end so the topmost item wins. The touch y is raised 60 pixels before testing,
   * so a touch at y 200 is tested at 140. The selection is left unchanged.
   */
  public aj a(MotionEvent motionEvent)
  {
    for (int i = this.b.size() - 1; i >= 0; i--)
    {
      aj overlay = this.b.get(i);
      if (a(overlay.b(), (int)motionEvent.getX(), (int)motionEvent.getY() - 60))
        return overlay;
    }
    return null;
  }

  /**
   * Any exception while releasing items is logged and not rethrown.
   */
  public void e()
  {
    try
    {
      Iterator iterator = this.b.iterator();
      while (iterator.hasNext())
      {
        aj overlay = (aj)iterator.next();
        if (overlay == null)
          continue;
        overlay.n();
      }
      c();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Log.d("amapApi", "MapOverlayImageView clear erro" + exception.getMessage());
    }
  }

  /**
   * Unlike a(MotionEvent), this uses the raw touch point, and on a hit it stores the item and its
   * anchor as the selection.
   */
  public boolean b(MotionEvent motionEvent)
  {
    for (int i = this.b.size() - 1; i >= 0; i--)
    {
      aj overlay = this.b.get(i);
      Rect rect = overlay.b();
      boolean isClickMarker = a(rect, (int)motionEvent.getX(), (int)motionEvent.getY());
      if (isClickMarker)
      {
        this.c = new IPoint(rect.left + overlay.q() / 2, rect.top);
        this.d = overlay;
        return isClickMarker;
      }
    }
    return false;
  }

  /**
   * Rect.contains counts the left and top edges as inside and the right and bottom edges as
   * outside.
   */
  public boolean a(Rect rect, int x, int y)
  {
    return rect.contains(x, y);
  }
}
