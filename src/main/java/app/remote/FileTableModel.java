package app.remote;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Exposes the pane's entries list as three columns; row indexes map directly onto list indexes.
 */
class FileTableModel extends AbstractTableModel {

    final FileBrowserPanel pane;

    FileTableModel(FileBrowserPanel pane) {
        this.pane = pane;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Returns an empty cell for a row past the end of the list, so the table can ask for rows
        // beyond a list that is shorter.
        if (row >= pane.entries.size()) {
            return null;
        }
        FileEntry entry = pane.entries.get(row);
        switch (column) {
            case 0: // Name
                return entry.name;

            case 1: // Size
                // Directories show no size. Files show whole kilobytes rounded down: 1536 bytes
                // gives "1 K", and anything under 1024 bytes gives "0 K".
                return entry.directory ? null : (entry.size / 1024) + " K";

            case 2: // Date
                // Locks the pane's shared date formatter so formatting does not interleave with
                // other code that holds the same lock.
                synchronized (pane.dateFormat) {
                    return (entry.lastModified == 0) ? null : pane.dateFormat.format(new Date(entry.lastModified));
                }

            default:
                return "?";
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Name";
            case 1:
                return "Size";
            case 2:
                return "Date";
            default:
                return "?";
        }
    }

    @Override
    public int getRowCount() {
        return pane.entries.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

}
