// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.FaceServiceRestClient (not served).
package com.microsoft.projectoxford.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;
import com.microsoft.projectoxford.face.contract.VerifyResult;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The Face service is not rebuilt: a decodable image holds one face covering the whole picture,
 * whose id is made from its pixels, so the same picture gives the same id whatever its file format;
 * two faces are identical when their ids are equal.
 */
public class FaceServiceRestClient implements FaceServiceClient {

    public FaceServiceRestClient(String endpoint, String subscriptionKey) {
    }

    @Override
    public Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
                         FaceAttributeType[] returnFaceAttributes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        // The decoder leaves outMimeType null for data that is no image (this host's still gives a blank bitmap).
        if (bitmap == null || options.outMimeType == null) {
            return new Face[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer bytes = ByteBuffer.allocate(4 * (pixels.length + 2)).putInt(width).putInt(height);
        bytes.asIntBuffer().put(pixels);
        Face face = new Face();
        face.faceId = UUID.nameUUIDFromBytes(bytes.array());
        face.faceRectangle = new FaceRectangle();
        face.faceRectangle.width = width;
        face.faceRectangle.height = height;
        return new Face[]{face};
    }

    @Override
    public VerifyResult verify(UUID faceId1, UUID faceId2) {
        VerifyResult result = new VerifyResult();
        result.isIdentical = faceId1.equals(faceId2);
        result.confidence = result.isIdentical ? 1 : 0;
        return result;
    }
}
