// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.FaceServiceRestClient (not served).
package com.microsoft.projectoxford.face;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.VerifyResult;
import com.microsoft.projectoxford.face.rest.ClientException;

import java.io.InputStream;
import java.util.UUID;

/** The Face service is a server this machine can't reach, so every call throws ClientException. */
public class FaceServiceRestClient implements FaceServiceClient {
    private final String endpoint;

    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
        this.endpoint = endpoint;
    }

    @Override
    public Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
                         FaceAttributeType[] returnFaceAttributes) throws ClientException {
        throw unreachable();
    }

    @Override
    public VerifyResult verify(UUID faceId1, UUID faceId2) throws ClientException {
        throw unreachable();
    }

    private ClientException unreachable() {
        return new ClientException("The Face service at " + endpoint + " can't be reached from this machine");
    }
}
