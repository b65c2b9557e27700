package com.fenrofen.Application.Model;

/**
 * One review of a driver: reviewer name, rating as text (e.g. "4.5") and comment.
 */
public class DriverReviewModel {
    String display_name, rating, comment;

    public DriverReviewModel(String display_name, String rating, String comment) {
        this.display_name = display_name;
        this.rating = rating;
        this.comment = comment;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }
}
