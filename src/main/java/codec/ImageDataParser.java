/*
 * Turns a raw camera packet into an ImageData by splitting its fixed header from the pixel
 * payload.
 */
package codec;

import com.selreno.sdk.entity.ImageData;

public class ImageDataParser {

    // 13-byte header: camera id, two 16-bit little-endian values, 64-bit little-endian timestamp; the rest is image data
    public static ImageData parseImageData(byte[] packetData, int length) {
        // Rejects a null buffer, a length shorter than the header, or a length past the end of the
        // buffer, and returns null so callers skip the packet.
        if (packetData == null || length < 13 || length > packetData.length) {
            return null;
        }
        int cameraID = 0xFF & packetData[0];
        byte[] twoBytes = new byte[2];
        long timestamp = 0;


        twoBytes[0] = packetData[1];
        twoBytes[1] = packetData[2];
        // bytesToInt reads the bytes little-endian, so 0x80 followed by 0x02 gives 0x0280, which
        // is 640.
        int width = ByteUtils.bytesToInt(twoBytes);
        twoBytes[0] = packetData[3];
        twoBytes[1] = packetData[4];
        int height = ByteUtils.bytesToInt(twoBytes);

        byte[] timestampBytes = new byte[8];
        System.arraycopy(packetData, 5, timestampBytes, 0, 8);

        for (int j = 7; 0 <= j; j--) {
            timestamp <<= 8;
            timestamp |= (timestampBytes[j] & 0xFF);
        }

        // A packet of exactly 13 bytes yields an empty payload array, not null.
        byte[] imageData = new byte[length - 13];
        System.arraycopy(packetData, 13, imageData, 0, imageData.length);
        return new ImageData(cameraID, imageData, width, height, timestamp);
    }

}
