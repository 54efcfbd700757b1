package app.remote;

import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the program's windows on this display, and closes them after each test.
 */
abstract class GuiTest {

    private static final PrintStream STDERR = System.err;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ListenerService.passwordFile = new File(temp.getRoot(), "password");
        ListenerService.passwordHash = null;
        System.setProperty("user.home", temp.getRoot().getPath());
        onEdt(() -> {
            Colors.initialize();
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        for (Window window : Window.getWindows()) {
            if ((window instanceof RemoteViewer) && window.isDisplayable()) {
                send(window, new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        }
        Thread.sleep(500);
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        System.setErr(STDERR);
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        EventQueue.invokeAndWait(future);
        return future.get();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Waits for a shown window of the type and returns it.
     */
    static <T extends Window> T window(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    found[0] = window;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Returns the component of the type below the container, whose text starts as given.
     */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && ((text == null) || ((AbstractButton) c).getText().trim().startsWith(text))) {
                return type.cast(c);
            }
            T inner = (c instanceof Container) ? find((Container) c, type, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static void click(Container container, String text) {
        EventQueue.invokeLater(find(container, AbstractButton.class, text)::doClick);
    }

    static void send(Component target, AWTEvent event) {
        EventQueue.invokeLater(() -> target.dispatchEvent(event));
    }

    /**
     * Opens the server window around a new server panel, as ServerPanel.launch does.
     */
    static ServerPanel openServer(String host, Integer port) throws Exception {
        return onEdt(() -> {
            ServerPanel server = new ServerPanel(host, port);
            new AppFrame("Server", server.getPanel());
            return server;
        });
    }

    /**
     * Starts the client window with the arguments and returns its panel.
     */
    static ConnectPanel openClient(String... args) throws Exception {
        ConnectPanel.launch(args);
        return clientPanel();
    }

    /**
     * Waits for a shown client window and returns its panel.
     */
    static ConnectPanel clientPanel() throws Exception {
        ConnectPanel[] found = new ConnectPanel[1];
        waitFor("the client window", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && (found[0] == null)) {
                    found[0] = find(window, ConnectPanel.class, null);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Object owner, String name) throws Exception {
        return onEdt(() -> ((javax.swing.JLabel) field(owner, name)).getText());
    }

}
