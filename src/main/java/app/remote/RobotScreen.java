package app.remote;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This machine's whole screen, captured and driven by one shared robot.
 */
final class RobotScreen {

    private static Robot robot;
    private static Rectangle bounds;

    private RobotScreen() {
    }

    /**
     * Returns the robot, made on first use over the screen as it is then.
     */
    static synchronized Robot robot() throws IOException {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException ex) {
                throw new IOException(ex);
            }
            bounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        return robot;
    }

    /**
     * Returns the whole screen as PNG bytes.
     */
    static synchronized byte[] capture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(robot().createScreenCapture(bounds), "png", png);
        return png.toByteArray();
    }

    /**
     * Drops the robot and the screen bounds, so the next session starts from the screen as it is.
     */
    static synchronized void reset() {
        robot = null;
        bounds = null;
    }

}
