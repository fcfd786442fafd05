/*
 * Carries the daily test result between components as a Parcelable: the user's image, name, score
 * and gender, the matching o-prefixed fields, and the pkstate outcome.
 */
package com.tellenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每日一考交卷后服务器返回的成绩与对战结果.
 */
public class SubmitDailyTrainResponse implements Parcelable {

    /**
     * 0 失败，1 平局，2 胜利
     */
    private int pkstate;
    private String uimg;
    private String username;
    private double score;
    private boolean gender;
    private String ouimg;
    private String ousername;
    private double oscore;
    private boolean ogender;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, two strings, a
     * double, a byte, two strings, a double and a byte; any change to one side must be made to the
     * other.
     */
    protected SubmitDailyTrainResponse(Parcel in) {
        pkstate = in.readInt();
        uimg = in.readString();
        username = in.readString();
        score = in.readDouble();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        gender = in.readByte() != 0;
        ouimg = in.readString();
        ousername = in.readString();
        oscore = in.readDouble();
        ogender = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this; the system uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<SubmitDailyTrainResponse> CREATOR = new Creator<SubmitDailyTrainResponse>() {
        @Override
        public SubmitDailyTrainResponse createFromParcel(Parcel in) {
            return new SubmitDailyTrainResponse(in);
        }

        @Override
        public SubmitDailyTrainResponse[] newArray(int size) {
            return new SubmitDailyTrainResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pkstate);
        dest.writeString(uimg);
        dest.writeString(username);
        dest.writeDouble(score);
        dest.writeByte((byte) (gender ? 1 : 0));
        dest.writeString(ouimg);
        dest.writeString(ousername);
        dest.writeDouble(oscore);
        dest.writeByte((byte) (ogender ? 1 : 0));
    }

    public int getPkstate() {
        return pkstate;
    }

    public String getUimg() {
        return uimg;
    }

    public String getUsername() {
        return username;
    }

    public double getScore() {
        return score;
    }

    public boolean isGender() {
        return gender;
    }

    public String getOuimg() {
        return ouimg;
    }

    public String getOusername() {
        return ousername;
    }

    public double getOscore() {
        return oscore;
    }

    public boolean isOgender() {
        return ogender;
    }
}
