package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

import lib.util.PasswordHash;

public class SessionTest extends GuiTest {

    private ServerPanel server;
    private ConnectPanel client;

    private void openBoth() throws Exception {
        int port = freePort();
        server = openServer(null, port);
        client = openClient("localhost", String.valueOf(port));
    }

    private void connect(String password) throws Exception {
        waitFor("Connect to be enabled", () -> ((ActionButton) field(client, "connectButton")).isEnabled());
        onEdt(() -> {
            ((PasswordInput) field(client, "passwordField")).setText(password);
            ((ActionButton) field(client, "connectButton")).doClick();
            return null;
        });
    }

    private void waitForStatus(String clientText, String serverText) throws Exception {
        waitFor("client '" + clientText + "', server '" + serverText + "'",
                () -> text(client, "directStatus").equals(clientText) && text(server, "localStatus").equals(serverText));
    }

    @Test
    public void directConnectionNeedsTheStoredPassword() throws Exception {
        openBoth();
        connect("secret");
        waitForStatus("  -  Access denied", "  -  No password set");

        ListenerService.passwordHash = PasswordHash.compute("secret");
        connect("wrong");
        waitForStatus("  -  Access denied", "  -  Wrong password");

        connect("secret");
        RemoteViewer viewer = window(RemoteViewer.class);
        waitForStatus("  -  Connected", "  -  Connected");
        JLabel screen = field(viewer, "screen");
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals(size.width, onEdt(() -> screen.getIcon().getIconWidth()).intValue());
        assertEquals(size.height, onEdt(() -> screen.getIcon().getIconHeight()).intValue());
    }

    @Test
    public void viewerControlsTheServerScreenUntilItCloses() throws Exception {
        java.nio.file.Files.write(ListenerService.passwordFile.toPath(), PasswordHash.compute("secret"));
        openBoth();
        connect("secret");
        RemoteViewer viewer = window(RemoteViewer.class);
        JLabel screen = field(viewer, "screen");

        // A field on the server's screen, away from the viewer window.
        JTextField target = onEdt(() -> {
            viewer.setBounds(700, 600, 300, 300);
            JFrame frame = new JFrame("target");
            JTextField field = new JTextField(10);
            frame.add(field);
            frame.pack();
            frame.setLocation(40, 40);
            frame.setVisible(true);
            return field;
        });
        waitFor("the target to show", target::isShowing);
        Thread.sleep(500);
        Point spot = onEdt(() -> {
            Point p = target.getLocationOnScreen();
            p.translate(target.getWidth() / 2, target.getHeight() / 2);
            return p;
        });

        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            send(screen, new MouseEvent(screen, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    spot.x, spot.y, 1, false, MouseEvent.BUTTON1));
        }
        waitFor("the click to focus the field", target::isFocusOwner);
        for (int id : new int[]{KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
            send(screen, new KeyEvent(screen, id, System.currentTimeMillis(), 0, KeyEvent.VK_H, 'h'));
        }
        waitFor("the key to be typed", () -> target.getText().equals("h"));

        // Closing the viewer ends the session on both sides.
        send(viewer, new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
        waitForStatus("", "");
        JFrame serverFrame = server.getOwnerFrame();
        waitFor("the server window on top", serverFrame::isAlwaysOnTop);
        Rectangle screenBounds = serverFrame.getGraphicsConfiguration().getBounds();
        waitFor("the server window in the corner", () -> serverFrame.getX() + serverFrame.getWidth() == screenBounds.width
                && serverFrame.getY() + serverFrame.getHeight() == screenBounds.height);
        assertTrue(!viewer.isDisplayable());
    }

}
