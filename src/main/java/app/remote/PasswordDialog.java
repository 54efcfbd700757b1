package app.remote;

import java.awt.BorderLayout;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.border.EmptyBorder;

import lib.util.Env;
import lib.util.PasswordHash;

/**
 * Modal dialog that sets or clears the server password stored by ListenerService.
 */
class PasswordDialog extends ModalDialog {

    private PasswordInput passwordField = new PasswordInput(30);
    final ServerPanel owner;

    PasswordDialog(ServerPanel owner) {
        super(owner.getOwnerFrame(), "Change Password", true);
        this.owner = owner;

        // Create/Style the content and buttons.
        FormPanel contentPanel = new FormPanel();
        contentPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
        contentPanel.addLine("Server Password:");
        contentPanel.addLine(passwordField);
        ButtonBar buttonPanel = new PasswordOptionPane(this, new String[]{"Accept", "Cancel"}, owner);
        buttonPanel.setBorder(new EmptyBorder(0, 6, 6, 6));

        // Add components to the dialog.
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    @Override
    public void open() {
        // Clears the field on every opening, so text typed earlier never reappears.
        passwordField.setValue(null);
        passwordField.requestFocusInWindow();
        super.open();
    }

    final void onAccept() {
        String pass = passwordField.getValue();
        // An empty entry removes the password instead of storing the hash of an empty string.
        if ((pass == null) || (pass.length() == 0)) {
            clearPassword();
        } else {
            savePassword(pass);
        }
        // The typed text is cleared as soon as it has been used.
        passwordField.setValue(null);
        owner.onPasswordLoaded();
        close();
    }

    final void onCancel() {
        close();
    }

    /**
     * Deletes the server password file.
     */
    private void clearPassword() {
        // The in-memory hash is cleared only if the file was actually deleted.
        if (FileCleanup.delete(ListenerService.passwordFile)) {
            owner.passwordHash = null;
        }
    }

    /**
     * Stores a hashed server password on a file.
     */
    private void savePassword(String password) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(ListenerService.passwordFile))) {
            // Only the computed hash is written, never the password text. The in-memory hash is
            // updated after the write succeeds.
            byte[] hash = PasswordHash.compute(password);
            out.write(hash);
            owner.passwordHash = hash;
        } catch (IOException ex) {
            Env.report(ex);
        }
    }

}
