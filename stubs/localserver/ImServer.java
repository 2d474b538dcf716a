/*
 * Local stand-in for the IM socket server: plain TCP on a free loopback port, one UTF-8 JSON object per line.
 * Frames {"version","reqType","reqId","requestChannel","body"(JSON text)[,"status"]}; replies matched by reqId.
 */
package localserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class ImServer {

    private final ServerSocket serverSocket;

    ImServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.close();
            } catch (IOException e) {
                return;
            }
        }
    }
}
