/*
 * Holds one comment in a ride-help conversation. It stores the help thread and comment ids, the to
 * and from user ids, names, roles and profile images, the comment text and its creation time. Only
 * the implicit no-argument constructor exists, so all Strings start null and created_on starts 0
 * until set. Fields and accessors are plain storage with no checks.
 */
package com.fenrofen.Application.Model;

public class Message {

    /**
     * Fields are declared in two places in the class; Java treats them alike regardless of
     * position.
     */
    String ride_help_id,ride_help_comment_id;

    public String getRide_help_comment_id() {
        return ride_help_comment_id;
    }

    public void setRide_help_comment_id(String ride_help_comment_id) {
        this.ride_help_comment_id = ride_help_comment_id;
    }

    public String getRide_help_id() {
        return ride_help_id;
    }

    public void setRide_help_id(String ride_help_id) {
        this.ride_help_id = ride_help_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    /**
     * Each participant has a parallel to_ and from_ group of fields; roles are free-form Strings
     * and nothing here restricts their values.
     */
    String to_user_name, to_user_role, to_profile_image, from_user_id,
            to_user_id, from_user_name,  from_user_role, from_profile_image, comment ;
    /**
     * A long with no unit defined here; it reads 0 until setCreated_on is called.
     */
    long created_on;

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_role() {
        return to_user_role;
    }

    public void setTo_user_role(String to_user_role) {
        this.to_user_role = to_user_role;
    }

    public String getTo_profile_image() {
        return to_profile_image;
    }

    public void setTo_profile_image(String to_profile_image) {
        this.to_profile_image = to_profile_image;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getFrom_user_role() {
        return from_user_role;
    }

    public void setFrom_user_role(String from_user_role) {
        this.from_user_role = from_user_role;
    }

    public String getFrom_profile_image() {
        return from_profile_image;
    }

    public void setFrom_profile_image(String from_profile_image) {
        this.from_profile_image = from_profile_image;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }
}
