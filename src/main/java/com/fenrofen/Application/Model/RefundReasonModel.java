/*
 * Pairs a reason id with its display text as two strings, set by the constructor and exposed
 * through getters and setters with no checks.
 */
package com.fenrofen.Application.Model;

public class RefundReasonModel {


    String reason_id;
    String lang_reason_name;

    public RefundReasonModel(String reason_id, String lang_reason_name) {
        this.reason_id = reason_id;
        this.lang_reason_name = lang_reason_name;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }

    public String getLang_reason_name() {
        return lang_reason_name;
    }

    public void setLang_reason_name(String lang_reason_name) {
        this.lang_reason_name = lang_reason_name;
    }
}
