package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class StartTest extends GuiTest {

    @Test
    public void noArgumentsOpensTheClientAndServerTabs() throws Exception {
        Main.main(new String[0]);
        AppFrame frame = window(AppFrame.class);
        JTabbedPane tabs = onEdt(() -> find(frame, CustomTabbedPane.class, null));
        assertEquals("  Client  ", tabs.getTitleAt(0));
        assertEquals("  Server  ", tabs.getTitleAt(1));
    }

    @Test
    public void clientStartsFilledInOrListening() throws Exception {
        Main.main(new String[]{"client", "localhost", "5999"});
        ConnectPanel filled = clientPanel();
        assertEquals("localhost", onEdt(() -> ((TextInput) field(filled, "hostField")).getValue()));
        assertEquals(Integer.valueOf(5999), onEdt(() -> ((IntegerField) field(filled, "remotePortField")).getValue()));

        int port = freePort();
        tearDown();
        Main.main(new String[]{"client", String.valueOf(port)});
        ConnectPanel listening = clientPanel();
        waitFor("the client to listen", () -> field(listening, "serverSocket") != null);
        new Socket("localhost", port).close();
    }

    @Test
    public void serverStartsListening() throws Exception {
        int port = freePort();
        Main.main(new String[]{"server", String.valueOf(port)});
        assertTrue(window(AppFrame.class).getTitle().contains("Server"));
        new Socket("localhost", port).close();
    }

    @Test
    public void errorsShowInAnErrorBox() throws Exception {
        openClient();
        System.err.println("something broke");
        JDialog box = window(JDialog.class);
        JOptionPane pane = onEdt(() -> find(box, JOptionPane.class, null));
        assertEquals("something broke", pane.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
    }

}
