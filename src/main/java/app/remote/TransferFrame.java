package app.remote;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import lib.util.Env;

/**
 * Side-by-side local and remote browsers with send and receive controls. The controls are enabled
 * only while no copy is running. Only one copy runs at a time, because the controls are disabled
 * before each worker starts.
 */
public final class TransferFrame extends JFrame {

    /**
     * Copy buffer shared by send and receive. This holds only while one worker runs at a time.
     */
    private final byte[] buffer = new byte[8192];

    private WeakReference<JFrame> parentRef;
    private FileBrowserPanel localPane;
    private FileBrowserPanel remotePane;
    private LocalFileSource localSide;
    private RemoteFileSource remoteSide;

    private ActionButton refreshButton = new ActionButton(" Refresh ");
    private ActionButton cancelButton = new ActionButton(" Cancel ");
    private ActionButton sendButton = new ActionButton(" Send  >> ");
    private ActionButton receiveButton = new ActionButton("<< Receive");
    private JProgressBar progressBar = new JProgressBar();

    private long lastUpdate;
    private boolean proceed;
    boolean controlsEnabled;
    boolean closePending;

    public TransferFrame(JFrame owner, DataInputStream in, DataOutputStream out) {
        super(owner.getTitle() + " - File Transfer");

        // Closing is handled by the window listener.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        if (!Env.limitedWindowing) {
            setIconImages(AppIcons.load());
        }
        addWindowListener(new TransferWindowListener(this));

        parentRef = new WeakReference<>(owner);
        localSide = new LocalFileSource();
        remoteSide = new RemoteFileSource(this, in, out);
        localPane = new FileBrowserPanel("Local", localSide);
        remotePane = new FileBrowserPanel("Remote", remoteSide);

        bindButtons();
        buildLayout();
        // Controls start disabled until the frame is shown and reloaded.
        setControlsEnabled(false);
    }

    private void bindButtons() {
        refreshButton.addActionListener(ev -> {
            reloadPanes();
        });
        cancelButton.addActionListener(ev -> {
            cancelTransfer();
        });
        sendButton.addActionListener(ev -> {
            sendSelected();
        });
        receiveButton.addActionListener(ev -> {
            receiveSelected();
        });
    }

    /**
     * Clears the proceed flag, which the copy loops check after every chunk, then closes both
     * sides to unblock any pending read or write.
     */
    final void cancelTransfer() {
        setProceed(false);
        localSide.close();
        remoteSide.cancel();
    }

    public void refreshPanes() {
        localPane.resetView();
        remotePane.resetView();
    }

    /**
     * Controls stay disabled while both panes reload off the event thread. The finally block
     * enables them again even if a refresh throws.
     */
    public void reloadPanes() {
        setControlsEnabled(false);
        new Thread(() -> {
            try {
                localPane.refresh();
                remotePane.refresh();
            } finally {
                setControlsEnabled(true);
            }
        }).start();
    }

    private void buildLayout() {
        JPanel localRoot = new JPanel(new BorderLayout());
        JPanel remoteRoot = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.add(sendButton);
        buttonPanel.add(refreshButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(receiveButton);
        buttonPanel.add(new JLabel("  "));

        localRoot.add(localPane, BorderLayout.CENTER);
        remoteRoot.add(remotePane, BorderLayout.CENTER);

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(new PanelBorder());
        statusPanel.add(buttonPanel, BorderLayout.WEST);
        statusPanel.add(progressBar, BorderLayout.CENTER);

        FlatSplitPane splitPane = new FlatSplitPane(false, localRoot, remoteRoot);
        splitPane.setResizeWeight(0.5d);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        pack();
    }

    @Override
    public void setVisible(boolean show) {

        // Disables the controls on both show and hide; on show, a later reload is what enables
        // them again.
        setControlsEnabled(false); // Disable the controls first.
        JFrame owner = parentRef.get();
        if (show) {

            // Position frame exactly over owner's frame.
            setBounds(owner.getX(), owner.getY(), owner.getWidth(), owner.getHeight());
            if (!Env.limitedWindowing) {
                setExtendedState(owner.getExtendedState());
            }

            super.setVisible(true);
            owner.setVisible(false);
            synchronized (this) {
                // Clears any close left pending from an earlier session, so enabling the controls
                // does not hide the frame straight away.
                closePending = false;
            }

        } else {
            // Shows the owner before hiding this frame, so one of the two windows is always
            // visible.
            owner.setVisible(true);
            super.setVisible(false);
        }
    }

    /**
     * Stores the flag under the frame's lock, then updates the components on the event thread.
     * When the controls are enabled again, this is where a deferred close is completed.
     */
    public void setControlsEnabled(boolean controlsEnabled) {
        synchronized (this) {
            this.controlsEnabled = controlsEnabled;
        }
        EventQueue.invokeLater(() -> {
            localPane.setEnabled(controlsEnabled);
            remotePane.setEnabled(controlsEnabled);
            sendButton.setEnabled(controlsEnabled);
            receiveButton.setEnabled(controlsEnabled);
            refreshButton.setEnabled(controlsEnabled);
            synchronized (TransferFrame.this) {
                if (controlsEnabled && closePending) {
                    setVisible(false);
                }
            }
        });
    }

    private void sendSelected() {

        // Check if the remote host will be overriden.
        setControlsEnabled(false);
        FileEntry[] entries = localPane.getSelectedEntries();
        if (remotePane.containsAnyOf(entries)) {
            if (!MessageBox.confirm(this, "Warning",
                    "Some files will be overriden on the remote host.\nDo you want to continue?",
                    "Yes", "No", MessageBox.WARNING)) {
                setControlsEnabled(true);
                return;
            }
        }

        // The copy runs off the event thread. The finally block clears proceed and enables the
        // controls whether the copy ends, fails or is canceled.
        new Thread(() -> {
            try {
                setProceed(true);
                sendEntries(entries);
            } catch (IOException ex) {
                showError(ex);
            } finally {
                setProceed(false);
                setControlsEnabled(true);
            }
        }).start();
    }

    private void receiveSelected() {

        // Check if the local host will be overriden.
        setControlsEnabled(false);
        FileEntry[] entries = remotePane.getSelectedEntries();
        if (localPane.containsAnyOf(entries)) {
            if (!MessageBox.confirm(this, "Warning",
                    "Some files will be overriden on the local host.\nDo you want to continue?", "Yes", "No",
                    MessageBox.WARNING)) {
                setControlsEnabled(true);
                return;
            }
        }

        new Thread(() -> {
            try {
                setProceed(true);
                receiveEntries(entries);
            } catch (IOException ex) {
                showError(ex);
            } finally {
                setProceed(false);
                setControlsEnabled(true);
            }
        }).start();
    }

    private void sendEntries(FileEntry[] entries) throws IOException {
        for (FileEntry entry : entries) {
            // A cancel stops the remaining files before they are opened, as well as the current
            // file partway through.
            if (!isProceeding()) {
                break;
            }

            // Begin send.
            beginFile(entry, true);
            try (InputStream in = localSide.openInputStream(entry);
                    OutputStream out = remoteSide.openOutputStream(entry)) {

                // Copy until canceled or done.
                int count = 0, n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                    // The send progress counts up in bytes already written.
                    updateProgress(count);
                    if (!isProceeding()) {
                        break;
                    }
                }

                // Update remote pane if successful.
                if (isProceeding()) {
                    remotePane.addEntry(entry);
                }
            } finally {
                resetProgress();
            }
        }
    }

    private void receiveEntries(FileEntry[] entries) throws IOException {
        for (FileEntry entry : entries) {
            if (!isProceeding()) {
                break;
            }

            // Begin receive.
            beginFile(entry, false);
            // The receive progress counts down from the entry size. With a size of 10000, after
            // one 8192-byte read the bar shows 1808.
            int remaining = entry.size;
            try (InputStream in = remoteSide.openInputStream(entry);
                    OutputStream out = localSide.openOutputStream(entry)) {

                // Copy until canceled or done.
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    remaining -= n;
                    updateProgress(remaining);
                    if (!isProceeding()) {
                        break;
                    }
                }
            } finally {
                // Runs on cancel, on error and on success alike. Any bytes still missing mean the
                // partial local file is deleted and the pane is left unchanged.
                if (remaining > 0) {
                    // Canceled. Delete incomplete file.
                    FileCleanup.delete(new File(localSide.getPath(), entry.name));
                } else {
                    // Success. Update local pane.
                    localPane.addEntry(entry);
                }
                resetProgress();
            }
        }
    }

    private synchronized boolean isProceeding() {
        return proceed;
    }

    private synchronized void setProceed(boolean proceed) {
        this.proceed = proceed;
    }

    /**
     * Sets the bar range to the file size and labels it with the direction and name. The update is
     * queued to the event thread.
     */
    private void beginFile(FileEntry entry, boolean sending) {
        EventQueue.invokeLater(() -> {
            progressBar.setMinimum(0);
            progressBar.setMaximum(entry.size);
            progressBar.setStringPainted(true);
            progressBar.setString((sending ? ">>  " : "<<  ") + entry.name);
            lastUpdate = System.currentTimeMillis();
        });
    }

    public void setTotalSize(int size) {
        EventQueue.invokeLater(() -> {
            progressBar.setMinimum(0);
            progressBar.setMaximum(size);
            lastUpdate = System.currentTimeMillis();
        });
    }

    public void updateProgress(int value) {
        long millis = System.currentTimeMillis();
        // Posts at most about one progress update per 300 ms, so large files do not flood the
        // event queue.
        if (millis - lastUpdate > 300) {
            EventQueue.invokeLater(() -> {
                progressBar.setValue(value);
                lastUpdate = System.currentTimeMillis();
            });
        }
    }

    public void resetProgress() {
        EventQueue.invokeLater(() -> {
            progressBar.setValue(0);
            progressBar.setString(null);
            progressBar.setStringPainted(false);
        });
    }

    private void showError(Exception ex) {
        EventQueue.invokeLater(() -> {
            String text = ex.getMessage();
            // Some exceptions carry no message, so the exception's own text is shown instead.
            if (text == null) {
                text = ex.toString();
            }
            MessageBox.show(this, "ERROR", text, "Accept", MessageBox.ERROR);
        });
    }

}
