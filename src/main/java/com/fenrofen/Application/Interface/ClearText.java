/*
 * Declares one callback, ClearText, which takes no arguments and returns nothing.
 */
package com.fenrofen.Application.Interface;

public interface ClearText {
    void ClearText();
}
