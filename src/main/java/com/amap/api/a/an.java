/*
 * Declares no members, so a type can only implement it as a marker.
 */
package com.amap.api.a;

public abstract interface an
{
}
