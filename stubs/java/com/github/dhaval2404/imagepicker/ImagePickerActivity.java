// Stand-in for the dhaval2404 ImagePicker's camera and gallery screen (the library is not served).
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.os.Bundle;

/** Picking needs the camera or the device gallery, which are not here: the screen closes at once with RESULT_CANCELED. */
public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
