package app.remote;

import javax.swing.JTabbedPane;

/**
 * The tabs of the combined window.
 */
final class CustomTabbedPane extends JTabbedPane {
}
