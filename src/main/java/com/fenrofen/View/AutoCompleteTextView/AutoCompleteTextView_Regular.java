/*
 * Each constructor calls init after super, so the font is applied whether the view is created in
 * code or inflated from XML, with or without a style attribute.
 */
package com.fenrofen.View.AutoCompleteTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.fenrofen.Services.Loger;

/**
 * AutoCompleteTextView in the app's regular font. Without the font asset the default font stays.
 */
public class AutoCompleteTextView_Regular extends AppCompatAutoCompleteTextView {

    public AutoCompleteTextView_Regular(Context context) {
        super(context);
        init();
    }

    public AutoCompleteTextView_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteTextView_Regular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // createFromAsset throws when the asset is missing. The catch keeps construction from
            // failing, and the default font is left. Every instance loads the asset again.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/sf_ui_text_regular.ttf"));
        } catch (Exception e) {
            Loger.LogError("AutoCompleteTextView_Regular", "" + e);
        }
    }
}
