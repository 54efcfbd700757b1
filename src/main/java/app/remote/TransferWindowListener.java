package app.remote;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Turns a window close into either an immediate hide or a cancel with a deferred hide.
 */
class TransferWindowListener extends WindowAdapter {

    final TransferFrame frame;

    TransferWindowListener(TransferFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent ev) {
        // Holds the frame's lock, the same lock setControlsEnabled checks, so closePending cannot
        // be set between that check and the hide.
        synchronized (frame) {
            if (frame.controlsEnabled) {
                // Controls enabled: hide the frame right away.
                frame.setVisible(false);
            } else {
                // Busy: cancel and hide once the controls are enabled again.
                frame.closePending = true;
                // The frame hides later, when the worker's finally block enables the controls
                // again.
                frame.cancelTransfer();
            }
        }
    }

}
