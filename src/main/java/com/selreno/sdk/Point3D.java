/*
 * A mutable point of three floats that crosses process boundaries as a Parcelable. writeToParcel
 * and the private Parcel constructor must keep the same field order, or a read gives swapped
 * coordinates.
 */
package com.selreno.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Three-dimensional point used by GazePoint, parcelled as three floats in x, y, z order.
 */
public class Point3D implements Parcelable {
    public float x;
    public float y;
    public float z;

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private Point3D(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    /**
     * Android rebuilds parcelled Point3D values through this public static CREATOR field, and
     * arrays through newArray.
     */
    public static final Creator<Point3D> CREATOR = new Creator<Point3D>() {
        @Override
        public Point3D createFromParcel(Parcel in) {
            return new Point3D(in);
        }

        @Override
        public Point3D[] newArray(int size) {
            return new Point3D[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }
}
