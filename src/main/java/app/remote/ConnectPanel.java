package app.remote;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import lib.util.Env;

/**
 * UI panel that provides the outgoing connection service.
 */
public final class ConnectPanel extends JPanel {

    private IntegerField localPortField = new IntegerField(5);
    private IntegerField remotePortField = new IntegerField(5);
    private TextInput hostField = new TextInput(30);
    private PasswordInput passwordField = new PasswordInput(30);
    private ActionButton configureButton = new ActionButton("Configure", true);
    private ActionButton connectButton = new ActionButton("Connect", true);
    private HeaderLabel directStatus = new HeaderLabel();
    private HeaderLabel reverseStatus = new HeaderLabel();
    private volatile ServerSocket serverSocket;
    private volatile Thread listenThread;
    private Color normalColor;

    /**
     * Also used as the highlight for the Configure button while it is listening.
     */
    private static final Color errorColor = new Color(0xe0, 0x00, 0x00);

    /**
     * Launches a standalone connect panel and frame.
     */
    public static void launch(String... args) {
        EventQueue.invokeLater(() -> {

            Colors.initialize();
            String host = null;
            Integer port = null;

            // Parse command line arguments, if any.
            if (args.length == 1) {
                port = Integer.valueOf(args[0]);
            } else if (args.length == 2) {
                host = args[0];
                port = Integer.valueOf(args[1]);
            }

            new AppFrame("Client", new ConnectPanel(host, port));
        });
    }

    /**
     * Creates a new connect panel with empty fields.
     */
    public ConnectPanel() {
        this(null, null);
    }

    /**
     * Creates a new connect panel. A port without a host starts
     * listening on that port; otherwise host and port are pre-filled.
     */
    private ConnectPanel(String host, Integer port) {
        super(new BorderLayout());

        bindListeners();
        buildLayout();

        // Set the output or input port.
        if ((host == null) && (port != null)) {
            localPortField.setValue(port);
            startListening();
        } else {
            hostField.setValue(host);
            remotePortField.setValue(port);
        }
    }

    private void bindListeners() {
        // The button's default color is captured before any highlight is applied, so clearing the
        // highlight can restore it.
        normalColor = configureButton.getForeground();

        configureButton.addActionListener(ev -> {
            setConfigureHighlight(false);
            // Stops the old listener before starting one on the port now entered, so two listeners
            // never run at once.
            stopListening();
            startListening();
        });

        connectButton.addActionListener(ev -> {
            connectOut();
        });
    }

    private void buildLayout() {
        JLabel inLabel = new JLabel("Reverse Connection");
        JLabel outLabel = new JLabel("Direct Connection");
        Font font = inLabel.getFont().deriveFont(Font.BOLD);
        inLabel.setFont(font);
        outLabel.setFont(font);
        directStatus.setForeground(errorColor);
        directStatus.setFont(font);
        reverseStatus.setForeground(errorColor);
        reverseStatus.setFont(font);

        // Create and style the content.
        FormPanel contentPanel = new FormPanel();
        contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPanel.append(outLabel, 2);
        contentPanel.append(directStatus);
        contentPanel.newRow();
        contentPanel.addRow("    Password:", passwordField);
        contentPanel.addRow("Server Host:", hostField);
        contentPanel.addRow("Port:", remotePortField, " >> ");
        contentPanel.append(connectButton);
        contentPanel.addSpace(8);
        contentPanel.append(inLabel, 2);
        contentPanel.append(reverseStatus);
        contentPanel.newRow();
        contentPanel.addRow("Local Port:", localPortField, " >> ");
        contentPanel.append(configureButton);

        // Add the content and the info panel.
        add(contentPanel, BorderLayout.CENTER);
        add(NetSupport.createInfoPanel(false), BorderLayout.SOUTH);
    }

    /**
     * Disconnects and frees resources used by the
     * active "reverse" connection server socket.
     */
    private void stopListening() {
        // Runs only when both a thread and a socket exist; otherwise there is nothing to stop.
        if ((listenThread != null) && (serverSocket != null)) {
            try {
                // Always set null before close to avoid error message.
                Thread thread = listenThread;
                // The listener thread is cleared first, so the exception raised by close() is seen
                // as a deliberate stop and not printed.
                listenThread = null;

                serverSocket.close();
                // Waits for the accept loop to exit before dropping the socket, so a following
                // startListening begins from a finished thread.
                thread.join();
                serverSocket = null;
            } catch (Exception ex) {
                Env.report(ex);
            }
        }
    }

    /**
     * Starts listening for an incoming connection on a
     * background thread, if the local port is valid.
     */
    private void startListening() {
        Integer port = localPortField.getValue();
        // An empty or invalid port field means no listener is started.
        if (port == null) {
            return;
        }

        listenThread = new Thread(() -> {
            try {

                // Bind the server socket.
                try {
                    serverSocket = NetSupport.openServerSocket(port);
                } catch (Exception ex) {
                    // A failed bind is reported, and the highlight is still cleared by the finally
                    // block.
                    Env.report(ex);
                }

                try {
                    setConfigureHighlight(true);
                    // Accepts connections one after another until stopListening clears the thread.
                    // Each connection opens its own viewer without a password.
                    while (listenThread != null) {
                        Socket socket = NetSupport.acceptSocket(serverSocket);
                        reverseStatus.setText("  -  Connecting...");
                        openSession(socket, null, reverseStatus);
                    }
                } catch (Exception ex) {
                    if (listenThread != null) {
                        System.out.println(ex);
                    }
                }
            } finally {
                // The highlight is removed however the loop ends.
                setConfigureHighlight(false);
            }
        });

        listenThread.start();
    }

    /**
     * Connects to the requested server on a
     * background thread, if the host and port
     * are valid.
     */
    private void connectOut() {

        // Validate the form input.
        String pass = passwordField.getValue();
        String host = hostField.getValue();
        Integer port = remotePortField.getValue();
        // Only host and port are required; the password may be null.
        if ((host == null) || (port == null)) {
            return;
        }
        passwordField.requestFocusInWindow();

        // The button stays disabled until the worker finishes, which prevents parallel attempts.
        connectButton.setEnabled(false);
        directStatus.setText("  -  Connecting...");

        // Create a socket for the server.
        new Thread(() -> {
            try {
                Socket socket = NetSupport.connectSocket(host, port);
                openSession(socket, pass, directStatus);
            } catch (Exception ex) {
                directStatus.setText("");
                Env.report(ex);
            } finally {
                connectButton.setEnabled(true);
                // The password field is emptied whether the connection succeeded or failed.
                passwordField.setText("");
            }
        }).start();
    }

    /**
     * Highlights the configure button if
     * we're currently waiting for requests.
     */
    private void setConfigureHighlight(boolean highlight) {
        configureButton.setForeground(highlight ? errorColor : normalColor);
    }

    /**
     * Creates a remote viewer window and frame for the
     * specified socket and authentication information.
     */
    private void openSession(Socket socket, String pass, HeaderLabel status) {
        // The viewer is created on the event thread, because callers run on background threads.
        EventQueue.invokeLater(() -> {
            new RemoteViewer(socket, pass, status);
        });
    }

}
