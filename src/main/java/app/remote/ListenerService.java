package app.remote;

import java.awt.Robot;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import lib.util.Env;

/**
 * The server side of a session: the password, listening for direct connections, calling a client
 * back, and serving the screen, the input and the files over the connection.
 */
public abstract class ListenerService {

    /**
     * Holds the hash of the server password; no file means no password.
     */
    static File passwordFile = new File(System.getProperty("user.home"), ".remote-support-password");

    /**
     * The stored hash, or null when no password is set.
     */
    static byte[] passwordHash;

    private volatile ServerSocket serverSocket;
    private volatile Thread listenThread;

    protected abstract void setListenPort(Integer port);

    protected abstract Integer getListenPort();

    protected abstract void setHost(String host);

    protected abstract String getHost();

    protected abstract void setConnectPort(Integer port);

    protected abstract Integer getConnectPort();

    protected abstract void setListening(boolean value);

    protected abstract void showLocalStatus(String val);

    protected abstract void showRemoteStatus(String val);

    protected abstract void setConnectEnabled(boolean value);

    protected abstract void onConnectionClosed();

    protected abstract void onPasswordLoaded();

    /**
     * Loads the stored hash and fills the fields; a port alone starts listening, a host and port
     * call the client back.
     */
    protected void startSession(String host, Integer port) {
        try {
            passwordHash = passwordFile.exists() ? Files.readAllBytes(passwordFile.toPath()) : null;
        } catch (IOException ex) {
            Env.report(ex);
        }
        onPasswordLoaded();
        setHost(host);
        if (host == null) {
            setListenPort(port);
            startListening();
        } else {
            setConnectPort(port);
            connect(true);
        }
    }

    /**
     * Listens on the local port, if it is valid; each connection is served on its own thread and
     * needs the password.
     */
    protected void startListening() {
        Integer port = getListenPort();
        if (port == null) {
            return;
        }
        try {
            ServerSocket server = NetSupport.openServerSocket(port);
            serverSocket = server;
            setListening(true);
            listenThread = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = NetSupport.acceptSocket(server);
                        new Thread(() -> serve(socket, true, this::showLocalStatus)).start();
                    }
                } catch (IOException ex) {
                    // Closing the server socket is how listening stops.
                    if (!server.isClosed()) {
                        Env.report(ex);
                    }
                } finally {
                    setListening(false);
                }
            });
            listenThread.start();
        } catch (IOException ex) {
            Env.report(ex);
        }
    }

    /**
     * Closes the listening socket and waits for its thread to end.
     */
    protected void stopListening() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                listenThread.join();
            } catch (Exception ex) {
                Env.report(ex);
            }
            serverSocket = null;
        }
    }

    /**
     * Calls the client at the host and port, if both are set, and serves the session without a
     * password. With retry, a refused call is tried again every few seconds.
     */
    protected void connect(boolean retry) {
        String host = getHost();
        Integer port = getConnectPort();
        if ((host == null) || host.trim().isEmpty() || (port == null)) {
            return;
        }
        setConnectEnabled(false);
        showRemoteStatus("  -  Connecting...");
        new Thread(() -> {
            try {
                Socket socket = null;
                while (socket == null) {
                    try {
                        socket = NetSupport.connectSocket(host.trim(), port);
                    } catch (ConnectException ex) {
                        if (!retry) {
                            throw ex;
                        }
                        Thread.sleep(3000);
                    }
                }
                serve(socket, false, this::showRemoteStatus);
            } catch (Exception ex) {
                showRemoteStatus("");
                Env.report(ex);
            } finally {
                setConnectEnabled(true);
            }
        }).start();
    }

    /**
     * Checks the client's password hash, then answers its requests until it closes the connection.
     */
    private void serve(Socket socket, boolean direct, Consumer<String> status) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            byte[] hash = new byte[in.readInt()];
            in.readFully(hash);
            // A server that called the client accepts it; a direct one needs the stored hash.
            byte[] stored = passwordHash;
            boolean accepted = !direct || ((stored != null) && Arrays.equals(hash, stored));
            out.writeBoolean(accepted);
            out.flush();
            if (!accepted) {
                status.accept((stored == null) ? "  -  No password set" : "  -  Wrong password");
                return;
            }
            status.accept("  -  Connected");
            try {
                for (int code = in.read(); code != -1; code = in.read()) {
                    serveRequest(code, in, out);
                    out.flush();
                }
            } finally {
                status.accept("");
                onConnectionClosed();
            }
        } catch (SocketException | EOFException ex) {
            // The client has gone: the session is over.
        } catch (IOException ex) {
            Env.report(ex);
        }
    }

    private void serveRequest(int code, DataInputStream in, DataOutputStream out) throws IOException {
        if (code == NetSupport.SCREEN) {
            byte[] png = RobotScreen.capture();
            out.writeInt(png.length);
            out.write(png);
        } else if (code == NetSupport.MOUSE_MOVE) {
            RobotScreen.robot().mouseMove(in.readInt(), in.readInt());
        } else if (code <= NetSupport.KEY_RELEASE) {
            replay(code, in.readInt());
        } else if (code <= NetSupport.WRITE) {
            serveFile(code, in, out);
        } else {
            throw new IOException("Unknown request " + code);
        }
    }

    /**
     * Replays a button, wheel or key on the screen; a value the robot cannot replay is passed over.
     */
    private static void replay(int code, int value) throws IOException {
        Robot robot = RobotScreen.robot();
        try {
            switch (code) {
                case NetSupport.MOUSE_PRESS:
                    robot.mousePress(value);
                    break;
                case NetSupport.MOUSE_RELEASE:
                    robot.mouseRelease(value);
                    break;
                case NetSupport.MOUSE_WHEEL:
                    robot.mouseWheel(value);
                    break;
                case NetSupport.KEY_PRESS:
                    robot.keyPress(value);
                    break;
                default:
                    robot.keyRelease(value);
            }
        } catch (IllegalArgumentException ex) {
            // Keys and buttons of the client's machine that this one does not have.
        }
    }

    /**
     * Lists a directory, reads a chunk or writes a chunk. The request is read whole first, so an
     * error is answered with its text and the connection stays in step.
     */
    private static void serveFile(int code, DataInputStream in, DataOutputStream out) throws IOException {
        String path = in.readUTF();
        long offset = (code == NetSupport.LIST) ? 0 : in.readLong();
        byte[] data = new byte[(code == NetSupport.LIST) ? 0 : in.readInt()];
        if (code == NetSupport.WRITE) {
            in.readFully(data);
        }
        try {
            if (code == NetSupport.LIST) {
                LocalFileSource dir = new LocalFileSource();
                if (!path.isEmpty()) {
                    dir.path = path;
                }
                List<FileEntry> entries = dir.list();
                out.writeUTF("");
                out.writeUTF(dir.getPath());
                out.writeInt(entries.size());
                for (FileEntry entry : entries) {
                    out.writeUTF(entry.name);
                    out.writeBoolean(entry.directory);
                    out.writeInt(entry.size);
                    out.writeLong(entry.lastModified);
                }
            } else if (code == NetSupport.READ) {
                int n;
                try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                    file.seek(offset);
                    n = file.read(data);
                }
                out.writeUTF("");
                out.writeInt(n);
                out.write(data, 0, Math.max(n, 0));
            } else {
                try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                    if (offset == 0) {
                        file.setLength(0);
                    }
                    file.seek(offset);
                    file.write(data);
                }
                out.writeUTF("");
            }
        } catch (IOException ex) {
            out.writeUTF(String.valueOf(ex.getMessage()));
        }
    }

}
