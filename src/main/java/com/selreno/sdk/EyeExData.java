/*
 * Holds extra measurements for one eye as a Parcelable: a blink value, openness, upper and lower
 * eyelid values, two bitmasks and an extra float array. EyeData nests one instance for each eye.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, move the fields in a
 * single fixed order with no names.
 */
package com.selreno.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class EyeExData implements Parcelable{
    public int eyeDataExBitMask;
    public int blink;
    public float openness;
    public float eyelidUp;
    public float eyelidDown;
    public int exDataBitMask;
    public float[] exData;

    public EyeExData() {
    }

    public EyeExData(int eyeDataExBitMask, int blink, float openness, float eyelidUp, float eyelidDown, int exDataBitMask, float[] exData) {
        this.eyeDataExBitMask = eyeDataExBitMask;
        this.blink = blink;
        this.openness = openness;
        this.eyelidUp = eyelidUp;
        this.eyelidDown = eyelidDown;
        this.exDataBitMask = exDataBitMask;
        this.exData = exData;
    }

    /**
     * Must read ints and floats in exactly the order writeToParcel writes them; reading a float
     * where an int was written would misread that field and every field after it.
     */
    private EyeExData(Parcel in) {
        eyeDataExBitMask = in.readInt();
        blink = in.readInt();
        openness = in.readFloat();
        eyelidUp = in.readFloat();
        eyelidDown = in.readFloat();
        exDataBitMask = in.readInt();
        // A null exData written by writeToParcel comes back here as null.
        exData = in.createFloatArray();
    }

    /**
     * Android needs this exact name to rebuild instances, both directly and when EyeData reads its
     * leftExData and rightExData.
     */
    public static final Creator<EyeExData> CREATOR = new Creator<EyeExData>() {
        @Override
        public EyeExData createFromParcel(Parcel in) {
            return new EyeExData(in);
        }

        @Override
        public EyeExData[] newArray(int size) {
            return new EyeExData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the format: two ints, three floats, one int, then the array.
        dest.writeInt(eyeDataExBitMask);
        dest.writeInt(blink);
        dest.writeFloat(openness);
        dest.writeFloat(eyelidUp);
        dest.writeFloat(eyelidDown);
        dest.writeInt(exDataBitMask);
        dest.writeFloatArray(exData);
    }
    public int getEyeDataExBitMask() {
        return eyeDataExBitMask;
    }

    public void setEyeDataExBitMask(int eyeDataExBitMask) {
        this.eyeDataExBitMask = eyeDataExBitMask;
    }

    public int getBlink() {
        return blink;
    }

    public void setBlink(int blink) {
        this.blink = blink;
    }

    public float getOpenness() {
        return openness;
    }

    public void setOpenness(float openness) {
        this.openness = openness;
    }

    public float getEyelidUp() {
        return eyelidUp;
    }

    public void setEyelidUp(float eyelidUp) {
        this.eyelidUp = eyelidUp;
    }

    public float getEyelidDown() {
        return eyelidDown;
    }

    public void setEyelidDown(float eyelidDown) {
        this.eyelidDown = eyelidDown;
    }

    public int getExDataBitMask() {
        return exDataBitMask;
    }

    public void setExDataBitMask(int exDataBitMask) {
        this.exDataBitMask = exDataBitMask;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes a caller makes to it show up
     * here.
     */
    public float[] getExData() {
        return exData;
    }

    public void setExData(float[] exData) {
        this.exData = exData;
    }
}
