/*
 * Abstract base whose subclasses report a z-order value through getZIndex.
 */
package com.amap.api.a;

public abstract class aa
{
  public abstract int getZIndex();
}
