package torretia.pubman;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Resource
{
	static Class resourceClass;

	public static Image getImage(Display display, String name)
	{
		// The class is looked up once and cached; names are resolved relative to this class's
		// package.
		Class c = resourceClass;

		if (c == null) {
			try {
				c = Class.forName("torretia.pubman.Resource");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			resourceClass = c;
		}

		try (InputStream is = c.getResourceAsStream(name)) {
			return new Image(display, is);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
