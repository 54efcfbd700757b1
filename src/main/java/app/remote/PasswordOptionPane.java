package app.remote;

/**
 * Maps the dialog's buttons to its actions.
 */
class PasswordOptionPane extends ButtonBar {

    final ServerPanel owner;
    final PasswordDialog dialog;

    /**
     * The first argument is the dialog and the third is the server panel.
     */
    PasswordOptionPane(PasswordDialog owner, String[] options, ServerPanel owner2) {
        super(options);
        this.dialog = owner;
        this.owner = owner2;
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
