package app.remote;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The same renderer component paints every cell, so every property is set again on each call;
 * anything not reset would carry over from the previous cell.
 */
class FileCellRenderer extends DefaultTableCellRenderer {

    final FileBrowserPanel pane;

    FileCellRenderer(FileBrowserPanel pane) {
        this.pane = pane;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Set the text.
        setText((value == null) ? "" : (" " + value.toString() + " "));

        // Set the color.
        FileEntry entry = pane.entries.get(row);
        setForeground(entry.directory ? Color.blue : Color.black);

        // Set the alignment.
        if (column == 1) {
            // Only the size column is right-aligned, so the "K" values line up.
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        // Set the background.
        if (hasFocus) {
            setBackground(pane.darkSelectionColor);
            setForeground(Color.white);
        } else if (isSelected) {
            setBackground(pane.selectionColor);
        } else {
            setBackground(Color.white);
        }

        return this;
    }

}
