/*
 * Robolectric shadow of Filter.filter. It copies the constraint to a String, then calls the real
 * performFiltering through reflection on a new thread named "Filter". After that it posts
 * publishResults and the listener callback to the main looper. A test therefore has to let that
 * thread finish and then idle the main looper before any results appear.
 */
package com.fenrofen;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host configuration (named in robolectric.properties): a Filter runs as on a device, performFiltering
 * on a worker thread and publishResults on the main thread, instead of both on the main thread.
 */
@Implements(Filter.class)
public class WorkerThreadFilter {

    @RealObject
    private Filter realObject;

    @Implementation
    protected void filter(CharSequence text, final Filter.FilterListener listener) {
        // A String copy keeps the worker thread from reading a CharSequence that the caller may go
        // on editing, such as an Editable.
        final CharSequence constraint = text != null ? text.toString() : null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object results;
            try {
                results = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering", ClassParameter.from(CharSequence.class, constraint));
            } catch (RuntimeException e) {
                e.printStackTrace();
                results = null;
            }
            // If performFiltering throws or returns null, an empty FilterResults, whose count is
            // 0, is used instead. This way publishResults and the listener still run once.
            final Object found = results != null ? results : ReflectionHelpers.newInstance(ReflectionHelpers.loadClass(
                    Filter.class.getClassLoader(), "android.widget.Filter$FilterResults"));
            main.post(() -> {
                ReflectionHelpers.callInstanceMethod(realObject, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                        ClassParameter.from(found.getClass(), found));
                if (listener != null) {
                    listener.onFilterComplete(ReflectionHelpers.getField(found, "count"));
                }
            });
        }, "Filter").start();
    }
}
