package app.remote;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollBar;

class PaneKeyListener extends KeyAdapter {

    final FileBrowserPanel pane;

    /**
     * The pane's table selection and scroll position are driven from here, so entries and table
     * rows must stay in step.
     */
    PaneKeyListener(FileBrowserPanel pane) {
        this.pane = pane;
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        switch (ev.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                // Enter opens the selected directory and consumes the key, so the table does not
                // also move the selection down a row.
                pane.enterSelectedDirectory();
                ev.consume();
                break;

            case KeyEvent.VK_END: {
                // Scroll to bottom.
                JScrollBar vertical = pane.scrollPane.getVerticalScrollBar();
                if (vertical != null) {
                    vertical.setValue(vertical.getMaximum());
                }
                // Selects the last entry: with 10 entries this selects row 9.
                int row = pane.entries.size() - 1;
                pane.table.setRowSelectionInterval(row, row);
                ev.consume();
                break;
            }

            case KeyEvent.VK_HOME:
                // Scroll to top.
                pane.table.setRowSelectionInterval(0, 0);
                pane.scrollPane.getViewport().setViewPosition(new Point(0, 0));
                ev.consume();
                break;
        }
    }

}
