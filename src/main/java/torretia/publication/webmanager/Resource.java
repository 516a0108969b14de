/*
 * Loads an SWT image from a resource found relative to this class, closing the stream and
 * rethrowing read failures as unchecked exceptions.
 */
package torretia.publication.webmanager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Resource {
    public static Image getImage(Display display, String name) {
        try (InputStream is = Resource.class.getResourceAsStream(name)) {
            return new Image(display, is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
