/*
 * Declares one callback that passes a single message string to implementers.
 */
package com.fenrofen.Application.Interface;

public interface GetMessage {
    void GetMessage(String message);
}
