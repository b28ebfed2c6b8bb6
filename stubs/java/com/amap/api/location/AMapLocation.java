/* Stand-in for the AMap location SDK's AMapLocation: an Android Location with the city and address of the spot and the error of the fix. */
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.AMapException;

public class AMapLocation extends Location {

    private String city = "";

    private String address = "";

    /**
     * This stub returns the same untouched exception for every fix, whereas the SDK sets it from
     * the outcome of each fix.
     */
    private final AMapException exception = new AMapException();

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Province, city, district and street, e.g. "北京市朝阳区三里屯路19号". */
    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    /** The error of this fix; its code is 0 for a good fix. */
    public AMapException getAMapException() {
        return exception;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<AMapLocation> CREATOR =
            new Parcelable.Creator<AMapLocation>() {
                @Override
                public AMapLocation createFromParcel(Parcel in) {
                    AMapLocation l = new AMapLocation(Location.CREATOR.createFromParcel(in));
                    l.city = in.readString();
                    l.address = in.readString();
                    return l;
                }

                @Override
                public AMapLocation[] newArray(int size) {
                    return new AMapLocation[size];
                }
            };
}
