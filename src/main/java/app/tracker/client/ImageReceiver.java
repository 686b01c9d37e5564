/*
 * Runs on its own thread and reads UDP packets from the client's socket while the receiving flag
 * is set and the socket exists. The first byte of each packet picks the handler: 1 goes to
 * cameraExecutor as a LeftFrameDecodeTask, 2 goes to secondaryExecutor as a RightFrameDecodeTask,
 * and any other value is ignored. Each packet gets a fresh 62000-byte buffer, so a queued task
 * keeps its own data.
 */
package app.tracker.client;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;

/** 接收图片数据执行 */
public class ImageReceiver implements Runnable {

    /** 外部实例 */
    public final TrackerClient client;

    /** constructor method */
    public ImageReceiver(TrackerClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        while (client.receiving.get()) {
            if (client.socket == null) break;

            byte[] bytes = new byte[62000];
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
            try {
                client.socket.receive(packet);
            } catch (IOException e) {
                String exMessage = e.getMessage();
                // Closing the socket in stopImageReceiving makes receive throw with this message,
                // so that case is not logged as an error.
                if (!"Socket closed".equals(exMessage)) {
                    Log.e(TrackerClient.TAG, "doCameraImageCallback: " + exMessage, e);
                }
                // After a failed receive the new buffer is still all zero, so its type byte is 0
                // and nothing is dispatched. With socket now null, the loop then ends.
                client.localPort = 0;
                if (client.socket != null) {
                    client.socket.close();
                    client.socket = null;
                }
            }
            byte[] data = packet.getData();
            int type = data[0] & 0xff;
            if (type == 1) {
                client.cameraExecutor.execute(new LeftFrameDecodeTask(client, data, packet));
            } else if (type == 2) {
                client.secondaryExecutor.execute(new RightFrameDecodeTask(client, data, packet));
            }
        }
    }

}
