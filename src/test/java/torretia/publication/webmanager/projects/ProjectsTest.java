/*
 * Checks the Projects settings model against the settings file written by Fixture. It covers each
 * value read, four kinds of source, round trips through DOM, text and the XMLWriter the program
 * saves with, the isMatch schema check, and namespace prefixes. save and parse are the two halves
 * of a round trip: save prints a Document as indented UTF-8 text, and parse reads text back
 * through UJAXP. Most checks compare the strings from makeTextDocument or save, so equal strings
 * stand for equal models.
 */
package torretia.publication.webmanager.projects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.time.Instant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import torretia.publication.webmanager.Fixture;
import torretia.relaxer.utils.v1_1b.UJAXP;
import torretia.xml.dom.XMLWriter;

/**
 * Job 20: the settings model loads every value of a settings file, checks a document, and writes
 * it back as DOM and as text in a form that loads again unchanged.
 */
public class ProjectsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Fixture fx;

    @Before
    public void makeSettings() throws Exception {
        // Each test gets its own settings file and site under the temporary folder, with DIR in
        // the template replaced by that folder's path.
        fx = new Fixture(folder.getRoot());
    }

    /** Writes the document as Main saves it. */
    private static String save(Document doc) throws Exception {
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out);
        writer.setIndent("yes");
        writer.setEncoding("UTF-8");
        writer.print(doc);
        return out.toString();
    }

    private static Document parse(String xml) throws Exception {
        return UJAXP.getDocument(new StringReader(xml), 2);
    }

    @Test
    public void loadsEveryValueOfASettingsFile() throws Exception {
        Projects projects = new Projects(fx.settings);
        // A delta of 0 requires the version to be read as exactly 1.0.
        assertEquals(1.0f, projects.getVersion(), 0);
        Config config = projects.getConfig();
        // The argument is what comes back when the attribute is absent (see getAuto below), so
        // passing false shows that true came from the file.
        assertTrue(config.getExpand(false));
        // fx.dir is the path that took the place of DIR in the template, so the command is an
        // absolute path into the temporary folder.
        assertEquals(fx.dir + "/tool.sh", config.getShellCommand().getCommand());
        assertArrayEquals(new String[] {"shell", "two"}, config.getShellCommand().getParameter());
        assertEquals(3, config.sizeMapping());
        assertEquals("HTML", config.getMapping(0).getType());
        assertArrayEquals(new String[] {".html", ".htm"}, config.getMapping(0).getSuffix());
        assertArrayEquals(new String[] {"-a", "-b"}, config.getMapping(0).getParameter());
        // A mapping without parameters gives an empty array, not null, which callers can join or
        // loop over directly.
        assertArrayEquals(new String[0], config.getMapping(1).getParameter());
        assertArrayEquals(new String[] {"-o"}, config.getMapping(2).getParameter());
        assertEquals("Page", config.getStubFile(0).getType());
        assertEquals("ISO-8859-1", config.getStubFile(0).getEncoding());
        // The stub content keeps its inner newline, the two leading spaces and the trailing
        // newline exactly. Its encoding is read as a separate value.
        assertEquals("<p>caf\u00e9</p>\n  second line\n", config.getStubFile(0).getContent());

        assertEquals(2, projects.sizeProject());
        Project site = projects.getProject(0);
        assertEquals("Site", site.getName());
        assertEquals("http://example.com/site/", site.getUrl());
        assertEquals(fx.site.getPath(), site.getLocal());
        assertEquals("Ann", site.getAuthor());
        // The quotes are written as entities in the file and come back decoded.
        assertEquals("A \"site\"", site.getDescription());
        Rss rss = site.getRss();
        assertEquals("index.rdf", rss.getFile());
        assertEquals("index.rdf", rss.getUrl());
        assertFalse(rss.getAuto(true));
        assertTrue(projects.getProject(1).getRss().getAuto(false));
        assertEquals(2, rss.sizeUpdate());
        assertEquals("First", rss.getUpdate(0).getTitle());
        assertEquals("http://example.com/site/a.html", rss.getUpdate(0).getLink());
        // Dates are compared as instants in UTC, and the second one keeps its half second, so
        // fractions of a second survive loading.
        assertEquals(Timestamp.from(Instant.parse("2026-12-01T01:00:00Z")), rss.getUpdate(0).getDate());
        assertEquals(Timestamp.from(Instant.parse("2026-12-02T11:30:00.5Z")), rss.getUpdate(1).getDate());
        // The ampersand entity in the file is decoded to a plain "&".
        assertEquals("two & more", rss.getUpdate(1).getDescription());
    }

    @Test
    public void loadsFromAFileAUrlAStreamAndAReader() throws Exception {
        // The text form read from the file is the reference; a URL, a URI string, a byte stream
        // and a reader over the template must all give the same text.
        String text = new Projects(fx.settings).makeTextDocument();
        assertEquals(text, new Projects(fx.settings.toURI().toURL()).makeTextDocument());
        assertEquals(text, new Projects(fx.settings.toURI().toString()).makeTextDocument());
        try (InputStream in = new FileInputStream(fx.settings)) {
            assertEquals(text, new Projects(in).makeTextDocument());
        }
        // The template with DIR filled in is the same text the fixture wrote to disk, so the
        // reader path loads identical content.
        assertEquals(text, new Projects(new StringReader(Fixture.SETTINGS.replace("DIR", fx.dir.getPath()))).makeTextDocument());
    }

    @Test
    public void savedSettingsLoadAgainAndSaveToTheSameBytes() throws Exception {
        Projects projects = new Projects(fx.settings);
        // The first save can change the file's form; loading it again must give an equal model,
        // and saving that must give byte-identical text, so repeated saves stay stable.
        String first = save(projects.makeDocument());
        File saved = fx.write("saved.xml", first);
        Projects again = new Projects(saved);
        assertEquals(projects.makeTextDocument(), again.makeTextDocument());
        assertEquals(first, save(again.makeDocument()));
        // The file on disk, parsed by URI, must also pass the schema check, not just the in-memory
        // document.
        assertTrue(Projects.isMatch(UJAXP.getDocument(saved.toURI().toString(), 2).getDocumentElement()));
    }

    @Test
    public void textFormIsTheSameDocument() throws Exception {
        Projects projects = new Projects(fx.settings);
        // makeTextDocument must be well-formed XML that passes isMatch, and a model built from it
        // must save to the same text as the original.
        Document fromText = parse(projects.makeTextDocument());
        assertTrue(Projects.isMatch(fromText.getDocumentElement()));
        assertEquals(save(projects.makeDocument()), save(new Projects(fromText).makeDocument()));
        // toString is the same text form, so it is usable in messages and comparisons.
        assertEquals(projects.makeTextDocument(), projects.toString());
    }

    @Test
    public void projectsMadeInTheWindowAreSavedInTheSettingsNamespace() throws Exception {
        Projects projects = new Projects(fx.settings);
        // A project built with the no-argument constructor comes from no parsed document. Saving
        // it among loaded projects and parsing again must still find three projects; had it been
        // written outside the settings namespace, only two would load.
        Project made = new Project();
        made.setName("New");
        made.setRss(new Rss());
        projects.addProject(made);
        Projects again = new Projects(parse(save(projects.makeDocument())));
        assertEquals(3, again.sizeProject());
        assertEquals("New", again.getProject(2).getName());
    }

    @Test
    public void aCopyLeavesOutWhatTheSourceLeftOut() throws Exception {
        Mapping mapping = new Mapping();
        // A clone of a fresh Mapping must not add attributes the original lacks, so both text
        // forms are equal.
        assertEquals(mapping.makeTextDocument(), ((Mapping) mapping.clone()).makeTextDocument());
        // Dropping expand from config makes the attribute absent, not false.
        Document doc = parse(Fixture.SETTINGS.replace("DIR", "/d").replace("<config expand=\"true\">", "<config>"));
        // checkExpand is false on the clone, so copying does not fill in an attribute the source
        // left out.
        assertFalse(((Config) new Projects(doc).getConfig().clone()).checkExpand());
        // The "*" wildcard finds config whatever its namespace, for the older Config class below
        // that takes the bare element.
        Element config = (Element) doc.getElementsByTagNameNS("*", "config").item(0);
        // The older package's Config is built from the same element and must copy the same way.
        assertFalse(((torretia.pubman.projects.Config) new torretia.pubman.projects.Config(config).clone()).checkExpand());
    }

    @Test
    public void isMatchChecksTheDocumentsRules() throws Exception {
        // ok is the valid document; each case below changes one thing in it.
        String ok = Fixture.SETTINGS.replace("DIR", "/d");
        // white space, comments, xmlns and optional attributes do not count against a match
        assertTrue(Projects.isMatch(parse(ok.replace("<config expand=\"true\">", "<config><!-- c -->")).getDocumentElement()));
        // one text form for the version number
        assertTrue(Projects.isMatch(parse(ok.replace("pubman\" version=\"1.0\"", "pubman\" version=\"1\"")).getDocumentElement()));
        // Version 1 and 1.0 pass as the same number; 2.0 is refused.
        assertFalse(Projects.isMatch(parse(ok.replace("pubman\" version=\"1.0\"", "pubman\" version=\"2.0\"")).getDocumentElement()));
        // a required attribute, even empty, must be there
        assertTrue(Projects.isMatch(parse(ok.replace("author=\"Ann\"", "author=\"\"")).getDocumentElement()));
        // An empty author passes, but removing the attribute fails.
        assertFalse(Projects.isMatch(parse(ok.replace("author=\"Ann\"", "")).getDocumentElement()));
        // a child the schema has no place for
        assertFalse(Projects.isMatch(parse(ok.replace("</rss>", "</rss><rss file=\"f\" url=\"u\"/>")).getDocumentElement()));
        // A second rss in a project, or a parameter inside stub-file, has no place in the schema.
        assertFalse(Projects.isMatch(parse(ok.replace("line\n</stub-file>", "line\n<parameter/></stub-file>")).getDocumentElement()));
        // the same names in another namespace
        assertFalse(Projects.isMatch(parse(ok.replace("xmlns/pubman", "xmlns/other")).getDocumentElement()));
    }

    @Test
    public void aPrefixedSettingsFileKeepsItsPrefix() throws Exception {
        // The regex prefixes every element tag: group 1 is an optional slash, group 2 the name,
        // group 3 the following space, slash or ">". So "</rss>" becomes "</pm:rss>" and
        // "<stub-file " becomes "<pm:stub-file ". The default namespace declaration then becomes a
        // pm declaration.
        String prefixed = Fixture.SETTINGS.replace("DIR", "/d").replaceAll("<(/?)([a-z-]+)([ >/])", "<$1pm:$2$3")
            .replace("xmlns=", "xmlns:pm=");
        Projects projects = new Projects(new StringReader(prefixed));
        assertEquals(2, projects.sizeProject());
        String saved = save(projects.makeDocument());
        // The saved form keeps the pm prefix on the root and on deep elements such as update, and
        // so does the text form.
        assertTrue(saved.contains("<pm:projects xmlns:pm=\"http://torretia.sourceforge.jp/xmlns/pubman\""));
        assertTrue(saved.contains("<pm:update "));
        assertTrue(projects.makeTextDocument().startsWith("<pm:projects xmlns:pm="));
    }
}
