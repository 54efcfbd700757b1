package app.remote;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

/**
 * Error stream that shows each line written in an error box on the frame, and still copies it to
 * the error stream it replaces.
 */
final class ErrorStream extends PrintStream {

    ErrorStream(JFrame frame) {
        super(new OutputStream() {

            private final PrintStream old = System.err;
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                old.write(b);
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                String text = line.toString().trim();
                line.reset();
                if (!text.isEmpty()) {
                    EventQueue.invokeLater(() -> {
                        MessageBox.show(frame, "ERROR", text, "Accept", MessageBox.ERROR);
                    });
                }
            }

        }, true);
    }

}
