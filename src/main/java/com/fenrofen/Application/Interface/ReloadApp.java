/*
 * Declares one callback, ReloadAppAfterUserDeleteOrInactive, which takes no arguments and returns
 * nothing.
 */
package com.fenrofen.Application.Interface;

public interface ReloadApp {
    void ReloadAppAfterUserDeleteOrInactive();
}
