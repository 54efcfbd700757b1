/*
 * Exercises the file-transfer GUI end to end on top of the temporary folder from GuiTest. The
 * first test shows a local FileBrowserPanel in a frame and checks listing order, the size column,
 * which rows count as selected, End/Home navigation and moving to the parent folder. The second
 * starts a server and a client on a free port, logs in, opens the transfer window from the viewer,
 * and then sends and receives files and compares their bytes. It ends by closing the window during
 * a large receive. The helpers find rows by name and create repeatable file contents.
 */
package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.table.TableModel;

import org.junit.Test;

import lib.util.PasswordHash;

public class TransferTest extends GuiTest {

    /**
     * Scans pane.entries in order and returns the first index whose name matches, or -1. Callers
     * use this index directly as the table row index.
     */
    private static int row(FileBrowserPanel pane, String name) {
        for (int i = 0; i < pane.entries.size(); i++) {
            if (pane.entries.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits until the name is listed, because a listing may still be loading. The selection is
     * then made on the event thread.
     */
    private static void select(FileBrowserPanel pane, String name) throws Exception {
        waitFor(name + " listed", () -> row(pane, name) >= 0);
        onEdt(() -> {
            pane.table.setRowSelectionInterval(row(pane, name), row(pane, name));
            return null;
        });
    }

    /**
     * Seeding Random with the size means a given size always produces the same bytes. The returned
     * array is kept as the expected content for later comparisons.
     */
    private static byte[] write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    @Test
    public void listingPutsDirectoriesFirstAndGoesUp() throws Exception {
        File home = temp.getRoot();
        new File(home, "b").mkdir();
        // At 1536 bytes, the size column is expected to read "1 K" (see the assertion below).
        write(new File(home, "a.txt"), 1536);
        FileBrowserPanel pane = onEdt(() -> {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(new FileBrowserPanel("Local", new LocalFileSource()));
            frame.pack();
            frame.setVisible(true);
            return (FileBrowserPanel) frame.getContentPane().getComponent(0);
        });
        pane.refresh();
        waitFor("the listing", () -> row(pane, "a.txt") >= 0);
        TableModel model = pane.table.getModel();
        // Row 0 is the ".." parent entry, and its column 2 holds null.
        assertEquals("..", model.getValueAt(0, 0));
        assertNull(model.getValueAt(0, 2));
        assertTrue(row(pane, "b") < row(pane, "a.txt"));
        assertNull(model.getValueAt(row(pane, "b"), 1));
        assertEquals("1 K", model.getValueAt(row(pane, "a.txt"), 1));

        // Only files are sent or received; End and Home move the selection.
        onEdt(() -> {
            // Selecting all rows selects "..", "b" and "a.txt", but getSelectedEntries is expected
            // to return only the file.
            pane.table.selectAll();
            return null;
        });
        assertEquals("a.txt", onEdt(() -> pane.getSelectedEntries()[0].name));
        assertEquals(1, onEdt(() -> pane.getSelectedEntries().length).intValue());
        for (int key : new int[]{KeyEvent.VK_END, KeyEvent.VK_HOME}) {
            send(pane.table, new KeyEvent(pane.table, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
            // End should leave only the last row selected and Home only row 0.
            int expected = (key == KeyEvent.VK_END) ? pane.entries.size() - 1 : 0;
            waitFor("the selection to move", () -> pane.table.getSelectedRow() == expected
                    && pane.table.getSelectedRowCount() == 1);
        }

        select(pane, "..");
        onEdt(() -> {
            pane.enterSelectedDirectory();
            return null;
        });
        // The parent's listing contains the temporary root itself, so its name appearing shows
        // that the panel moved up.
        waitFor("the parent listing", () -> row(pane, home.getName()) >= 0);
    }

    @Test
    public void sendReceiveAndCloseWhileBusy() throws Exception {
        File home = temp.getRoot();
        File remoteDir = new File(home, "remote");
        remoteDir.mkdir();
        byte[] sent = write(new File(home, "a.bin"), 20000);
        byte[] received = write(new File(remoteDir, "b.bin"), 30000);
        try (RandomAccessFile big = new RandomAccessFile(new File(remoteDir, "big.bin"), "rw")) {
            // Setting the length without writing data makes the file 1.5 GB, so the receive is
            // still running when the window is closed.
            big.setLength(1500000000);
        }

        // Stores the hash of "pw" as the server's password, so the password typed below is
        // accepted.
        Files.write(ListenerService.passwordFile.toPath(), PasswordHash.compute("pw"));
        int port = freePort();
        openServer(null, port);
        ConnectPanel client = openClient("localhost", String.valueOf(port));
        onEdt(() -> {
            ((PasswordInput) field(client, "passwordField")).setText("pw");
            ((ActionButton) field(client, "connectButton")).doClick();
            return null;
        });
        RemoteViewer viewer = window(RemoteViewer.class);
        click(viewer, "File Transfer");
        TransferFrame frame = window(TransferFrame.class);
        FileBrowserPanel local = field(frame, "localPane");
        FileBrowserPanel remote = field(frame, "remotePane");

        // Enter opens the remote directory.
        select(remote, "remote");
        send(remote.table, new KeyEvent(remote.table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        // Also waits for controlsEnabled, so the next Send starts only after the directory change
        // has finished.
        waitFor("the remote directory", () -> row(remote, "b.bin") >= 0 && frame.controlsEnabled);

        select(local, "a.bin");
        click(frame, "Send");
        waitFor("the send", () -> row(remote, "a.bin") >= 0 && frame.controlsEnabled);
        assertArrayEquals(sent, Files.readAllBytes(new File(remoteDir, "a.bin").toPath()));

        select(remote, "b.bin");
        click(frame, "<< Receive");
        waitFor("the receive", () -> row(local, "b.bin") >= 0 && frame.controlsEnabled);
        assertArrayEquals(received, Files.readAllBytes(new File(home, "b.bin").toPath()));

        // Closing the window while busy cancels, deletes the partial file and shows the viewer.
        File partial = new File(home, "big.bin");
        select(remote, "big.bin");
        click(frame, "<< Receive");
        // A non-zero local length shows that the receive has started writing before the close
        // event is sent.
        waitFor("the receive to start", () -> partial.length() > 0);
        send(frame, new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        waitFor("the window to hide", () -> !frame.isShowing() && viewer.isShowing());
        assertFalse(partial.exists());
        // After the cancel, the local listing no longer contains the partial file.
        assertTrue(row(local, "big.bin") < 0);
    }

}
