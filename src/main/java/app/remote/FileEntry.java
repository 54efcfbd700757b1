package app.remote;

/**
 * A file or directory as a pane lists it.
 */
final class FileEntry {

    final String name;
    final boolean directory;
    final int size;
    final long lastModified;

    FileEntry(String name, boolean directory, int size, long lastModified) {
        this.name = name;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
    }

}
