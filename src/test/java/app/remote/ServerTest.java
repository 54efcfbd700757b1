package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import lib.util.PasswordHash;

public class ServerTest extends GuiTest {

    private static final Color HIGHLIGHT = new Color(0xe0, 0x00, 0x00);

    /**
     * Opens the password dialog, types the text and presses the button.
     */
    private static void changePassword(ServerPanel server, String text, String button) throws Exception {
        click(server.getPanel(), "Change Password");
        PasswordDialog dialog = window(PasswordDialog.class);
        onEdt(() -> {
            ((PasswordInput) field(dialog, "passwordField")).setText(text);
            return null;
        });
        click(dialog, button);
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    private static String indicator(ServerPanel server) throws Exception {
        return onEdt(() -> ((TextInput) field(server, "passwordField")).getText());
    }

    @Test
    public void passwordIsStoredAsItsHashClearedAndLoadedAgain() throws Exception {
        ServerPanel server = openServer(null, null);
        assertEquals(" No!", indicator(server));

        changePassword(server, "secret", "Accept");
        assertEquals(" Yes", indicator(server));
        assertArrayEquals(PasswordHash.compute("secret"), Files.readAllBytes(ListenerService.passwordFile.toPath()));

        changePassword(server, "other", "Cancel");
        assertArrayEquals(PasswordHash.compute("secret"), Files.readAllBytes(ListenerService.passwordFile.toPath()));

        ListenerService.passwordHash = null;
        ServerPanel restarted = openServer(null, null);
        assertEquals(" Yes", indicator(restarted));
        assertArrayEquals(PasswordHash.compute("secret"), ListenerService.passwordHash);

        changePassword(restarted, "", "Accept");
        assertEquals(" No!", indicator(restarted));
        assertFalse(ListenerService.passwordFile.exists());
        assertNull(ListenerService.passwordHash);
    }

    @Test
    public void configurePortListensAndMovesToTheNewPort() throws Exception {
        int first = freePort();
        ServerPanel server = openServer(null, first);
        ActionButton configure = field(server, "configureButton");
        IntegerField port = field(server, "localPortField");
        new Socket("localhost", first).close();
        assertEquals(HIGHLIGHT, configure.getForeground());

        int second = freePort();
        onEdt(() -> {
            port.setValue(second);
            configure.doClick();
            return null;
        });
        new Socket("localhost", second).close();
        assertEquals(HIGHLIGHT, configure.getForeground());
        assertRefused(first);

        // An empty port field is no port: nothing listens.
        onEdt(() -> {
            port.setText("");
            configure.doClick();
            return null;
        });
        assertRefused(second);
        waitFor("the highlight to clear", () -> !HIGHLIGHT.equals(configure.getForeground()));
    }

    private static void assertRefused(int port) {
        try {
            new Socket("localhost", port).close();
            throw new AssertionError("port " + port + " still listens");
        } catch (ConnectException ex) {
            // Expected.
        } catch (java.io.IOException ex) {
            throw new AssertionError(ex);
        }
    }

    @Test
    public void emptyHostOrPortCallsNobody() throws Exception {
        ServerPanel server = openServer(null, null);
        ActionButton connect = field(server, "connectButton");
        for (String[] fields : new String[][]{{" ", "5999"}, {"localhost", "x"}}) {
            onEdt(() -> {
                ((TextInput) field(server, "hostField")).setText(fields[0]);
                ((IntegerField) field(server, "remotePortField")).setText(fields[1]);
                connect.doClick();
                return null;
            });
            assertTrue(connect.isEnabled());
            assertEquals("", text(server, "remoteStatus"));
        }
    }

    @Test
    public void reverseConnectionOpensAViewerWithoutPassword() throws Exception {
        int port = freePort();
        // The server calls first and tries again until the client listens.
        ServerPanel server = openServer("localhost", port);
        ActionButton connect = field(server, "connectButton");
        assertFalse(connect.isEnabled());
        Thread.sleep(1000);
        ConnectPanel client = openClient(String.valueOf(port));

        window(RemoteViewer.class);
        waitFor("both sides connected", () -> text(server, "remoteStatus").equals("  -  Connected")
                && text(client, "reverseStatus").equals("  -  Connected"));
        assertFalse(connect.isEnabled());
    }

}
