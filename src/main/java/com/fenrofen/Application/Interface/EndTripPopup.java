/*
 * Declares one callback, EndTripPopup, which takes no arguments and returns nothing.
 */
package com.fenrofen.Application.Interface;

public interface EndTripPopup {
    void EndTripPopup();
}
