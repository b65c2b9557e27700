/*
 * Holds one parcel material option, an id plus a localized name, and implements Parcelable so the
 * option can travel between Android components. writeToParcel writes the id then the name, and the
 * Parcel constructor reads them in the same order.
 */
package com.fenrofen.Application.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialModel implements Parcelable {
    String parcel_material_id,lang_parcel_material_name;

    public MaterialModel(String parcel_material_id, String lang_parcel_material_name) {
        this.parcel_material_id = parcel_material_id;
        this.lang_parcel_material_name = lang_parcel_material_name;
    }

    /**
     * Keep this read order in step with writeToParcel; swapping only one side would put the name
     * into the id field.
     */
    protected MaterialModel(Parcel in) {
        parcel_material_id = in.readString();
        lang_parcel_material_name = in.readString();
    }

    public String getParcel_material_id() {
        return parcel_material_id;
    }

    public void setParcel_material_id(String parcel_material_id) {
        this.parcel_material_id = parcel_material_id;
    }

    public String getLang_parcel_material_name() {
        return lang_parcel_material_name;
    }

    public void setLang_parcel_material_name(String lang_parcel_material_name) {
        this.lang_parcel_material_name = lang_parcel_material_name;
    }

    /**
     * Android calls this to recreate instances and arrays when unparcelling.
     */
    public static final Creator<MaterialModel> CREATOR = new Creator<MaterialModel>() {
        @Override
        public MaterialModel createFromParcel(Parcel in) {
            return new MaterialModel(in);
        }

        @Override
        public MaterialModel[] newArray(int size) {
            return new MaterialModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parcel_material_id);
        dest.writeString(lang_parcel_material_name);
    }
}
