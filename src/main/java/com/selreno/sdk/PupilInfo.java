/*
 * Describes one pupil measurement as a Parcelable. It holds a center as an Android PointF, plus
 * distance, diameter and minor-axis values, with diameter and minor axis also kept in MM fields. A
 * validity bitmask, an extra bitmask and a float array complete it. The six IsValid methods test
 * pupilBitMask through ByteUtils.isBitSet, using PupilInfoValidity ordinals as indexes into the
 * mask's binary string. writeToParcel and the private Parcel constructor share one field order,
 * and EyeData nests one instance for each eye.
 */
package com.selreno.sdk;

import codec.ByteUtils;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class PupilInfo implements Parcelable {
    /**
     * Each ordinal is a character index read by an IsValid method, so moving or inserting a
     * constant changes which character of the mask string each validity check reads.
     */
    public enum PupilInfoValidity {
        // The pupil center is valid
        PUPIL_INFO_CENTER,
        // The pupil distance is valid
        PUPIL_INFO_DISTANCE,
        // The pupil diameter is valid
        PUPIL_INFO_DIAMETER,
        // The pupil diameterMM is valid
        PUPIL_INFO_DIAMETER_MM,
        // The pupil minor axis is valid
        PUPIL_INFO_MINORAXIS,
        // The pupil minor axisMM is valid
        PUPIL_INFO_MINORAXIS_MM
    }

    /**
     * Tested only through the IsValid methods, whose index counts from the leftmost character of
     * Integer.toBinaryString.
     */
    public int pupilBitMask;
    public PointF pupilCenter;
    public float pupilDistance;
    public float pupilDiameter;
    public float pupilDiameterMM;
    public float pupilMinorAxis;
    public float pupilMinorAxisMM;
    public int exDataBitMask;
    public float[] exData;

    public PupilInfo() {

    }

    public PupilInfo(int pupilBitMask, PointF pupilCenter, float pupilDistance, float pupilDiameter, float pupilDiameterMM, float pupilMinorAxis, float pupilMinorAxisMM, int exDataBitMask, float[] exData) {
        this.pupilBitMask = pupilBitMask;
        this.pupilCenter = pupilCenter;
        this.pupilDistance = pupilDistance;
        this.pupilDiameter = pupilDiameter;
        this.pupilDiameterMM = pupilDiameterMM;
        this.pupilMinorAxis = pupilMinorAxis;
        this.pupilMinorAxisMM = pupilMinorAxisMM;
        this.exDataBitMask = exDataBitMask;
        this.exData = exData;
    }

    /**
     * The read order must match writeToParcel field for field, because the Parcel holds only raw
     * values in sequence.
     */
    private PupilInfo(Parcel in) {
        pupilBitMask = in.readInt();
        // PointF is itself a framework Parcelable, so it is read back with its own class loader; a
        // null center written earlier returns null.
        pupilCenter = in.readParcelable(PointF.class.getClassLoader());
        pupilDistance = in.readFloat();
        pupilDiameter = in.readFloat();
        pupilDiameterMM = in.readFloat();
        pupilMinorAxis = in.readFloat();
        pupilMinorAxisMM = in.readFloat();
        exDataBitMask = in.readInt();
        // Returns null when writeToParcel wrote a null exData, so callers must handle a missing
        // array.
        exData = in.createFloatArray();
    }

    /**
     * Android needs this exact name to rebuild PupilInfo objects, including when EyeData reads
     * leftPupil and rightPupil.
     */
    public static final Creator<PupilInfo> CREATOR = new Creator<PupilInfo>() {
        @Override
        public PupilInfo createFromParcel(Parcel in) {
            return new PupilInfo(in);
        }

        @Override
        public PupilInfo[] newArray(int size) {
            return new PupilInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean pupilCenterIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_CENTER.ordinal());
    }

    /**
     * Ordinal 1: for mask 6, Integer.toBinaryString gives "110" and the character at index 1 is
     * '1', so the result is true.
     */
    public boolean pupilDistanceIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_DISTANCE.ordinal());
    }

    /**
     * Ordinal 2: mask 6 ("110") has '0' at index 2, so the result is false; mask 7 ("111") gives
     * true.
     */
    public boolean pupilDiameterIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_DIAMETER.ordinal());
    }

    /**
     * Ordinal 3 needs a string of at least four characters, so every mask from 0 to 7 returns
     * false here.
     */
    public boolean pupilDiameterMMIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_DIAMETER_MM.ordinal());
    }

    public boolean pupilMinorAxisIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_MINORAXIS.ordinal());
    }

    /**
     * Ordinal 5 returns false for every mask from 0 to 31, because those masks have binary strings
     * of five characters or fewer.
     */
    public boolean pupilMinorAxisMMIsValid() {
        return ByteUtils.isBitSet(pupilBitMask, PupilInfoValidity.PUPIL_INFO_MINORAXIS_MM.ordinal());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the format: int, PointF, five floats, int, then the array. Adding a
        // field means inserting it at the same position in the Parcel constructor.
        dest.writeInt(pupilBitMask);
        dest.writeParcelable(pupilCenter, flags);
        dest.writeFloat(pupilDistance);
        dest.writeFloat(pupilDiameter);
        dest.writeFloat(pupilDiameterMM);
        dest.writeFloat(pupilMinorAxis);
        dest.writeFloat(pupilMinorAxisMM);
        dest.writeInt(exDataBitMask);
        dest.writeFloatArray(exData);
    }


    public int getPupilBitMask() {
        return pupilBitMask;
    }

    public void setPupilBitMask(int pupilBitMask) {
        this.pupilBitMask = pupilBitMask;
    }

    /**
     * Returns the stored PointF itself, so changing its public x or y changes this object.
     */
    public PointF getPupilCenter() {
        return pupilCenter;
    }

    public void setPupilCenter(PointF pupilCenter) {
        this.pupilCenter = pupilCenter;
    }


    public float getPupilDistance() {
        return pupilDistance;
    }

    public void setPupilDistance(float pupilDistance) {
        this.pupilDistance = pupilDistance;
    }

    public float getPupilDiameter() {
        return pupilDiameter;
    }

    public void setPupilDiameter(float pupilDiameter) {
        this.pupilDiameter = pupilDiameter;
    }

    public float getPupilDiameterMM() {
        return pupilDiameterMM;
    }

    public void setPupilDiameterMM(float pupilDiameterMM) {
        this.pupilDiameterMM = pupilDiameterMM;
    }

    public float getPupilMinorAxis() {
        return pupilMinorAxis;
    }

    public void setPupilMinorAxis(float pupilMinorAxis) {
        this.pupilMinorAxis = pupilMinorAxis;
    }

    public float getPupilMinorAxisMM() {
        return pupilMinorAxisMM;
    }

    public void setPupilMinorAxisMM(float pupilMinorAxisMM) {
        this.pupilMinorAxisMM = pupilMinorAxisMM;
    }

    public int getExDataBitMask() {
        return exDataBitMask;
    }

    public void setExDataBitMask(int exDataBitMask) {
        this.exDataBitMask = exDataBitMask;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public float[] getExData() {
        return exData;
    }

    public void setExData(float[] exData) {
        this.exData = exData;
    }
}
