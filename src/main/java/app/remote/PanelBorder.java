package app.remote;

import java.awt.Color;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Border of a status bar: a line above and some space inside.
 */
final class PanelBorder extends CompoundBorder {

    PanelBorder() {
        super(new MatteBorder(1, 0, 0, 0, Color.gray), new EmptyBorder(4, 4, 4, 4));
    }

}
