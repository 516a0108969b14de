/*
 * Runs the window's jobs against one real Display shared by every test, with a fresh Fixture site
 * and a fresh window opened through Gui before each test and disposed after. Each test first
 * queues dialog input or a message-box answer, then triggers the menu entry, row or selection that
 * opens it, since dialogs and message boxes block while open. The assertions then read the
 * Projects model the window edits, the tree and table, the files on disk and the fixture's log of
 * command runs. projects is the model the window itself holds, so changes made through dialogs
 * show in it without reloading.
 */
package torretia.publication.webmanager.swt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torretia.publication.webmanager.Fixture;
import torretia.publication.webmanager.projects.Projects;
import torretia.publication.webmanager.projects.Rss;

/**
 * Jobs 1-15 of the window, each run as a user runs it: through the tree's popup menus, the table
 * and the dialogs, on a settings file and site of the test's own.
 */
public class WindowTest {
    /**
     * Created once in startDisplay and disposed in stopDisplay; every test's window and Gui run on
     * it.
     */
    private static Display display;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Fixture fx;
    private Gui gui;
    private Projects projects;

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
        fx = new Fixture(folder.getRoot());
        gui = new Gui(display);
        // The tree has already selected its first node by the time open returns.
        projects = gui.open(fx.settings).getProjects();
    }

    @After
    public void closeWindow() {
        // Disposing the shell here also runs when a test fails midway, so the next test starts
        // with a fresh window.
        gui.close();
    }

    /**
     * Project 0 is Site and project 1 is Blog, in the order of the fixture's file.
     */
    private Rss rss(int project) {
        return projects.getProject(project).getRss();
    }

    @Test
    public void job1_treeShowsConfigAndEachProject() {
        assertArrayEquals(new String[] {"Config", "Site", "Blog"}, gui.childTexts("Projects"));
        assertArrayEquals(new String[] {"Shell-Command", "Mapping (HTML)", "Mapping (Feed)", "Mapping (Other)", "Stub File (Page)"},
            gui.childTexts("Projects", "Config"));
        assertArrayEquals(new String[] {"site", "Update Info"}, gui.childTexts("Projects", "Site"));
        // The blog directory under site shows as a child node, so the tree mirrors the local
        // directory.
        assertArrayEquals(new String[] {"blog"}, gui.childTexts("Projects", "Site", "site"));
        assertArrayEquals(new String[] {"First", "Second"}, gui.childTexts("Projects", "Site", "Update Info"));
    }

    @Test
    public void job2_directoryListsItsFiles() {
        gui.select("Projects", "Site", "site");
        // The blog subdirectory appears in the tree only, so the table holds just the three files.
        assertEquals(3, gui.table.getItemCount());
        // size in KB rounded up; type of the first mapping whose suffix matches
        assertArrayEquals(new String[] {"index.html", "1 KB", "HTML"}, Arrays.copyOf(gui.row("index.html"), 3));
        assertArrayEquals(new String[] {"big.htm", "2 KB", "HTML"}, Arrays.copyOf(gui.row("big.htm"), 3));
        // No mapping suffix matches .xyz, so its type column is empty while its fourth column is
        // still filled.
        assertArrayEquals(new String[] {"notes.xyz", "0 KB", ""}, Arrays.copyOf(gui.row("notes.xyz"), 3));
        assertFalse(gui.row("notes.xyz")[3].isEmpty());
        Image icon = gui.table.getItem(0).getImage();
        assertNotNull(icon);
        gui.select("Projects", "Site", "Update Info");
        assertEquals(0, gui.table.getItemCount());
        // Leaving the directory clears the table, and each row's image must be disposed with its
        // row.
        assertTrue("a row's icon outlived the row", icon.isDisposed());
    }

    @Test
    public void job3_openingAChangedFileAddsAnUpdateToEachProjectItBelongsTo() throws Exception {
        gui.select("Projects", "Site", "site", "blog");
        gui.onDialog("Update Comment", s -> {
            // The link field starts as the project URL plus the file's path relative to the local
            // directory.
            assertEquals("http://example.com/site/blog/post.html", Gui.texts(s)[0].getText());
            gui.answer(false); // "Auto Extract Done." of the blog, whose RSS is auto
            // The first two fields, link and date, are left as filled in; only title and
            // description are typed.
            Gui.ok(s, null, null, "New post", "about it");
        });
        // Nothing else wakes the display while the command runs: the dialog must come unasked.
        boolean[] nudged = new boolean[1];
        // The sleep of 5 seconds outlasts the 2-second pump and the wait below. If the dialog
        // shows up only after this wake, nudged is set and the test fails.
        Thread nudge = new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            nudged[0] = true;
            display.wake();
        });
        nudge.start();
        gui.pump(2000); // till the tree's own animations are over
        gui.openRow("post.html");
        gui.waitFor(() -> rss(1).sizeUpdate() == 1 && gui.answered == 1);
        nudge.interrupt();
        assertFalse("the dialog waited for an unrelated event", nudged[0]);
        // post.html matches the HTML mapping, so its parameters come before the file's absolute
        // path.
        assertEquals(List.of("-a -b " + new File(fx.site, "blog/post.html").getAbsolutePath()), fx.logged());
        assertEquals("http://example.com/site/blog/post.html", rss(1).getUpdate(0).getLink());
        assertEquals("New post", rss(1).getUpdate(0).getTitle());
        // The file lies under both Site's and Blog's local directories, so Site gets the update
        // too, as its third entry.
        assertEquals(3, rss(0).sizeUpdate());
        assertEquals("New post", rss(0).getUpdate(2).getTitle());
        File feed = new File(fx.site, "blog/index.rdf");
        assertTrue(new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8).contains("<title>New post</title>"));
        // Site's RSS is not auto, so no feed is written at its root; only Blog's auto feed in the
        // blog directory.
        assertFalse(new File(fx.site, "index.rdf").exists());
    }

    @Test
    public void job3_aFileNoMappingClaimsIsReported() throws Exception {
        gui.select("Projects", "Site", "site");
        gui.answer(false);
        gui.openRow("notes.xyz");
        // The message box blocks inside openRow, so it has been answered by the time openRow
        // returns.
        assertEquals(1, gui.answered);
        gui.pump(300);
        // After pumping, the log is still empty: no command ran for an unclaimed file.
        assertTrue(fx.logged().isEmpty());
    }

    @Test
    public void job4_createNewProjectWithAutoRss() throws Exception {
        File local = folder.newFolder("other");
        // Fields are name, URL, local directory, author and description; the project is added when
        // choose returns.
        gui.fill("Project", "Other", "http://example.com/other/", local.getPath(), "Cy", "More");
        gui.choose("Create New Project", "Projects");
        assertEquals(3, projects.sizeProject());
        assertEquals("Other", projects.getProject(2).getName());
        assertEquals(local.getAbsolutePath(), projects.getProject(2).getLocal());
        assertEquals("Cy", projects.getProject(2).getAuthor());
        // A new project gets an RSS that is auto, with index.rdf for both its file and its URL.
        assertTrue(rss(2).getAuto(false));
        assertEquals("index.rdf", rss(2).getFile());
        assertEquals("index.rdf", rss(2).getUrl());
        // The new project's node lists its local directory under the folder's own name.
        assertNotNull(gui.item("Projects", "Other", "other"));
    }

    @Test
    public void job4_aLocalDirectoryThatDoesNotExistIsRefused() {
        gui.onDialog("Project", s -> {
            // The local directory does not exist, so OK shows a message and keeps the dialog open.
            Gui.type(s, "Other", "http://example.com/other/", new File(fx.dir, "missing").getPath(), "", "");
            gui.answer(false);
            Gui.ok(s);
            assertFalse(s.isDisposed());
            // Closing by hand lets choose return without adding a project.
            s.close();
        });
        gui.choose("Create New Project", "Projects");
        assertEquals(1, gui.answered);
        assertEquals(2, projects.sizeProject());
    }

    @Test
    public void job5_editAndRemoveAProject() {
        // The null fields keep the Blog project's URL, directory and description; only name and
        // author change.
        gui.fill("Project", "Journal", null, null, "Dee", null);
        gui.choose("Edit", "Projects", "Blog");
        assertEquals("Journal", projects.getProject(1).getName());
        assertEquals("Dee", projects.getProject(1).getAuthor());
        // The node's text follows the new name, so removal uses "Journal".
        gui.choose("Remove", "Projects", "Journal");
        assertEquals(1, projects.sizeProject());
        assertArrayEquals(new String[] {"Config", "Site"}, gui.childTexts("Projects"));
    }

    @Test
    public void job6_createNewMappingKeepsItsParameters() throws Exception {
        fx.write("site/read.txt", "t");
        // Fields are type, suffixes, command and two parameter fields.
        gui.fill("Mapping", "Text", ".txt", fx.dir + "/tool.sh", "-p", "-q");
        gui.choose("Create New Mapping", "Projects", "Config");
        assertEquals(4, projects.getConfig().sizeMapping());
        assertArrayEquals(new String[] {"-p", "-q"}, projects.getConfig().getMapping(3).getParameter());
        gui.onDialog("Mapping", s -> {
            // Editing shows each parameter back in its own field, the fourth and fifth text
            // fields.
            assertEquals("-p", Gui.texts(s)[3].getText());
            assertEquals("-q", Gui.texts(s)[4].getText());
            s.close();
        });
        gui.choose("Edit", "Projects", "Config", "Mapping (Text)");
        gui.select("Projects", "Site", "site");
        gui.openRow("read.txt");
        gui.waitFor(() -> !fx.logged().isEmpty());
        // The new mapping claims read.txt, so its parameters come before the file's absolute path.
        assertEquals("-p -q " + new File(fx.site, "read.txt").getAbsolutePath(), fx.logged().get(0));
    }

    @Test
    public void job7_editAndRemoveAMapping() {
        // The suffix field splits on spaces into two suffixes; the empty parameter field is
        // dropped, leaving only "-c". The null command is left as it is.
        gui.fill("Mapping", "Page", ".xhtml .html", null, "", "-c");
        gui.choose("Edit", "Projects", "Config", "Mapping (HTML)");
        assertEquals("Page", projects.getConfig().getMapping(0).getType());
        assertArrayEquals(new String[] {".xhtml", ".html"}, projects.getConfig().getMapping(0).getSuffix());
        assertArrayEquals(new String[] {"-c"}, projects.getConfig().getMapping(0).getParameter());
        // The node's label follows the mapping type, so it is now found as "Mapping (Page)".
        gui.choose("Remove", "Projects", "Config", "Mapping (Page)");
        assertEquals(2, projects.getConfig().sizeMapping());
        assertNull(gui.item("Projects", "Config", "Mapping (Page)"));
    }

    @Test
    public void job8_openDirectoryByShell() throws Exception {
        gui.choose("Open by Shell", "Projects", "Site", "site", "blog");
        gui.waitFor(() -> !fx.logged().isEmpty());
        // Open by Shell runs the config's shell command with its parameters and then the
        // directory's absolute path.
        assertEquals("shell two " + new File(fx.site, "blog").getAbsolutePath(), fx.logged().get(0));
    }

    @Test
    public void job9_createNewDirectory() {
        gui.fill("Directory Name", "made");
        gui.choose("Create New Directory", "Projects", "Site", "site");
        assertTrue(new File(fx.site, "made").isDirectory());
        assertNotNull(gui.item("Projects", "Site", "site", "made"));
        String[] before = fx.site.list();
        // An empty name must create nothing, so the directory's entry count stays the same.
        gui.fill("Directory Name", "");
        gui.choose("Create New Directory", "Projects", "Site", "site");
        assertEquals(before.length, fx.site.list().length);
    }

    @Test
    public void job10_createNewFileFromTheStub() throws Exception {
        gui.fill("File Name", "new.htm");
        gui.choose("Create New Page File", "Projects", "Site", "site");
        File made = new File(fx.site, "new.htm");
        // The stub is written in its ISO-8859-1 encoding, so é is a single byte. The new file is
        // then opened at once through the HTML mapping.
        assertArrayEquals("<p>caf\u00e9</p>\n  second line\n".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(made.toPath()));
        assertNotNull(gui.row("new.htm"));
        gui.waitFor(() -> !fx.logged().isEmpty());
        assertEquals("-a -b " + made.getAbsolutePath(), fx.logged().get(0));
    }

    @Test
    public void job11_refleshRebuildsTheTreeFromDisk() {
        new File(fx.site, "fresh").mkdir();
        // The tree is built from disk once, so a directory made outside the window stays hidden
        // until Reflesh.
        assertNull(gui.item("Projects", "Site", "site", "fresh"));
        gui.choose("Reflesh", "Projects", "Site", "site");
        assertNotNull(gui.item("Projects", "Site", "site", "fresh"));
    }

    @Test
    public void job12_editRssSettings() {
        String file = new File(fx.site, "feed.rdf").getAbsolutePath();
        gui.onDialog("RSS", s -> {
            // The dialog shows the feed file as an absolute path under the local directory and the
            // URL resolved against the project URL.
            assertEquals(new File(fx.site, "index.rdf").getAbsolutePath(), Gui.texts(s)[0].getText());
            assertEquals("http://example.com/site/index.rdf", Gui.texts(s)[1].getText());
            Gui.type(s, file, "http://example.com/site/news/feed.rdf");
            Gui.button(s, "Generate RSS when detect update.").setSelection(true);
            Gui.ok(s);
        });
        gui.choose("Edit", "Projects", "Site", "Update Info");
        assertEquals(file, rss(0).getFile());
        // The typed full URL is stored as just its path, "/site/news/feed.rdf".
        assertEquals("/site/news/feed.rdf", rss(0).getUrl());
        assertTrue(rss(0).getAuto(false));
    }

    @Test
    public void job13_createNewUpdateInfo() {
        gui.onDialog("Update Comment", s -> {
            assertEquals("http://", Gui.texts(s)[0].getText());
            Gui.ok(s, "http://example.com/site/c.html", "2026-12-03 09:00:00", "Third", "three");
        });
        gui.choose("Create New Update Info", "Projects", "Site", "Update Info");
        assertEquals(3, rss(0).sizeUpdate());
        assertEquals("http://example.com/site/c.html", rss(0).getUpdate(2).getLink());
        // The date text is read in the same layout Timestamp.valueOf uses, in local time.
        assertEquals(Timestamp.valueOf("2026-12-03 09:00:00"), rss(0).getUpdate(2).getDate());
        assertNotNull(gui.item("Projects", "Site", "Update Info", "Third"));
    }

    @Test
    public void job13_aDateOutOfLayoutIsReportedAndTheDialogStays() {
        gui.onDialog("Update Comment", s -> {
            // A date not in that layout makes OK show a message and keep the dialog open; nothing
            // is added.
            Gui.type(s, "http://example.com/site/c.html", "3 Dec 2026", "Third", "");
            gui.answer(false);
            Gui.ok(s);
            assertFalse(s.isDisposed());
            s.close();
        });
        gui.choose("Create New Update Info", "Projects", "Site", "Update Info");
        assertEquals(1, gui.answered);
        assertEquals(2, rss(0).sizeUpdate());
    }

    @Test
    public void job14_extractRssAndOpenIt() throws Exception {
        // Yes to the question after extracting opens the feed, which logs its absolute path.
        gui.answer(true); // "Do you open it?"
        gui.choose("Extract RSS 1.0", "Projects", "Site", "Update Info");
        File feed = new File(fx.site, "index.rdf");
        assertTrue(feed.isFile());
        gui.waitFor(() -> !fx.logged().isEmpty());
        assertEquals(feed.getAbsolutePath(), fx.logged().get(0));
    }

    @Test
    public void job15_editAndRemoveAnUpdate() {
        gui.fill("Update Comment", null, null, "Premier", null);
        gui.choose("Edit", "Projects", "Site", "Update Info", "First");
        assertEquals("Premier", rss(0).getUpdate(0).getTitle());
        // Fields left as null keep the update's description.
        assertEquals("one", rss(0).getUpdate(0).getDescription());
        gui.choose("Remove", "Projects", "Site", "Update Info", "Premier");
        assertEquals(1, rss(0).sizeUpdate());
        assertEquals("Second", rss(0).getUpdate(0).getTitle());
        // Removing the first update leaves Second as the only node and as index 0 in the model.
        assertArrayEquals(new String[] {"Second"}, gui.childTexts("Projects", "Site", "Update Info"));
    }
}
