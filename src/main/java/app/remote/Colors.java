package app.remote;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The program's own colours, kept in the UIManager.
 */
final class Colors {

    static final String SELECTION = "RemoteSupport.selection";
    static final String DARK_SELECTION = "RemoteSupport.darkSelection";

    private Colors() {
    }

    /**
     * Puts the colours into the UIManager; later calls do nothing.
     */
    static synchronized void initialize() {
        if (UIManager.getColor(SELECTION) == null) {
            UIManager.put(SELECTION, new Color(0xc8, 0xdc, 0xff));
            UIManager.put(DARK_SELECTION, new Color(0x30, 0x5c, 0xb8));
        }
    }

}
