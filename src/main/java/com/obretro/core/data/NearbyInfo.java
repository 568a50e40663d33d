package com.obretro.core.data;

import java.io.Serializable;

/**
 * A place near a position, as the map geocoder lists its "pois".
 */
public class NearbyInfo implements Serializable {

    private String name;
    private String addr;
    private Point point;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public Point getPoint() {
        return point;
    }

    /** The place's position: x the longitude, y the latitude. */
    public static class Point implements Serializable {
        private double x;
        private double y;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
