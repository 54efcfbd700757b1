package app.remote;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that lays out its components in rows of a grid.
 */
class FormPanel extends JPanel {

    private int row;
    private int column;
    private Component last;

    FormPanel() {
        super(new GridBagLayout());
    }

    /**
     * Adds a component to the current row, one column wide.
     */
    void append(Component c) {
        append(c, 1);
    }

    /**
     * Adds a component to the current row, over span columns (0 for the rest of the row).
     */
    void append(Component c, int span) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = span;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        add(c, constraints);
        column += span;
        last = c;
    }

    /**
     * Ends the row. Its last component takes the rest of the row, so a text that grows later,
     * such as a status, does not widen its column.
     */
    void newRow() {
        if (last != null) {
            GridBagLayout layout = (GridBagLayout) getLayout();
            GridBagConstraints constraints = layout.getConstraints(last);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            layout.setConstraints(last, constraints);
            last = null;
        }
        row++;
        column = 0;
    }

    /**
     * Adds a labelled field on a new row; the field takes the rest of the row.
     */
    void addRow(String label, Component field) {
        addRow(label, field, null);
    }

    /**
     * Adds a labelled field and a suffix text on a new row, each one column wide, so a following
     * append lands on the same row.
     */
    void addRow(String label, Component field, String suffix) {
        if (column > 0) {
            newRow();
        }
        append(new JLabel(label));
        if (suffix == null) {
            append(field, GridBagConstraints.REMAINDER);
        } else {
            append(field);
            append(new JLabel(suffix));
        }
    }

    /**
     * Adds an empty row of the given height.
     */
    void addSpace(int height) {
        addLine(Box.createVerticalStrut(height));
    }

    /**
     * Adds a text or a component as a row of its own.
     */
    void addLine(Object item) {
        if (column > 0) {
            newRow();
        }
        append((item instanceof Component) ? (Component) item : new JLabel(item.toString()),
                GridBagConstraints.REMAINDER);
        newRow();
    }

}
