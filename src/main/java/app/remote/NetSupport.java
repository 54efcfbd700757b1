package app.remote;

import java.awt.FlowLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.StringJoiner;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Sockets of a session, the codes of its requests, and the panel that tells this machine's names.
 */
final class NetSupport {

    /** Screen request; the answer is the PNG's length and bytes. */
    static final int SCREEN = 1;
    /** Input requests, without an answer: x and y, a button mask, wheel clicks or a key code. */
    static final int MOUSE_MOVE = 2;
    static final int MOUSE_PRESS = 3;
    static final int MOUSE_RELEASE = 4;
    static final int MOUSE_WHEEL = 5;
    static final int KEY_PRESS = 6;
    static final int KEY_RELEASE = 7;
    /** File requests; each answer starts with an error text, empty when fine. */
    static final int LIST = 8;
    static final int READ = 9;
    static final int WRITE = 10;

    private NetSupport() {
    }

    static ServerSocket openServerSocket(int port) throws IOException {
        return new ServerSocket(port);
    }

    static Socket acceptSocket(ServerSocket server) throws IOException {
        Socket socket = server.accept();
        socket.setTcpNoDelay(true);
        return socket;
    }

    static Socket connectSocket(String host, int port) throws IOException {
        Socket socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        return socket;
    }

    /**
     * Returns a panel with this machine's host name and addresses, for the other side to type in.
     */
    static JPanel createInfoPanel(boolean server) {
        StringJoiner text = new StringJoiner("  ", server ? "This server: " : "This client: ", "");
        try {
            text.add(InetAddress.getLocalHost().getHostName());
            for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(net.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        text.add(address.getHostAddress());
                    }
                }
            }
        } catch (IOException ex) {
            text.add("unknown");
        }
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(new PanelBorder());
        panel.add(new JLabel(text.toString()));
        return panel;
    }

}
