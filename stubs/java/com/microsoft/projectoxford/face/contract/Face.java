// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.contract.Face (not served).
package com.microsoft.projectoxford.face.contract;

import java.util.UUID;

public class Face {
    public UUID faceId;
    public FaceRectangle faceRectangle;
}
