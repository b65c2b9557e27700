/*
 * Carries either a help topic or a receipt tag/value pair, and can be passed through an Android
 * Parcel. A help topic has an id, a reason flag, a localized title and description, and a
 * comment-visibility flag. writeToParcel writes all seven strings and the Parcel constructor reads
 * them back in the same order, so CREATOR can rebuild an equal object. The two public constructors
 * fill separate field groups and leave the other group null.
 */
package com.fenrofen.Application.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpModel implements Parcelable {
    /**
     * All seven fields are Strings, including the flags is_reason and is_comment_show; nothing
     * here interprets their contents.
     */
    String  help_id, is_reason, lang_help_title, lang_help_description,is_comment_show,ReceiptTag,
    ReceiptTagvalue;

    public String getIs_comment_show() {
        return is_comment_show;
    }

    public void setIs_comment_show(String is_comment_show) {
        this.is_comment_show = is_comment_show;
    }

    public HelpModel(String help_id, String is_reason, String lang_help_title, String lang_help_description,
                     String is_comment_show) {
        this.help_id = help_id;
        this.is_reason = is_reason;
        this.lang_help_title = lang_help_title;
        this.lang_help_description = lang_help_description;
        this.is_comment_show=is_comment_show;
    }

    /**
     * The read order must match writeToParcel exactly. Adding, removing or reordering a field in
     * one method without the other shifts every later value into the wrong field.
     */
    protected HelpModel(Parcel in) {
        help_id = in.readString();
        is_reason = in.readString();
        lang_help_title = in.readString();
        lang_help_description = in.readString();
        is_comment_show = in.readString();
        ReceiptTag = in.readString();
        ReceiptTagvalue = in.readString();
    }

    /**
     * Help fields stay null here; writeString and readString carry nulls through a Parcel, so such
     * objects still round-trip.
     */
    public HelpModel(String ReceiptTag, String ReceiptTagvalue) {
        this.ReceiptTag = ReceiptTag;
        this.ReceiptTagvalue = ReceiptTagvalue;
    }

    public String getReceiptTag() {
        return ReceiptTag;
    }

    public void setReceiptTag(String receiptTag) {
        ReceiptTag = receiptTag;
    }

    public String getReceiptTagvalue() {
        return ReceiptTagvalue;
    }

    public void setReceiptTagvalue(String receiptTagvalue) {
        ReceiptTagvalue = receiptTagvalue;
    }

    public String getHelp_id() {
        return help_id;
    }

    public void setHelp_id(String help_id) {
        this.help_id = help_id;
    }

    public String getIs_reason() {
        return is_reason;
    }

    public void setIs_reason(String is_reason) {
        this.is_reason = is_reason;
    }

    public String getLang_help_title() {
        return lang_help_title;
    }

    public void setLang_help_title(String lang_help_title) {
        this.lang_help_title = lang_help_title;
    }

    public String getLang_help_description() {
        return lang_help_description;
    }

    public void setLang_help_description(String lang_help_description) {
        this.lang_help_description = lang_help_description;
    }


    /**
     * Parcelable requires this; Android uses it to rebuild objects and typed arrays from a Parcel.
     */
    public static final Creator<HelpModel> CREATOR = new Creator<HelpModel>() {
        @Override
        public HelpModel createFromParcel(Parcel in) {
            return new HelpModel(in);
        }

        @Override
        public HelpModel[] newArray(int size) {
            return new HelpModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only Strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(help_id);
        dest.writeString(is_reason);
        dest.writeString(lang_help_title);
        dest.writeString(lang_help_description);
        dest.writeString(is_comment_show);
        dest.writeString(ReceiptTag);
        dest.writeString(ReceiptTagvalue);
    }


}
