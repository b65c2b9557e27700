// Stand-in for the dhaval2404 ImagePicker class com.github.dhaval2404.imagepicker.ImagePicker (not served).
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {
    /** Result code of a failed pick; the message is in the result Intent (getError). */
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    /** Source, crop and size options only shape the picked image, and no image is picked here. */
    public static final class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            return this;
        }

        public Builder galleryOnly() {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        /** Opens the picker screen for a result with the given request code. */
        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
        }
    }
}
