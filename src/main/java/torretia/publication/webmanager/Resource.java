package torretia.publication.webmanager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Resource {
    static Class resourceClass;

    /**
     * The Class lookup is done once and cached in a static field. Later calls reuse it.
     */
    public static Image getImage(Display display, String name) {
        Class c = resourceClass;
        if (c == null) {
            try {
                c = Class.forName("torretia.publication.webmanager.Resource");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            resourceClass = c;
        }
        // A name without a leading slash is resolved relative to this class's package.
        try (InputStream is = c.getResourceAsStream(name)) {
            return new Image(display, is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
