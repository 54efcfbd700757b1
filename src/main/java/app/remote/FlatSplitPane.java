package app.remote;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane without a border; not vertical means side by side.
 */
final class FlatSplitPane extends JSplitPane {

    FlatSplitPane(boolean vertical, Component left, Component right) {
        super(vertical ? VERTICAL_SPLIT : HORIZONTAL_SPLIT, left, right);
        setBorder(null);
    }

}
