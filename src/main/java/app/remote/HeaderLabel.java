package app.remote;

import java.awt.EventQueue;

import javax.swing.JLabel;

/**
 * Status label. Worker threads set its text, so the text is set on the event thread.
 */
final class HeaderLabel extends JLabel {

    @Override
    public void setText(String text) {
        if (EventQueue.isDispatchThread()) {
            super.setText(text);
        } else {
            EventQueue.invokeLater(() -> super.setText(text));
        }
    }

}
