/*
 * Describes one parcel size option: id, height, width, length, a localized description and a name.
 * It implements Parcelable by writing all six strings in declaration order in writeToParcel and
 * reading them back in the same order in the Parcel constructor, which CREATOR calls. The
 * dimensions are Strings with no unit or numeric check here, so comparing sizes requires the
 * caller to parse them.
 */
package com.fenrofen.Application.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelSizeModel implements Parcelable {
    String parcel_size_id,height,width,length,lang_parcel_size_desc,parcel_size_name;

    public ParcelSizeModel(String parcel_size_id, String height, String width, String length, String lang_parcel_size_desc, String parcel_size_name) {
        this.parcel_size_id = parcel_size_id;
        this.height = height;
        this.width = width;
        this.length = length;
        this.lang_parcel_size_desc = lang_parcel_size_desc;
        this.parcel_size_name = parcel_size_name;
    }

    /**
     * Must read in exactly the writeToParcel order. Since all six fields are Strings, a mismatch
     * would not throw; it would shift values, for example putting the width into height.
     */
    protected ParcelSizeModel(Parcel in) {
        parcel_size_id = in.readString();
        height = in.readString();
        width = in.readString();
        length = in.readString();
        lang_parcel_size_desc = in.readString();
        parcel_size_name = in.readString();
    }

    /**
     * Used by Android to rebuild a ParcelSizeModel, or an array of them, from a Parcel.
     */
    public static final Creator<ParcelSizeModel> CREATOR = new Creator<ParcelSizeModel>() {
        @Override
        public ParcelSizeModel createFromParcel(Parcel in) {
            return new ParcelSizeModel(in);
        }

        @Override
        public ParcelSizeModel[] newArray(int size) {
            return new ParcelSizeModel[size];
        }
    };

    public String getParcel_size_id() {
        return parcel_size_id;
    }

    public void setParcel_size_id(String parcel_size_id) {
        this.parcel_size_id = parcel_size_id;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLang_parcel_size_desc() {
        return lang_parcel_size_desc;
    }

    public void setLang_parcel_size_desc(String lang_parcel_size_desc) {
        this.lang_parcel_size_desc = lang_parcel_size_desc;
    }

    public String getParcel_size_name() {
        return parcel_size_name;
    }

    public void setParcel_size_name(String parcel_size_name) {
        this.parcel_size_name = parcel_size_name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only Strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; a new field must go at the same
        // position in both.
        dest.writeString(parcel_size_id);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(length);
        dest.writeString(lang_parcel_size_desc);
        dest.writeString(parcel_size_name);
    }
}
