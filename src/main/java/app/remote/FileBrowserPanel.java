package app.remote;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import lib.util.Env;

/**
 * One side of the transfer window: its title and directory above a table of its entries. The
 * entries change only on the event thread.
 */
final class FileBrowserPanel extends JPanel {

    final List<FileEntry> entries = new ArrayList<>();
    final Color selectionColor = UIManager.getColor(Colors.SELECTION);
    final Color darkSelectionColor = UIManager.getColor(Colors.DARK_SELECTION);
    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    final JTable table;
    final JScrollPane scrollPane;

    private final FileSource source;
    private final FileTableModel model = new FileTableModel(this);
    private final JLabel pathLabel = new JLabel(" ");

    FileBrowserPanel(String title, FileSource source) {
        super(new BorderLayout());
        this.source = source;

        table = new JTable(model);
        table.setShowGrid(false);
        table.setDefaultRenderer(Object.class, new FileCellRenderer(this));
        table.addKeyListener(new PaneKeyListener(this));
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    enterSelectedDirectory();
                }
            }
        });
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setBackground(Color.white);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel header = new JPanel(new GridLayout(2, 1));
        header.add(titleLabel);
        header.add(pathLabel);
        add(header, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Lists the current directory off the event thread and shows it on it: ".." first, then the
     * directories, then the files, by name.
     */
    void refresh() {
        List<FileEntry> list = new ArrayList<>();
        list.add(new FileEntry("..", true, 0, 0));
        try {
            List<FileEntry> found = source.list();
            found.sort(Comparator.comparing((FileEntry entry) -> !entry.directory).thenComparing(entry -> entry.name));
            list.addAll(found);
        } catch (IOException ex) {
            Env.report(ex);
        }
        String path = source.getPath();
        EventQueue.invokeLater(() -> {
            entries.clear();
            entries.addAll(list);
            model.fireTableDataChanged();
            pathLabel.setText(path);
            resetView();
        });
    }

    /**
     * Clears the selection and scrolls to the top.
     */
    void resetView() {
        table.clearSelection();
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }

    /**
     * Opens the selected directory and lists it, off the event thread.
     */
    void enterSelectedDirectory() {
        int row = table.getSelectedRow();
        if ((row < 0) || !entries.get(row).directory) {
            return;
        }
        String name = entries.get(row).name;
        new Thread(() -> {
            source.enter(name);
            refresh();
        }).start();
    }

    /**
     * Returns the selected files; directories are left out.
     */
    FileEntry[] getSelectedEntries() {
        return Arrays.stream(table.getSelectedRows()).mapToObj(entries::get)
                .filter(entry -> !entry.directory).toArray(FileEntry[]::new);
    }

    boolean containsAnyOf(FileEntry[] others) {
        return Arrays.stream(others).anyMatch(other -> indexOf(other.name) >= 0);
    }

    /**
     * Adds the entry, or replaces the one of the same name, on the event thread.
     */
    void addEntry(FileEntry entry) {
        EventQueue.invokeLater(() -> {
            int index = indexOf(entry.name);
            if (index >= 0) {
                entries.set(index, entry);
            } else {
                entries.add(entry);
            }
            model.fireTableDataChanged();
        });
    }

    private int indexOf(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
    }

}
