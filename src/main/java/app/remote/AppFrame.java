package app.remote;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import lib.util.Env;

/**
 * Contains the main window for the remote control program.
 */
public final class AppFrame extends JFrame {

    /**
     * Opens the tabbed window with both the client and the server panel.
     */
    public static void launch(String... args) {
        SwingUtilities.invokeLater(() -> {
            Colors.initialize();
            new AppFrame(new ConnectPanel(), new ServerPanel().getPanel());
        });
    }

    private AppFrame(JComponent connectPanel, JComponent serverPanel) {
        // Opens a frame around a panel, with its icons and error stream set up, and shows it.
        super("Acme Support - v10");

        configureWindow();

        // Add the tab panel.
        CustomTabbedPane tabs = new CustomTabbedPane();
        tabs.addTab("  Client  ", connectPanel);
        tabs.addTab("  Server  ", serverPanel);
        getContentPane().add(tabs);

        showWindow();
    }

    /**
     * Constructs a frame around a custom panel.
     */
    public AppFrame(String title, JPanel panel) {
        // The frame title includes the given title, for example "Client" or "Server".
        super("Acme Support-" + title + " - v" + 10);

        configureWindow();

        // Add the custom panel.
        getContentPane().add(panel);

        showWindow();
    }

    private void configureWindow() {
        if (!Env.limitedWindowing) {
            setIconImages(AppIcons.load());
        }

        // Show unexpected application errors.
        System.setErr(new ErrorStream(this));
        // Closing any of these frames exits the whole process.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setResizable(false);
    }

    /**
     * Sizes the frame to its content, then centers it on screen.
     */
    private void showWindow() {
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

}
