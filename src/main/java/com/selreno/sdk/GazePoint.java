/*
 * Describes one gaze estimate as a Parcelable: five Point3D values, a float re, a validity
 * bitmask, and an extra bitmask with a float array. The IsValid methods test gazeBitMask with
 * ByteUtils.isBitSet and pass each EyeGazeValidity constant's ordinal as the index. writeToParcel
 * and the private Parcel constructor move the fields in one fixed order, and each Point3D reads
 * and writes itself through its own Parcelable code.
 */
package com.selreno.sdk;

import codec.ByteUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class GazePoint implements Parcelable {

    /**
     * Constant order matters: each ordinal is used as a character index into the mask's binary
     * string, so reordering or inserting constants changes which position every IsValid method
     * reads.
     */
    public enum EyeGazeValidity {
        // The gazePoint is valid
        EYE_GAZE_POINT,
        // The GazeRawPoint is valid
        EYE_GAZE_RAW_POINT,
        // The GazeSmoothPoint is valid
        EYE_GAZE_SMOOTH_POINT,
        // The GazeOrigin is valid
        EYE_GAZE_ORIGIN,
        // The GazeDirection is valid
        EYE_GAZE_DIRECTION,
        // The gazeRe is valid
        EYE_GAZE_RE
    }

    /**
     * Read only through the IsValid methods; ByteUtils.isBitSet counts positions from the leftmost
     * character of Integer.toBinaryString, not from bit 0.
     */
    public int gazeBitMask;
    public Point3D gazePoint;
    public Point3D rawPoint;
    public Point3D smoothPoint;
    public Point3D gazeOrigin;
    public Point3D gazeDirection;
    public float re;
    public int exDataBitMask;
    public float[] exData;

    public GazePoint() {

    }

    public GazePoint(int gazeBitMask, Point3D gazePoint, Point3D rawPoint, Point3D smoothPoint, Point3D gazeOrigin, Point3D gazeDirection, float re, int exDataBitMask, float[] exData) {
        this.gazeBitMask = gazeBitMask;
        this.gazePoint = gazePoint;
        this.rawPoint = rawPoint;
        this.smoothPoint = smoothPoint;
        this.gazeOrigin = gazeOrigin;
        this.gazeDirection = gazeDirection;
        this.re = re;
        this.exDataBitMask = exDataBitMask;
        this.exData = exData;
    }

    /**
     * The read order must mirror writeToParcel: an int, five Point3D values, a float, an int, then
     * the array. A missing or extra read shifts every later field.
     */
    private GazePoint(Parcel in) {
        gazeBitMask = in.readInt();
        gazePoint = in.readParcelable(Point3D.class.getClassLoader());
        rawPoint = in.readParcelable(Point3D.class.getClassLoader());
        smoothPoint = in.readParcelable(Point3D.class.getClassLoader());
        gazeOrigin = in.readParcelable(Point3D.class.getClassLoader());
        gazeDirection = in.readParcelable(Point3D.class.getClassLoader());
        re = in.readFloat();
        exDataBitMask = in.readInt();
        exData = in.createFloatArray();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild GazePoint objects, including when
     * EyeData reads its three nested gaze fields.
     */
    public static final Creator<GazePoint> CREATOR = new Creator<GazePoint>() {
        @Override
        public GazePoint createFromParcel(Parcel in) {
            return new GazePoint(in);
        }

        @Override
        public GazePoint[] newArray(int size) {
            return new GazePoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be matched in the Parcel constructor, or older and
        // newer data will misalign.
        dest.writeInt(gazeBitMask);
        dest.writeParcelable(gazePoint, flags);
        dest.writeParcelable(rawPoint, flags);
        dest.writeParcelable(smoothPoint, flags);
        dest.writeParcelable(gazeOrigin, flags);
        dest.writeParcelable(gazeDirection, flags);
        dest.writeFloat(re);
        dest.writeInt(exDataBitMask);
        dest.writeFloatArray(exData);
    }

    public boolean gazePointIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_POINT.ordinal());
    }

    /**
     * Ordinal 1 reads the second character of the binary string. For mask 5 the string is "101"
     * and that character is '0', so the result is false.
     */
    public boolean rawPointIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_RAW_POINT.ordinal());
    }

    /**
     * Ordinal 2: for mask 5 ("101") the character at index 2 is '1', so the result is true; for
     * mask 3 ("11") the string is too short, so it is false.
     */
    public boolean smoothPointIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_SMOOTH_POINT.ordinal());
    }

    public boolean gazeOriginIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_ORIGIN.ordinal());
    }

    public boolean gazeDirectionIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_DIRECTION.ordinal());
    }

    /**
     * Ordinal 5 needs a binary string of at least six characters, which means a mask of 32 or more
     * or a negative mask; any smaller mask returns false.
     */
    public boolean reIsValid() {
        return ByteUtils.isBitSet(gazeBitMask, EyeGazeValidity.EYE_GAZE_RE.ordinal());
    }

    public int getGazeBitMask() {
        return gazeBitMask;
    }

    public void setGazeBitMask(int gazeBitMask) {
        this.gazeBitMask = gazeBitMask;
    }

    public Point3D getGazePoint() {
        return gazePoint;
    }

    public void setGazePoint(Point3D gazePoint) {
        this.gazePoint = gazePoint;
    }

    public Point3D getRawPoint() {
        return rawPoint;
    }

    public void setRawPoint(Point3D rawPoint) {
        this.rawPoint = rawPoint;
    }

    public Point3D getSmoothPoint() {
        return smoothPoint;
    }

    public void setSmoothPoint(Point3D smoothPoint) {
        this.smoothPoint = smoothPoint;
    }

    public Point3D getGazeOrigin() {
        return gazeOrigin;
    }

    public void setGazeOrigin(Point3D gazeOrigin) {
        this.gazeOrigin = gazeOrigin;
    }

    public Point3D getGazeDirection() {
        return gazeDirection;
    }

    public void setGazeDirection(Point3D gazeDirection) {
        this.gazeDirection = gazeDirection;
    }

    public float getRe() {
        return re;
    }

    public void setRe(float re) {
        this.re = re;
    }

    public int getExDataBitMask() {
        return exDataBitMask;
    }

    public void setExDataBitMask(int exDataBitMask) {
        this.exDataBitMask = exDataBitMask;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements also changes
     * this GazePoint.
     */
    public float[] getExData() {
        return exData;
    }

    public void setExData(float[] exData) {
        this.exData = exData;
    }
}
