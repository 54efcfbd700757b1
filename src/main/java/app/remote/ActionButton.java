package app.remote;

import java.awt.Font;

import javax.swing.JButton;

/**
 * Button; a main action has bold text.
 */
final class ActionButton extends JButton {

    ActionButton(String text) {
        this(text, false);
    }

    ActionButton(String text, boolean main) {
        super(text);
        if (main) {
            setFont(getFont().deriveFont(Font.BOLD));
        }
    }

}
