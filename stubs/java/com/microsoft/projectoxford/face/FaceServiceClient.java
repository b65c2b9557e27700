// Stand-in for the Microsoft Face client interface com.microsoft.projectoxford.face.FaceServiceClient (not served).
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.VerifyResult;
import com.microsoft.projectoxford.face.rest.ClientException;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public interface FaceServiceClient {
    /** Face attributes the service can be asked to analyse; the callers ask for none. */
    enum FaceAttributeType {
    }

    Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
                  FaceAttributeType[] returnFaceAttributes) throws ClientException, IOException;

    VerifyResult verify(UUID faceId1, UUID faceId2) throws ClientException, IOException;
}
