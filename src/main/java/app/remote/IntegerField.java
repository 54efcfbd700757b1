package app.remote;

import javax.swing.JTextField;

/**
 * Text field for a whole number.
 */
final class IntegerField extends JTextField {

    IntegerField(int columns) {
        super(columns);
    }

    /**
     * Returns the number typed, or null when the field is empty or holds no number.
     */
    Integer getValue() {
        try {
            return Integer.valueOf(getText().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Shows the number; null empties the field.
     */
    void setValue(Integer value) {
        setText((value == null) ? "" : value.toString());
    }

}
