/*
 * Checks parseImageData on a packet built by hand and on one shorter than the header.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selreno.sdk.entity.ImageData;

import org.junit.Test;

public class ImageDataParserTest {

    @Test
    public void headerIsReadLittleEndianAndTheRestIsThePicture() {
        byte[] packet = {2, (byte) 0x80, 0x02, (byte) 0xE0, 0x01,
                0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 9, 8, 7, 0};
        // The 13 header bytes are the camera id, a two-byte width and height, and an eight-byte
        // timestamp, low byte first. The length 16 leaves the trailing 0 out of the picture.
        ImageData image = ImageDataParser.parseImageData(packet, 16);
        assertEquals(2, image.cameraID);
        assertEquals(640, image.width);
        assertEquals(480, image.height);
        assertEquals(0x0102030405060708L, image.timestamp);
        assertArrayEquals(new byte[]{9, 8, 7}, image.imageData);
    }

    @Test
    public void packetShorterThanTheHeaderGivesNull() {
        // 12 bytes is less than the 13-byte header, so the result is null even though the array
        // holds 20.
        assertNull(ImageDataParser.parseImageData(new byte[20], 12));
    }
}
