// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.rest.ClientException (not served).
package com.microsoft.projectoxford.face.rest;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
