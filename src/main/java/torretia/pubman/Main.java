/*
 * Opens an SWT window for the projects file named by the first argument, runs the event loop until
 * that window closes, and then asks whether to save. On Yes the projects are written back as UTF-8
 * XML over the same file. question shows the prompt on a fresh shell of the still-live display,
 * which is disposed only afterwards. Any Throwable from startup to saving is printed rather than
 * propagated.
 */
package torretia.pubman;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import torretia.publication.webmanager.swt.Window;
import torretia.xml.dom.XMLWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;

public class Main
{
	public static final String NAME = "Legacy Web Manager";
	public static final String VERSION = "0.1.1";
	public static final String AUTHOR = "Example Author";

	public static void main(String[] args)
	{
		File file = new File(args[0]);

		try {
			Display display = new Display();
			Window wnd = new Window(file);
			Shell shell = wnd.open(display);

			// Standard SWT loop: events are dispatched while any are pending, and the thread
			// sleeps when none remain.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

			// The prompt must run before display.dispose(), since the message box needs a live
			// display.
			int res = question(display, "Exit", "Do you wish to save?");
			display.dispose();

			// Any answer other than Yes leaves the file untouched.
			if (res == SWT.YES) {
				Document doc = wnd.getProjects().makeDocument();

				Writer fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				XMLWriter writer = new XMLWriter(fw);
				writer.setIndent("yes");
				writer.setEncoding("UTF-8");
				writer.print(doc);
				fw.close();
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static int question(Display display, String title, String question)
	{
		Shell shell = new Shell(display, SWT.NULL);
		MessageBox mb = new MessageBox(shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
		mb.setText(title);
		mb.setMessage(question);
		return mb.open();
	}
}
