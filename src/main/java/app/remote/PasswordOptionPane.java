package app.remote;

/**
 * Maps the dialog's buttons to its actions.
 */
class PasswordOptionPane extends ButtonBar {

    final ServerPanel owner;
    final PasswordDialog dialog;

    PasswordOptionPane(PasswordDialog dialog, String[] options, ServerPanel owner) {
        super(options);
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onButton(int index) {
        // Indexes follow the options array order, Accept then Cancel. Any other index is a
        // programming error.
        switch (index) {
            case 0:
                dialog.onAccept();
                break;
            case 1:
                dialog.onCancel();
                break;
            default:
                throw new AssertionError();
        }
    }

}
