// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.contract.FaceRectangle (not served).
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {
    public int left;
    public int top;
    public int width;
    public int height;
}
