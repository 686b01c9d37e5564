/*
 * Runs as a Runnable that decodes one datagram into an ImageData and stores it in the client's
 * cameraImages under key 1, the slot that LeftFrameDecodeTask does not use.
 */
package app.tracker.client;

import codec.ImageDataParser;

import com.selreno.sdk.entity.ImageData;

import java.net.DatagramPacket;

public class RightFrameDecodeTask implements Runnable {

    public final TrackerClient client;
    public final byte[] packetData;
    public final DatagramPacket packet;

    public RightFrameDecodeTask(TrackerClient client, byte[] packetData, DatagramPacket packet) {
        this.client = client;
        this.packetData = packetData;
        this.packet = packet;
    }

    @Override
    public void run() {
        // Passing packet.getLength() keeps bytes left over from an earlier, longer packet out of
        // the payload.
        ImageData image = ImageDataParser.parseImageData(packetData, packet.getLength());
        if (image != null) {
            // When parsing fails, nothing is written and the previous frame at key 1 is kept.
            client.cameraImages.put(1, image);
        }
    }

}
