package app.remote;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import lib.util.Env;

/**
 * The files of one side of a transfer, in its current directory.
 */
abstract class FileSource {

    /**
     * The current directory.
     */
    volatile String path;

    /**
     * The stream now open, which close() closes.
     */
    private volatile Closeable stream;

    abstract List<FileEntry> list() throws IOException;

    abstract InputStream openInputStream(FileEntry entry) throws IOException;

    abstract OutputStream openOutputStream(FileEntry entry) throws IOException;

    String getPath() {
        return path;
    }

    /**
     * Moves into the named directory; ".." goes up, and stays at the top.
     */
    void enter(String name) {
        File dir = new File(path);
        if (!name.equals("..")) {
            path = new File(dir, name).getPath();
        } else if (dir.getParent() != null) {
            path = dir.getParent();
        }
    }

    /**
     * Returns the path of the named entry in the current directory.
     */
    String child(String name) {
        return new File(path, name).getPath();
    }

    /**
     * Remembers the stream as the one now open.
     */
    <T extends Closeable> T opened(T stream) {
        this.stream = stream;
        return stream;
    }

    /**
     * Closes the stream now open, which stops a transfer that is using it.
     */
    void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
            Env.report(ex);
        }
    }

}
