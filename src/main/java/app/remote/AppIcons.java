package app.remote;

import java.awt.Image;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The window icons.
 */
final class AppIcons {

    private static List<Image> icons;

    private AppIcons() {
    }

    /**
     * Returns the icons, read once from the resources.
     */
    static synchronized List<Image> load() {
        if (icons == null) {
            try {
                icons = List.of(ImageIO.read(AppIcons.class.getResource("/app/remote/icon.png")));
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return icons;
    }

}
