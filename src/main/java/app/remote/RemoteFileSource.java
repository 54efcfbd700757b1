package app.remote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the server, through its file requests, one chunk a request. Every request holds
 * the output stream's lock, which the viewer's requests share.
 */
final class RemoteFileSource extends FileSource {

    private final TransferFrame frame;
    private final DataInputStream in;
    private final DataOutputStream out;

    RemoteFileSource(TransferFrame frame, DataInputStream in, DataOutputStream out) {
        this.frame = frame;
        this.in = in;
        this.out = out;
        // Empty until the first listing: the server's home.
        path = "";
    }

    @Override
    List<FileEntry> list() throws IOException {
        synchronized (out) {
            out.writeByte(NetSupport.LIST);
            out.writeUTF(path);
            readAnswer();
            path = in.readUTF();
            int count = in.readInt();
            frame.setTotalSize(count);
            List<FileEntry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                entries.add(new FileEntry(in.readUTF(), in.readBoolean(), in.readInt(), in.readLong()));
                frame.updateProgress(i);
            }
            frame.resetProgress();
            return entries;
        }
    }

    @Override
    InputStream openInputStream(FileEntry entry) {
        String file = child(entry.name);
        return opened(new InputStream() {

            private long offset;
            private volatile boolean closed;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return (read(one, 0, 1) == -1) ? -1 : (one[0] & 0xff);
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                checkOpen(closed);
                synchronized (out) {
                    writeChunkRequest(NetSupport.READ, file, offset, len);
                    readAnswer();
                    int n = in.readInt();
                    if (n > 0) {
                        in.readFully(b, off, n);
                        offset += n;
                    }
                    return n;
                }
            }

            @Override
            public void close() {
                closed = true;
            }

        });
    }

    /**
     * Opens the remote file for writing; it is created or emptied at once.
     */
    @Override
    OutputStream openOutputStream(FileEntry entry) throws IOException {
        String file = child(entry.name);
        OutputStream stream = new OutputStream() {

            private long offset;
            private volatile boolean closed;

            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                checkOpen(closed);
                synchronized (out) {
                    writeChunkRequest(NetSupport.WRITE, file, offset, len);
                    out.write(b, off, len);
                    readAnswer();
                }
                offset += len;
            }

            @Override
            public void close() {
                closed = true;
            }

        };
        stream.write(new byte[0]);
        return opened(stream);
    }

    /**
     * Stops the transfer now running.
     */
    void cancel() {
        close();
    }

    /**
     * Writes the start of a read or write request; the caller holds the lock.
     */
    private void writeChunkRequest(int code, String file, long offset, int length) throws IOException {
        out.writeByte(code);
        out.writeUTF(file);
        out.writeLong(offset);
        out.writeInt(length);
    }

    /**
     * Sends the request and reads the error text that starts its answer.
     */
    private void readAnswer() throws IOException {
        out.flush();
        String error = in.readUTF();
        if (!error.isEmpty()) {
            throw new IOException(error);
        }
    }

    private static void checkOpen(boolean closed) throws IOException {
        if (closed) {
            throw new IOException("Transfer canceled");
        }
    }

}
