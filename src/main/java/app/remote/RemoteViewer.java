package app.remote;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import lib.util.Env;
import lib.util.PasswordHash;

/**
 * The client side of a session: a window that shows the server's screen 1:1 and sends it the mouse
 * and keys. Every request holds the output stream's lock, which the file transfer shares.
 */
final class RemoteViewer extends JFrame {

    private final Socket socket;
    private final HeaderLabel status;
    private final JLabel screen = new JLabel();
    private DataInputStream in;
    private DataOutputStream out;
    private TransferFrame transferFrame;

    /**
     * Does the handshake off the event thread; the window opens once the server accepts.
     */
    RemoteViewer(Socket socket, String pass, HeaderLabel status) {
        super("Remote Screen - " + socket.getInetAddress().getHostAddress());
        this.socket = socket;
        this.status = status;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        if (!Env.limitedWindowing) {
            setIconImages(AppIcons.load());
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent ev) {
                close("");
            }
        });
        buildLayout();
        new Thread(() -> run(pass)).start();
    }

    private void buildLayout() {
        ActionButton transferButton = new ActionButton("File Transfer");
        transferButton.addActionListener(ev -> openTransfer());
        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar.add(transferButton);

        screen.setHorizontalAlignment(SwingConstants.LEFT);
        screen.setVerticalAlignment(SwingConstants.TOP);
        screen.setFocusable(true);
        screen.setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent ev) {
                send(NetSupport.MOUSE_MOVE, ev.getX(), ev.getY());
            }

            @Override
            public void mouseDragged(MouseEvent ev) {
                mouseMoved(ev);
            }

            @Override
            public void mousePressed(MouseEvent ev) {
                screen.requestFocusInWindow();
                mouseMoved(ev);
                send(NetSupport.MOUSE_PRESS, InputEvent.getMaskForButton(ev.getButton()));
            }

            @Override
            public void mouseReleased(MouseEvent ev) {
                send(NetSupport.MOUSE_RELEASE, InputEvent.getMaskForButton(ev.getButton()));
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent ev) {
                send(NetSupport.MOUSE_WHEEL, ev.getWheelRotation());
            }
        };
        screen.addMouseListener(mouse);
        screen.addMouseMotionListener(mouse);
        screen.addMouseWheelListener(mouse);
        screen.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ev) {
                send(NetSupport.KEY_PRESS, ev.getKeyCode());
            }

            @Override
            public void keyReleased(KeyEvent ev) {
                send(NetSupport.KEY_RELEASE, ev.getKeyCode());
            }
        });

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(screen), BorderLayout.CENTER);
    }

    /**
     * Sends the password hash, then polls the screen a few times a second until the connection
     * ends.
     */
    private void run(String pass) {
        String endStatus = "";
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            byte[] hash = (pass == null) ? new byte[0] : PasswordHash.compute(pass);
            out.writeInt(hash.length);
            out.write(hash);
            out.flush();
            if (!in.readBoolean()) {
                endStatus = "  -  Access denied";
                return;
            }
            status.setText("  -  Connected");
            while (!socket.isClosed()) {
                byte[] png;
                synchronized (out) {
                    out.writeByte(NetSupport.SCREEN);
                    out.flush();
                    png = new byte[in.readInt()];
                    in.readFully(png);
                }
                ImageIcon image = new ImageIcon(png);
                EventQueue.invokeLater(() -> showScreen(image));
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException ex) {
            // The connection was closed or lost: the session is over.
        } finally {
            close(endStatus);
        }
    }

    /**
     * Shows the picture; the first one opens the window, at most as large as this screen.
     */
    private void showScreen(ImageIcon image) {
        screen.setIcon(image);
        if (!isDisplayable() && !socket.isClosed()) {
            pack();
            Rectangle bounds = getGraphicsConfiguration().getBounds();
            setBounds(bounds.intersection(new Rectangle(bounds.x, bounds.y, getWidth(), getHeight())));
            setVisible(true);
            screen.requestFocusInWindow();
        }
    }

    private void send(int code, int... values) {
        try {
            synchronized (out) {
                out.writeByte(code);
                for (int value : values) {
                    out.writeInt(value);
                }
                out.flush();
            }
        } catch (IOException ex) {
            close("");
        }
    }

    private void openTransfer() {
        if (transferFrame == null) {
            transferFrame = new TransferFrame(this, in, out);
        }
        transferFrame.refreshPanes();
        transferFrame.setVisible(true);
        transferFrame.reloadPanes();
    }

    /**
     * Closes the connection and both windows, and sets the status.
     */
    private void close(String text) {
        try {
            socket.close();
        } catch (IOException ex) {
            Env.report(ex);
        }
        EventQueue.invokeLater(() -> {
            dispose();
            if (transferFrame != null) {
                transferFrame.dispose();
            }
        });
        status.setText(text);
    }

}
