package app.remote;

import java.io.File;

/**
 * Removes files that are no longer wanted.
 */
final class FileCleanup {

    private FileCleanup() {
    }

    /**
     * Returns true when the file was deleted.
     */
    static boolean delete(File file) {
        return file.delete();
    }

}
