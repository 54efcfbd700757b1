package app.remote;

import javax.swing.JPasswordField;

/**
 * Password field.
 */
final class PasswordInput extends JPasswordField {

    PasswordInput(int columns) {
        super(columns);
    }

    /**
     * Returns the password typed, or null when the field is empty.
     */
    String getValue() {
        String text = new String(getPassword());
        return text.isEmpty() ? null : text;
    }

    /**
     * Sets the password; null empties the field.
     */
    void setValue(String value) {
        setText(value);
    }

}
