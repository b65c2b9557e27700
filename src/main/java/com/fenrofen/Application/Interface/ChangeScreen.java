/*
 * Declares one callback, ChangeScreen, which takes no arguments and returns nothing.
 */
package com.fenrofen.Application.Interface;

public interface ChangeScreen {
    void ChangeScreen();
}
