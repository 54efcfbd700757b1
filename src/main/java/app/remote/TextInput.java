package app.remote;

import javax.swing.JTextField;

/**
 * Text field whose value is its trimmed text.
 */
final class TextInput extends JTextField {

    TextInput(int columns) {
        super(columns);
    }

    /**
     * Returns the trimmed text, or null when it is empty.
     */
    String getValue() {
        String text = getText().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * Shows the value as it is; null empties the field.
     */
    void setValue(Object value) {
        setText((value == null) ? "" : value.toString());
    }

}
