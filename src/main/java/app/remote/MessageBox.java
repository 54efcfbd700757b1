package app.remote;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message and question boxes.
 */
final class MessageBox {

    static final int WARNING = JOptionPane.WARNING_MESSAGE;
    static final int ERROR = JOptionPane.ERROR_MESSAGE;

    private MessageBox() {
    }

    /**
     * Asks a question; returns true for the yes button.
     */
    static boolean confirm(Component parent, String title, String text, String yes, String no, int type) {
        return JOptionPane.showOptionDialog(parent, text, title, JOptionPane.YES_NO_OPTION, type, null,
                new Object[]{yes, no}, yes) == 0;
    }

    static void show(Component parent, String title, String text, String button, int type) {
        JOptionPane.showOptionDialog(parent, text, title, JOptionPane.DEFAULT_OPTION, type, null,
                new Object[]{button}, button);
    }

}
