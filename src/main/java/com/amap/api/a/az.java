/*
 * Container that places each child according to its az.a parameters. Children whose a field is 0
 * follow fixed rules for cg, au and w views; any other view is pinned to a LatLng that the map's
 * s() projects to a screen point. All remaining children sit at a fixed pixel offset. Each child's
 * size is first resolved as wrap, match or exact, and then a gravity shift turns the target point
 * into the child's rectangle.
 */
package com.amap.api.a;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps2d.model.LatLng;

class az extends ViewGroup
{
  private af a;

  public az(Context context, af aMap)
  {
    super(context);
    this.a = aMap;
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View child = getChildAt(j);
      if (child == null)
        continue;
      if ((child.getLayoutParams() instanceof az.a))
      {
        az.a childParams = (az.a)child.getLayoutParams();
        // The LatLng constructor sets 0. Any other value, including the default 1, takes the
        // fixed-offset path.
        if (childParams.a == 0)
        {
          b(child, childParams);
        }
        else
        {
          a(child, childParams);
        }
      }
      else
      {
        // Converted params keep width and height and default to gravity TOP | LEFT.
        a(child, new az.a(child.getLayoutParams()));
      }
    }
  }

  /**
   * onLayout never reads its arguments, so this forces a full re-placement of every child
   * immediately.
   */
  public void a()
  {
    onLayout(false, 0, 0, 0, 0);
  }

  private void a(View view, az.a layoutParams)
  {
    int[] size = new int[2];
    a(view, layoutParams.width, layoutParams.height, size);
    a(view, size[0], size[1], layoutParams.c, layoutParams.d, layoutParams.e);
  }

  private void b(View view, az.a layoutParams)
  {
    int[] size = new int[2];
    a(view, layoutParams.width, layoutParams.height, size);
    if ((view instanceof cg))
    {
      a((cg)view, size, layoutParams.e);
    }
    else if ((view instanceof au))
    {
      a(view, size[0], size[1], getWidth() - size[0], size[1], layoutParams.e);
    }
    else if ((view instanceof w))
    {
      a(view, size[0], size[1], 0, 0, layoutParams.e);
    }
    else
    {
      Point point = null;
      // Without a LatLng the child is not laid out here and keeps its previous bounds.
      if (layoutParams.b != null)
      {
        // Degrees scale to integer millionths, truncated toward zero: 30.5 becomes 30500000.
        int latitudeE6 = (int)(layoutParams.b.latitude * 1000000.0D);
        int longitudeE6 = (int)(layoutParams.b.longitude * 1000000.0D);
        ac geoPoint = new ac(latitudeE6, longitudeE6);
        try
        {
          // A RemoteException leaves point null, and the child is then skipped for this pass.
          point = this.a.s().a(geoPoint, null);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
        if (point != null)
        {
          // Offsets are pixels from the projected point and are applied before the gravity shift.
          point.x += layoutParams.c;
          point.y += layoutParams.d;
          a(view, size[0], size[1], point.x, point.y, layoutParams.e);
        }
      }
    }
  }

  private void a(cg view, int[] size, int gravity)
  {
    int type = view.b();
    // Example: in a group 480 by 800, a child 40 by 60 gets point (440, 430) for type 1 and (440,
    // 800) for type 0. Any other type leaves the child unplaced.
    if (type == 1)
      a(view, size[0], size[1], getWidth() - size[0], (getHeight() + size[1]) / 2, gravity);
    else if (type == 0)
      a(view, size[0], size[1], getWidth() - size[0], getHeight(), gravity);
  }

  private void a(View view, int w, int h, int[] size)
  {
    if ((view instanceof ListView))
    {
      View v = (View)view.getParent();
      if (v != null)
      {
        size[0] = v.getWidth();
        size[1] = v.getHeight();
      }
    }
    // WRAP_CONTENT and MATCH_PARENT are both negative, so either one triggers measure(0, 0). A
    // zero spec is UNSPECIFIED, so the child reports its natural size.
    if ((w <= 0) || (h <= 0))
      view.measure(0, 0);
    // WRAP_CONTENT uses the child's measured size. MATCH_PARENT uses this group's size.
    if (w == ViewGroup.LayoutParams.WRAP_CONTENT)
      size[0] = view.getMeasuredWidth();
    else if (w == ViewGroup.LayoutParams.MATCH_PARENT)
      size[0] = getMeasuredWidth();
    else
      size[0] = w;
    if (h == ViewGroup.LayoutParams.WRAP_CONTENT)
      size[1] = view.getMeasuredHeight();
    else if (h == ViewGroup.LayoutParams.MATCH_PARENT)
      size[1] = getMeasuredHeight();
    else
      size[1] = h;
  }

  private void a(View view, int width, int height, int x, int y, int gravity)
  {
    // Width 40 at x 100 with RIGHT starts at 60.
    int hgravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    if (hgravity == Gravity.RIGHT)
      x -= width;
    else if (hgravity == Gravity.CENTER_HORIZONTAL)
      x -= width / 2;
    // Example: height 30 at y 100 with CENTER_VERTICAL starts at 85. TOP, or no vertical gravity,
    // keeps y.
    if (vgravity == Gravity.BOTTOM)
      y -= height;
    else if (vgravity == Gravity.CENTER_VERTICAL)
      y -= height / 2;
    view.layout(x, y, x + width, y + height);
  }

  public static class a extends ViewGroup.LayoutParams
  {
    /**
     * Placement mode: 0 sends the child through b(View, a), and any other value through fixed
     * offsets.
     */
    public int a = 1;

    /**
     * Geographic point projected to the screen when a is 0.
     */
    public LatLng b = null;

    /**
     * Pixel x offset: added to the projected point when a is 0, and used as the target x
     * otherwise.
     */
    public int c = 0;

    /**
     * Pixel y offset, used the same way as c.
     */
    public int d = 0;

    /**
     * With TOP | LEFT, (c, d) is the child's top-left corner.
     */
    public int e = Gravity.TOP | Gravity.LEFT;

    public a(int w, int h, LatLng latlng, int offsetX, int offsetY, int anchor)
    {
      super(w, h);
      this.a = 0;
      this.b = latlng;
      this.c = offsetX;
      this.d = offsetY;
      this.e = anchor;
    }

    /**
     * a stays 1 and the offsets stay 0, so such children are placed at (0, 0).
     */
    public a(ViewGroup.LayoutParams source)
    {
      super(source);
    }
  }
}
