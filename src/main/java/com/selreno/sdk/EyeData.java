/*
 * Carries one gaze-tracking sample for both eyes as an Android Parcelable so that it can be passed
 * through a Parcel. It bundles a timestamp and a recommend value with nested GazePoint, PupilInfo
 * and EyeExData objects, plus an extra bitmask and float array. writeToParcel flattens the fields,
 * and each nested object writes itself through its own writeToParcel. The private Parcel
 * constructor, reached through CREATOR, reads the fields back in the same order.
 */
package com.selreno.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class EyeData implements Parcelable {
    public long timestamp;
    public int recommend;
    public GazePoint recomGaze;
    public GazePoint leftGaze;
    public GazePoint rightGaze;
    public PupilInfo leftPupil;
    public PupilInfo rightPupil;
    public EyeExData leftExData;
    public EyeExData rightExData;
    public int exDataBitMask;
    public float[] exData;

    /**
     * Leaves every reference null and every number zero; writeToParcel still accepts these null
     * nested objects and the null exData.
     */
    public EyeData() {

    }

    public EyeData(long timestamp, int recommend, GazePoint recomGaze, GazePoint leftGaze, GazePoint rightGaze, PupilInfo leftPupil, PupilInfo rightPupil,
                   EyeExData leftExData, EyeExData rightExData, int exDataBitMask, float[] exData) {
        this.timestamp = timestamp;
        this.recommend = recommend;
        this.recomGaze = recomGaze;
        this.leftGaze = leftGaze;
        this.rightGaze = rightGaze;
        this.leftPupil = leftPupil;
        this.rightPupil = rightPupil;
        this.leftExData = leftExData;
        this.rightExData = rightExData;
        this.exDataBitMask = exDataBitMask;
        this.exData = exData;
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel stores no field names;
     * swapping two reads would shift every later value.
     */
    private EyeData(Parcel in) {
        timestamp = in.readLong();
        recommend = in.readInt();
        // Each nested object is rebuilt with its own class loader, and a null written by
        // writeParcelable comes back as null.
        recomGaze = in.readParcelable(GazePoint.class.getClassLoader());
        leftGaze = in.readParcelable(GazePoint.class.getClassLoader());
        rightGaze = in.readParcelable(GazePoint.class.getClassLoader());
        leftPupil = in.readParcelable(PupilInfo.class.getClassLoader());
        rightPupil = in.readParcelable(PupilInfo.class.getClassLoader());
        leftExData = in.readParcelable(EyeExData.class.getClassLoader());
        rightExData = in.readParcelable(EyeExData.class.getClassLoader());
        exDataBitMask = in.readInt();
        // createFloatArray allocates a new array of the written length, or returns null if a null
        // array was written.
        exData = in.createFloatArray();

    }

    /**
     * Android looks up this field by the exact name CREATOR to rebuild EyeData from a Parcel;
     * createFromParcel hands off to the private constructor.
     */
    public static final Creator<EyeData> CREATOR = new Creator<EyeData>() {
        @Override
        public EyeData createFromParcel(Parcel in) {
            return new EyeData(in);
        }

        @Override
        public EyeData[] newArray(int size) {
            return new EyeData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: long, int, seven nested parcelables, int, then the
        // float array. A new field must take the same position here and in the Parcel constructor.
        dest.writeLong(timestamp);
        dest.writeInt(recommend);
        dest.writeParcelable(recomGaze, flags);
        dest.writeParcelable(leftGaze, flags);
        dest.writeParcelable(rightGaze, flags);
        dest.writeParcelable(leftPupil, flags);
        dest.writeParcelable(rightPupil, flags);
        dest.writeParcelable(leftExData, flags);
        dest.writeParcelable(rightExData, flags);
        dest.writeInt(exDataBitMask);
        dest.writeFloatArray(exData);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public GazePoint getRecomGaze() {
        return recomGaze;
    }

    public void setRecomGaze(GazePoint recomGaze) {
        this.recomGaze = recomGaze;
    }

    public GazePoint getLeftGaze() {
        return leftGaze;
    }

    public void setLeftGaze(GazePoint leftGaze) {
        this.leftGaze = leftGaze;
    }

    public GazePoint getRightGaze() {
        return rightGaze;
    }

    public void setRightGaze(GazePoint rightGaze) {
        this.rightGaze = rightGaze;
    }

    public PupilInfo getLeftPupil() {
        return leftPupil;
    }

    public void setLeftPupil(PupilInfo leftPupil) {
        this.leftPupil = leftPupil;
    }

    public PupilInfo getRightPupil() {
        return rightPupil;
    }

    public void setRightPupil(PupilInfo rightPupil) {
        this.rightPupil = rightPupil;
    }

    public EyeExData getLeftExData() {
        return leftExData;
    }

    public void setLeftExData(EyeExData leftExData) {
        this.leftExData = leftExData;
    }

    public EyeExData getRightExData() {
        return rightExData;
    }

    public void setRightExData(EyeExData rightExData) {
        this.rightExData = rightExData;
    }

    public int getExDataBitMask() {
        return exDataBitMask;
    }

    public void setExDataBitMask(int exDataBitMask) {
        this.exDataBitMask = exDataBitMask;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object.
     */
    public float[] getExData() {
        return exData;
    }

    public void setExData(float[] exData) {
        this.exData = exData;
    }
}
