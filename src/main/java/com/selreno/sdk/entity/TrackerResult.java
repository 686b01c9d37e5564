/*
 * Carries the outcome of an SDK call as a success flag, numeric code, message and string payload,
 * and can cross process boundaries as an Android Parcelable. Callers usually build instances
 * through the success and failure factories, which take the code from StatusCode.SUCCESS or from
 * the caller. Fields that a factory does not set keep their defaults. The parcel constructor reads
 * fields in the same order that writeToParcel writes them, so both must change together.
 */
package com.selreno.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import status.StatusCode;

/**
 * SDK的返回结果
 */
public class TrackerResult implements Parcelable {
    public boolean success = false;
    /**
     * A new instance reports failure with code 300 until a factory or setter changes it.
     */
    public int code = 300;
    public String message = "";
    public String data = "";

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<TrackerResult> CREATOR = new Parcelable.Creator<TrackerResult>() {

        public TrackerResult createFromParcel(Parcel dataIn) {
            return new TrackerResult(dataIn);
        }

        public TrackerResult[] newArray(int size) {
            return new TrackerResult[size];
        }
    };

    /**
     * 返回一条成功消息的TrackerResult
     */
    public static TrackerResult success(String msg) {
        TrackerResult result = new TrackerResult();
        result.success = true;
        result.code = StatusCode.SUCCESS.code;
        result.message = msg;
        return result;
    }

    public static TrackerResult success(String msg,String data){
        TrackerResult result = new TrackerResult();
        result.success = true;
        result.code = StatusCode.SUCCESS.code;
        result.message = msg;
        result.data = data;
        return result;
    }

    /**
     * 返回一条失败消息的Result
     * @param code 错误代码
     * @param msg 错误消息
     * @return Result
     */
    public static TrackerResult failure(int code, String msg) {
        // Data is not set here, so a failure result keeps the empty data string.
        TrackerResult result = new TrackerResult();
        result.success = false;
        result.code = code;
        result.message = msg;
        return result;
    }

    public TrackerResult(){

    }

    private TrackerResult(Parcel dataIn){
        // The flag travels as one byte: 1 means true, and any other value means false.
        success = dataIn.readByte() == 1;
        code = dataIn.readInt();
        message = dataIn.readString();
        data = dataIn.readString();
    }

    @Override
    public String toString(){
        // Success and data are left out, so a default instance prints "code=300, message=".
        return "code="+code+", message="+message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of success, code, message and data must match the read order in the
        // parcel constructor.
        dest.writeByte((byte)((success)?1:0));
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(data);
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
