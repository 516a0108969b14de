/*
 * Drives the older input and edit dialogs through the running window and checks the value each one
 * returns. One Display is shared by the whole class, while each test gets a fresh temporary
 * folder, a Fixture built in it and a Gui opened on its settings, which is closed after the test.
 * The answers are set up through the Gui before a dialog's open() is called, because open()
 * returns only after the dialog has been answered. Text dialogs are checked both for rejecting
 * input that fails their style and for taking any text when they have none.
 */
package torretia.pubman.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torretia.publication.webmanager.Fixture;
import torretia.publication.webmanager.swt.Gui;
import torretia.publication.webmanager.swt.TextInputDialog_OLD;

/** Job 25: the input dialogs the program does not open still open on a Shell and return the input. */
public class OlderDialogsTest {
    /**
     * Created once before all tests and disposed once after them; every Gui in the class is built
     * on it.
     */
    private static Display display;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Gui gui;
    private Fixture fx;

    @BeforeClass
    public static void startDisplay() {
        display = new Display();
    }

    @AfterClass
    public static void stopDisplay() {
        display.dispose();
    }

    @Before
    public void openWindow() throws Exception {
        // The Fixture is built in this test's own temporary folder, so no test sees another test's
        // files.
        fx = new Fixture(folder.getRoot());
        gui = new Gui(display);
        gui.open(fx.settings);
    }

    @After
    public void closeWindow() {
        gui.close();
    }

    /** Types an invalid value first: OK does nothing then; a valid one closes the dialog. */
    private void typeInvalidThenValid(String invalid, String valid) {
        // OK with the invalid text must leave the shell open; only the second OK, with valid text,
        // is expected to close it.
        gui.onDialog("Input", s -> {
            Gui.ok(s, invalid);
            assertFalse(s.isDisposed());
            Gui.ok(s, valid);
        });
    }

    /** Types a value and presses OK, which must close the dialog. */
    private void typeAndPressOk(String text) {
        // The assertion fails with a message if OK left the shell undisposed.
        gui.onDialog("Input", s -> {
            Gui.ok(s, text);
            assertTrue("OK did nothing", s.isDisposed());
        });
    }

    @Test
    public void textInputDialogsCheckTheirStyle() {
        TextInputDialog dialog = new TextInputDialog(gui.shell, TextInputDialog.URL);
        dialog.setText("Input");
        // The URL style must reject text that is not a URL and accept a full address.
        typeInvalidThenValid("no url", "http://example.com/");
        assertEquals("http://example.com/", dialog.open());
        assertEquals(TextInputDialog.OK, dialog.getStatus());

        TextInputDialog_OLD old = new TextInputDialog_OLD(gui.shell, TextInputDialog_OLD.FILE);
        old.setText("Input");
        // The FILE style rejects a name containing a slash and accepts the plain file name.
        typeInvalidThenValid("a/b.txt", "b.txt");
        assertEquals("b.txt", old.open());
        assertFalse(old.isCanceled());
    }

    @Test
    public void textInputDialogsWithNoCheckTakeAnyText() {
        TextInputDialog dialog = new TextInputDialog(gui.shell);
        dialog.setText("Input");
        typeAndPressOk("any text");
        assertEquals("any text", dialog.open());
        assertEquals(TextInputDialog.OK, dialog.getStatus());

        // Style 0 applies no check, so any text is taken, as the no-style TextInputDialog takes
        // it.
        TextInputDialog_OLD old = new TextInputDialog_OLD(gui.shell, 0);
        old.setText("Input");
        typeAndPressOk("any text");
        assertEquals("any text", old.open());
        assertFalse(old.isCanceled());
    }

    @Test
    public void olderEditDialogsReturnWhatIsTyped() throws Exception {
        // Values for the fields of the "Project" dialog are given in field order before it opens;
        // the local directory is the fixture's site folder.
        gui.fill("Project", "P", "http://example.com/p/", fx.site.getPath(), "A", "D");
        ProjectEditDialog project = new ProjectEditDialog(gui.window);
        assertTrue(project.open());
        assertEquals("http://example.com/p/", project.getUrl().toExternalForm());
        // The local path typed in comes back as a File equal to the fixture's site.
        assertEquals(fx.site, project.getLocal());

        gui.fill("Mapping", "Text", ".txt .text", "cat");
        MappingEditDialog mapping = new MappingEditDialog(gui.window);
        assertTrue(mapping.open());
        assertEquals(".txt .text", mapping.getSuffix());

        // The date text must come back parsed into a Timestamp of the same moment.
        gui.fill("Update Comment", "http://example.com/u.html", "2026-12-03 09:00:00", "U", "");
        CommentEditDialog comment = new CommentEditDialog(gui.window);
        assertTrue(comment.open());
        assertEquals(Timestamp.valueOf("2026-12-03 09:00:00"), comment.getDate());

        gui.onDialog("RSS", s -> {
            // The second text field is expected to start with a feed address derived from the
            // project before OK replaces it with a local file path.
            assertEquals("http://example.com/site/index.rdf", Gui.texts(s)[1].getText());
            Gui.ok(s, "/tmp/feed.rdf");
        });
        RssEditDialog rss = new RssEditDialog(gui.window, gui.window.getProjects().getProject(0));
        assertTrue(rss.open());
        assertEquals("/tmp/feed.rdf", rss.getFile().getPath());
        // The auto flag stays false when only the file path is answered.
        assertFalse(rss.getAuto());
    }
}
