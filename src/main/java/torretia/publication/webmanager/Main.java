/*
 * Runs the desktop editor on the projects file named by the first argument. It opens the main
 * window and pumps SWT events until that window closes. It then asks whether to save and, on yes,
 * writes the window's projects back to the same file as indented UTF-8 XML.
 */
package torretia.publication.webmanager;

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

public class Main {
    public static final String NAME = "Legacy Web Manager";
    public static final String VERSION = "0.1.4";
    public static final String AUTHOR = "Jane Doe";

    public static void main(String[] args) {
        File file = new File(args[0]);
        try {
            Display display = new Display();
            Window wnd = new Window(file);
            Shell shell = wnd.open(display);
            // Exceptions from a single dispatch are caught inside the loop, so an error shows a
            // dialog and the loop keeps running.
            while (!shell.isDisposed()) {
                try {
                    if (!display.readAndDispatch()) display.sleep();
                } catch(java.lang.RuntimeException re) {
                    wnd.errorDialog(re.toString(), "Rumtime Error occured.", null);
                    re.printStackTrace();
                }
            }
            // The question is asked after the main shell is gone but before the display is
            // disposed, since the message box needs a live display.
            int res = question(display, "Exit", "Do you wish to save?");
            display.dispose();
            if (res == SWT.YES) {
                Document doc = wnd.getProjects().makeDocument();
                Writer fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                XMLWriter writer = new XMLWriter(fw);
                    writer.setIndent("yes");
                    writer.setEncoding("UTF-8");
                    writer.print(doc);
                fw.close();
            }
        } catch(java.lang.Throwable t) {
            t.printStackTrace();
        }
    }

    private static int question(Display display, String title, String question) {
        Shell shell = new Shell(display, SWT.NONE);
        MessageBox mb =  new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
        mb.setText(title);
        mb.setMessage(question);
        return mb.open();
    }
}
