package com.fenrofen.Application.Time;

import android.content.Context;
import android.view.View;

/**
 * The picker view handed to OnTimeSetListener.onTimeSet. TimePickerDialog passes null, since its
 * picker is the platform TimePicker.
 */
public class RadialPickerLayout extends View {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
