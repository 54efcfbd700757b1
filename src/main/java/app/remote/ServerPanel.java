package app.remote;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import lib.util.Env;

/**
 * UI panel that provides the incoming connection service.
 */
public final class ServerPanel extends ListenerService {

    /**
     * Shared by the status labels and the Configure Port highlight.
     */
    private static final Color errorColor = new Color(0xe0, 0x00, 0x00);

    private JPanel rootPanel = new JPanel(new BorderLayout());
    private IntegerField localPortField = new IntegerField(5);
    private IntegerField remotePortField = new IntegerField(5);
    private TextInput hostField = new TextInput(30);
    private ActionButton configureButton = new ActionButton("Configure Port", true);
    private ActionButton connectButton = new ActionButton("Connect", true);
    private HeaderLabel localStatus = new HeaderLabel();
    private HeaderLabel remoteStatus = new HeaderLabel();
    private TextInput passwordField = new TextInput(5);
    private ActionButton changePasswordButton = new ActionButton("Change Password");
    private PasswordDialog passwordDialog;
    private Color normalColor;

    /**
     * Launches a standalone server panel and frame.
     */
    public static void launch(String... args) {
        EventQueue.invokeLater(() -> {

            Colors.initialize();
            Integer port = null;
            String host = null;

            // Parse command line arguments, if any.
            if (args.length == 1) {
                port = Integer.valueOf(args[0]);
            } else if (args.length == 2) {
                host = args[0];
                port = Integer.valueOf(args[1]);
            } else if (args.length != 0) {
                // Reject invalid args.
                throw new IllegalArgumentException();
            }

            new AppFrame("Server", new ServerPanel(host, port).rootPanel);
        });
    }

    /**
     * Creates a new server panel with no pre-defined
     * listen or connection data or remote host name.
     */
    public ServerPanel() {
        this(null, null);
    }

    /**
     * Creates a new server panel with the specified
     * incoming connection and/or reverse host and/or
     * port pre-filled.
     */
    public ServerPanel(String host, Integer port) {

        bindListeners();
        startSession(host, port);
        buildLayout();

        // If a connect host is set, disable all the controls.
        if (host != null) {
            disableFields();
        }
    }

    /**
     * Returns the root panel.
     */
    public JPanel getPanel() {
        return rootPanel;
    }

    /**
     * Returns the frame that contains the root
     * panel, or null if it is not in a window.
     */
    final JFrame getOwnerFrame() {
        // Returns null until the root panel has been added to a window.
        return (JFrame) SwingUtilities.windowForComponent(rootPanel);
    }

    private void bindListeners() {
        normalColor = configureButton.getForeground();

        // Disable password field and setup button action.
        passwordField.setEnabled(false);
        changePasswordButton.addActionListener(ev -> openPasswordDialog());
        configureButton.addActionListener(ev -> {
            // Clears the highlight, then restarts listening on the port now entered.
            setListening(false);
            stopListening();
            startListening();
        });
        connectButton.addActionListener(ev -> connect(false));
    }

    private void buildLayout() {
        JLabel inLabel = new JLabel("Reverse Connection");
        JLabel outLabel = new JLabel("Direct Connection");
        Font font = inLabel.getFont().deriveFont(Font.BOLD);
        inLabel.setFont(font);
        outLabel.setFont(font);
        localStatus.setForeground(errorColor);
        localStatus.setFont(font);
        remoteStatus.setForeground(errorColor);
        remoteStatus.setFont(font);

        // Create and style the content.
        FormPanel contentPanel = new FormPanel();
        contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPanel.append(outLabel, 2);
        contentPanel.append(localStatus);
        contentPanel.newRow();
        contentPanel.addRow("    Password:", passwordField, "");
        contentPanel.append(changePasswordButton);
        contentPanel.addRow("Local Port:", localPortField, "");
        contentPanel.append(configureButton);
        contentPanel.addSpace(8);
        contentPanel.append(inLabel, 2);
        contentPanel.append(remoteStatus);
        contentPanel.newRow();
        contentPanel.addRow("Client Host:", hostField);
        contentPanel.addRow("Port:", remotePortField, " >> ");
        contentPanel.append(connectButton);

        rootPanel.add(contentPanel, BorderLayout.CENTER);
        rootPanel.add(NetSupport.createInfoPanel(true), BorderLayout.SOUTH);
    }

    private void disableFields() {
        JComponent[] components = {
            localPortField, hostField, remotePortField,
            changePasswordButton, configureButton, connectButton
        };
        for (JComponent c : components) {
            c.setEnabled(false);
        }
    }

    /**
     * Opens the password modification dialog.
     */
    private void openPasswordDialog() {
        // The dialog is created once and reused for later openings.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }
        passwordDialog.open();
        // Refreshes the Yes/No indicator after open returns. onAccept also refreshes it.
        onPasswordLoaded();
    }

    @Override
    protected void setListenPort(Integer port) {
        localPortField.setValue(port);
    }

    @Override
    protected Integer getListenPort() {
        return localPortField.getValue();
    }

    @Override
    protected void setHost(String host) {
        hostField.setText(host);
    }

    @Override
    protected String getHost() {
        // Returns the raw text; unlike the port getters, there is no conversion.
        return hostField.getText();
    }

    @Override
    protected void setConnectPort(Integer port) {
        remotePortField.setValue(port);
    }

    @Override
    protected Integer getConnectPort() {
        return remotePortField.getValue();
    }

    @Override
    protected void setListening(boolean value) {
        configureButton.setForeground(value ? errorColor : normalColor);
    }

    @Override
    protected void showLocalStatus(String val) {
        localStatus.setText(val);
    }

    @Override
    protected void showRemoteStatus(String val) {
        remoteStatus.setText(val);
    }

    @Override
    protected void setConnectEnabled(boolean value) {
        connectButton.setEnabled(value);
    }

    /**
     * Called when a connection closes; moves the
     * server window to the bottom right corner.
     */
    @Override
    protected void onConnectionClosed() {
        // May be called off the event thread, so the work is queued onto it.
        EventQueue.invokeLater(() -> {

            // Reset the robot screen.
            RobotScreen.reset();

            // Move and always focus the server window.
            JFrame owner = getOwnerFrame();
            if (owner != null) {
                positionFrame(owner);
            }
        });
    }

    /**
     * Positions the frame at the bottom right corner
     * of its screen and sets it always on top.
     */
    private void positionFrame(JFrame frame) {

        GraphicsConfiguration config = frame.getGraphicsConfiguration();
        Rectangle screen = config.getBounds();
        Rectangle bounds = frame.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        frame.setBounds(
                screen.x + screen.width - bounds.width - insets.right,
                screen.y + screen.height - bounds.height - insets.bottom,
                bounds.width,
                bounds.height
        );

        // Keep the window on top.
        frame.setAlwaysOnTop(true);

        // Iconify where the environment asks for it.
        if (Env.iconifyWhenOnTop) {
            // Iconifying happens after the frame is moved, so restoring it brings it back to that
            // corner.
            frame.setExtendedState(JFrame.ICONIFIED);
        }
    }

    @Override
    protected void onPasswordLoaded() {
        // No stored hash shows a yellow "No!" and moves focus to Change Password. A stored hash
        // shows a green "Yes".
        if (passwordHash == null) {
            passwordField.setBackground(new Color(0xff, 0xff, 0x80));
            passwordField.setValue(" No!");
            changePasswordButton.requestFocusInWindow();
        } else {
            passwordField.setBackground(new Color(0xc0, 0xff, 0xc0));
            passwordField.setValue(" Yes");
        }
    }

}
