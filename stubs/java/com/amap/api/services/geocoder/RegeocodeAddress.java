/* Stand-in for the AMap services SDK's RegeocodeAddress: the address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** Province, city, district and street, e.g. "北京市朝阳区三里屯路19号"; empty when the point is outside the known area. */
    public String getFormatAddress() {
        return formatAddress;
    }
}
