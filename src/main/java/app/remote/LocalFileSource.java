package app.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of this machine, starting in the user's home.
 */
final class LocalFileSource extends FileSource {

    LocalFileSource() {
        path = System.getProperty("user.home");
    }

    @Override
    List<FileEntry> list() throws IOException {
        File[] files = new File(path).listFiles();
        if (files == null) {
            throw new IOException("Cannot list " + path);
        }
        List<FileEntry> entries = new ArrayList<>();
        for (File file : files) {
            entries.add(new FileEntry(file.getName(), file.isDirectory(), (int) file.length(), file.lastModified()));
        }
        return entries;
    }

    @Override
    InputStream openInputStream(FileEntry entry) throws IOException {
        return opened(new FileInputStream(child(entry.name)));
    }

    @Override
    OutputStream openOutputStream(FileEntry entry) throws IOException {
        return opened(new FileOutputStream(child(entry.name)));
    }

}
