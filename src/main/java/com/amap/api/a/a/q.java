/*
 * Static helpers for map code: they load asset bitmaps, clamp tilt and zoom, join strings, hash
 * keys, scale bitmaps, measure the distance between two LatLng points, format meter counts and
 * convert coordinates to integer microdegrees. Each method works on its arguments alone, and none
 * depends on another being called first.
 */
package com.amap.api.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.a.ac;
import com.amap.api.a.x;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;

import java.io.InputStream;
import java.util.Arrays;

public class q 
{
	public static Bitmap a(String assetPath) 
	{
		Bitmap b = null;
		try 
		{
			// A missing resource or a decode failure lands in the catch, so the caller gets null
			// rather than an exception.
			InputStream inputStream = BitmapDescriptorFactory.class.getResourceAsStream("/assets/" + assetPath);
			b = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		}
		catch (Exception e)
		{
			b = null;
		}
		return b;
	}

	public static String a(String key, Object value) 
	{
		return (key + "=" + value);
	}

	public static float a(float tilt)
	{
		// A tilt of 60 becomes 45 and -5 becomes 0; NaN fails both comparisons and is returned
		// unchanged.
		if (tilt < 0f)
			tilt = 0f;
		else if (tilt > 45f)
			tilt = 45f;
		return tilt;
	}

	public static float b(float zoom) 
	{	
		// The x.c bound is checked first, so a value beyond it never reaches the x.d check.
		if (zoom > x.c)
			zoom = x.c;
		else if (zoom < x.d) 
			zoom = x.d;		
		return zoom;
	}

	/**
	 * Commas go between elements only, so ("a","b") gives "a,b", a single element has no comma and
	 * an empty array gives "".
	 */
	public static String a(String... strings) 
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (String s : strings) 
		{
			sb.append(s);
			if (i != (strings.length) - 1)
				sb.append(",");
			i++;
		}
		return sb.toString();
	}

	/**
	 * The hash depends on element order, and a null array hashes to 0.
	 */
	public static int a(Object[] keys) 
	{
		return Arrays.hashCode(keys);
	}
	
	public static Bitmap a(Bitmap bitmap, float scale)
	{
		if (bitmap == null)	return null;
		// Sizes are truncated toward zero, so 100x50 at 0.5 gives 50x25; a result of 0 makes
		// createScaledBitmap throw.
		int width = (int) (bitmap.getWidth() * scale);
		int height = (int) (bitmap.getHeight() * scale);		
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	public static final int a[] = { 4,5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	public static double b[] = { 7453.642, 3742.9905, 1873.333,936.89026, 468.472, 234.239, 117.120, 58.560, 29.280, 14.640, 7.32, 3.66, 1.829, 0.915, 0.4575, 0.228, 0.1144};

	// Great-circle distance in meters, derived from the chord between both points on the unit sphere
	public static double a(LatLng p1, LatLng p2) 
	{
		double diameterMeters = 1.27420015798544E07;
		// Degrees are multiplied by pi/180 to get radians.
		double lon1 = p1.longitude * 0.01745329251994329D;
		double lat1 = p1.latitude * 0.01745329251994329D;
		double lon2 = p2.longitude * 0.01745329251994329D;
		double lat2 = p2.latitude * 0.01745329251994329D;
		
		double slon1 = Math.sin(lon1);
		double slat1 = Math.sin(lat1);
		double clon1 = Math.cos(lon1);
		double clat1 = Math.cos(lat1);
		
		double slon2 = Math.sin(lon2);
		double slat2 = Math.sin(lat2);
		double clon2 = Math.cos(lon2);
		double clat2 = Math.cos(lat2);
		
		double[] P = new double[3];
		P[0] = (clat1 * clon1);
		P[1] = (clat1 * slon1);
		P[2] = slat1;
		
		double[] Q = new double[3];
		Q[0] = (clat2 * clon2);
		Q[1] = (clat2 * slon2);
		Q[2] = slat2;		
		
		double chrod = Math.sqrt((P[0] - Q[0]) * (P[0] - Q[0]) + (P[1] - Q[1]) * (P[1] - Q[1]) + (P[2] - Q[2]) * (P[2] - Q[2]));	
		// asin(chord/2) is half the central angle, so multiplying by the diameter gives radius
		// times angle; identical points give 0.
		return Math.asin(chrod / 2.0D) * diameterMeters;		
	}		
	

	public static String b(int meters) {
		if (meters < 1000)
			return Integer.toString(meters) + "m";
		else {
			// Integer division truncates, so 1999 gives "1km"; any value below 1000, negatives
			// included, gets "m".
			return Integer.toString(meters / 1000) + "km";
		}
	}
	
	// Converts to integer microdegrees (latitude, longitude)
	public static ac a(LatLng latLng)
	{
		if(latLng == null)
		{
			return null;
		}
		// The int cast truncates toward zero, so a latitude of 1.5 becomes 1500000.
		double d1 = latLng.latitude * 1E6D;
		double d2 = latLng.longitude * 1E6D;
		return new ac((int)d1, (int)d2);
	}

	
}
