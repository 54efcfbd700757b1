package app.remote;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog opened over its owner frame.
 */
class ModalDialog extends JDialog {

    ModalDialog(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Centres the dialog on its owner and shows it; a modal one returns when it is closed.
     */
    public void open() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void close() {
        setVisible(false);
    }

}
