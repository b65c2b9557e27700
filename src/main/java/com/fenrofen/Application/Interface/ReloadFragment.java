/*
 * Declares one callback, ReloadFragment, which takes no arguments and returns nothing.
 */
package com.fenrofen.Application.Interface;

public interface ReloadFragment {
    void ReloadFragment();
}
