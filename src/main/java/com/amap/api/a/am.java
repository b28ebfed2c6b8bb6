/*
 * Polyline result type that af returns for PolylineOptions; it adds nothing to ak.
 */
package com.amap.api.a;

public abstract interface am extends ak
{
}
