/*
 * Runs the program's command-line entry points on the test thread, inside their own event loop,
 * while a second thread waits for the SWT display they create and then drives their window through
 * Gui from inside that loop. Each test gets a fresh settings file and site from Fixture in a
 * temporary folder. It removes a project or triggers a failing command, closes the window, answers
 * the exit message box, and then checks the settings file. run returns only after main has
 * returned and the driver thread has ended, so the checks see the final file; what the scripts
 * observe inside the window is kept in seen.
 */
package torretia.publication.webmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torretia.publication.webmanager.projects.Projects;
import torretia.publication.webmanager.swt.Gui;

/**
 * Jobs 16-18: the programs as started from the command line, with the exit question, driven from
 * their own event loop.
 */
public class MainTest {
    /**
     * A new folder for each test holds the fixture's settings file and site; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Fixture fx;
    /**
     * The scripts run on the UI thread while main still blocks, so what they observe is recorded
     * here and asserted only after main returns.
     */
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void makeSite() throws Exception {
        fx = new Fixture(folder.getRoot());
    }

    /** Runs main on this thread while the script drives its window once it is up. */
    private void run(Runnable main, Consumer<Gui> script) throws Exception {
        // main creates its Display on this thread, so the driver looks the display up by this
        // thread object.
        Thread ui = Thread.currentThread();
        Thread driver = new Thread(() -> {
            for (;;) {
                // findDisplay gives null until main has created a display on the ui thread; the
                // loop polls until it appears.
                Display d = Display.findDisplay(ui);
                try {
                    if (d != null) {
                        // The script is handed to the UI thread and runs when main's event loop
                        // first dispatches; by then the first shell of the display is taken as the
                        // main window.
                        d.asyncExec(() -> {
                            Gui gui = new Gui(d);
                            gui.attach(d.getShells()[0]);
                            // Acting only once the window is the active shell makes the popup
                            // menus and posted key events reach it.
                            gui.when(() -> d.getActiveShell() == gui.shell, () -> script.accept(gui));
                        });
                        // The driver hands the script over once and ends, so driver.join below
                        // cannot hang on it.
                        return;
                    }
                } catch (NullPointerException starting) {
                    // the display is found before its constructor has finished
                }
                Thread.onSpinWait();
            }
        });
        // The driver must start before main.run, because main blocks in its event loop until the
        // window is closed and the exit question answered.
        driver.start();
        main.run();
        driver.join();
    }

    /** Removes the Blog project in the window, then closes it and answers the exit question. */
    private Consumer<Gui> removeBlogAndExit(boolean save) {
        // The answer is queued before close because closing opens the native exit question, which
        // blocks; removing a project opens no box of its own, so the queued answer goes to the
        // exit question.
        return gui -> {
            seen.append(gui.shell.getText()).append('|').append(gui.item("Projects", "Blog") != null);
            gui.choose("Remove", "Projects", "Blog");
            gui.answer(save);
            gui.shell.close();
        };
    }

    @Test
    public void job16_exitWithYesSavesTheSettings() throws Exception {
        // With Yes, the file is rewritten: it starts with the writer's XML declaration and indents
        // project elements by four spaces. Only Site is left, with its two updates.
        run(() -> Main.main(new String[] {fx.settings.getPath()}), removeBlogAndExit(true));
        String saved = new String(Files.readAllBytes(fx.settings.toPath()), "UTF-8");
        assertTrue(saved.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
        assertTrue(saved.contains("\n    <project "));
        Projects projects = new Projects(fx.settings);
        assertEquals(1, projects.sizeProject());
        assertEquals("Site", projects.getProject(0).getName());
        assertEquals(2, projects.getProject(0).getRss().sizeUpdate());
    }

    @Test
    public void job16_exitWithNoLeavesTheFile() throws Exception {
        // With No, the raw bytes before and after must be identical, not just an equal model.
        byte[] before = Files.readAllBytes(fx.settings.toPath());
        run(() -> Main.main(new String[] {fx.settings.getPath()}), removeBlogAndExit(false));
        assertArrayEquals(before, Files.readAllBytes(fx.settings.toPath()));
    }

    @Test
    public void job17_aRuntimeErrorInAHandlerIsShownAndTheWindowStaysOpen() throws Exception {
        // A shell command without its command attribute loads, and Open by Shell then fails.
        fx.write("settings.xml", new String(Files.readAllBytes(fx.settings.toPath()), "UTF-8")
            .replaceFirst("shell-command command=\"[^\"]*\"", "shell-command"));
        // The handler's exception trace goes to standard error, so System.err is swapped for a
        // buffer and restored in finally, even if run throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            run(() -> Main.main(new String[] {fx.settings.getPath()}), gui -> {
                // This first answer dismisses the error message box that the failing command
                // shows. It is queued before choose, because that box blocks inside choose.
                gui.answer(false);
                // answered == 1 with the window active again shows the error box is gone and the
                // window stayed open; the second answer then goes to the exit question.
                gui.when(() -> gui.answered == 1 && gui.display.getActiveShell() == gui.shell, () -> {
                    seen.append("open after error");
                    gui.answer(false);
                    gui.shell.close();
                });
                gui.choose("Open by Shell", "Projects", "Site", "site");
            });
        } finally {
            System.setErr(stderr);
        }
        assertEquals("open after error", seen.toString());
        // The stripped command attribute surfaces as a NullPointerException trace, and the
        // fixture's log stays empty because no command ran.
        assertTrue(err.toString().contains("java.lang.NullPointerException"));
        assertTrue(fx.logged().isEmpty());
    }

    @Test
    public void job18_olderLauncherStartsTheSameWindow() throws Exception {
        // The older launcher in the torretia.pubman package opens the same window. The recorded
        // title is that launcher's own, and the removal is saved as with the current one.
        run(() -> torretia.pubman.Main.main(new String[] {fx.settings.getPath()}), removeBlogAndExit(true));
        assertEquals("Legacy Web Manager 0.1.4 by Jane Doe|true", seen.toString());
        assertEquals(1, new Projects(fx.settings).sizeProject());
    }
}
