/*
 * Holds one tip choice as five strings set by the constructor and exposed through getters and
 * setters; nothing here computes a tip amount.
 */
package com.fenrofen.Application.Model;

public class TipOptionModel {

    String tip_id;
    String tip_code;
    /**
     * Percentage and fixed value are separate strings; nothing here requires one to be empty when
     * the other is set, or derives one from the other.
     */
    String tip_percentage;
    String tip_value;
    String tip_label;


    /**
     * Parameters go id, code, percentage, value, label, and each is stored unchanged.
     */
    public TipOptionModel(String tip_id, String tip_code, String tip_percentage, String tip_value, String tip_label) {
        this.tip_id = tip_id;
        this.tip_code = tip_code;
        this.tip_percentage = tip_percentage;
        this.tip_value = tip_value;
        this.tip_label = tip_label;
    }


    public String getTip_code() {
        return tip_code;
    }

    public void setTip_code(String tip_code) {
        this.tip_code = tip_code;
    }

    public String getTip_percentage() {
        return tip_percentage;
    }

    public void setTip_percentage(String tip_percentage) {
        this.tip_percentage = tip_percentage;
    }

    public String getTip_id() {
        return tip_id;
    }

    public void setTip_id(String tip_id) {
        this.tip_id = tip_id;
    }

    public String getTip_value() {
        return tip_value;
    }

    public void setTip_value(String tip_value) {
        this.tip_value = tip_value;
    }

    public String getTip_label() {
        return tip_label;
    }

    public void setTip_label(String tip_label) {
        this.tip_label = tip_label;
    }
}
