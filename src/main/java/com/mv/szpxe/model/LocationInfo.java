/*
 * Holder for one location result. The setters fill an inner object with city and coordinates,
 * nested under the message field, so serializing by field name gives the shape described above.
 */
package com.mv.szpxe.model;

/**
 * 定位结果，Gson 转成 {"message":{"city":…,"longitude":…,"latitude":…}} 交给 H5
 */
public class LocationInfo {
    private LocationMsg message;

    public void setMessage(LocationMsg message) {
        this.message = message;
    }

    /**
     * A non-static inner class, so creating an instance needs an enclosing LocationInfo.
     */
    public class LocationMsg {
        private String city;
        private double longitude;
        private double latitude;

        public void setCity(String city) {
            this.city = city;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
