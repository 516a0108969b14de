/*
 * Runs Converter.extract on the first project of a Fixture built in a temporary folder, then
 * checks the written feed in two ways. It checks the raw RSS 1.0 text for exact markup, and it
 * reads the file back through the RDF binding classes, comparing the values with the project
 * settings.
 */
package torretia.publication.webmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import torretia.publication.webmanager.projects.Project;
import torretia.publication.webmanager.projects.Projects;
import torretia.publication.webmanager.rss10.Channel;
import torretia.publication.webmanager.rss10.Item;
import torretia.publication.webmanager.rss10.RDF;
import torretia.publication.webmanager.rss10.Seq;
import torretia.relaxer.utils.v1_1b.UJAXP;

/**
 * Job 21 (and the feed of job 14): Converter.extract writes the project's RSS 1.0 feed, which the
 * feed model reads back.
 */
public class ConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project site;

    @Before
    public void loadSite() throws Exception {
        // Index 0 is the Site project, the first one in Fixture.SETTINGS.
        site = new Projects(new Fixture(folder.getRoot()).settings).getProject(0);
    }

    @Test
    public void extractWritesTheRss10FeedInTheLocalDirectory() throws Exception {
        // The relative rss file "index.rdf" is resolved against the project's local directory.
        File feed = Converter.extract(site);
        assertEquals(new File(site.getLocal(), "index.rdf"), feed);
        String text = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // Both the order and the form of the three root declarations are fixed by this assertion.
        assertTrue(text, text.contains("<rdf:RDF xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"));
        assertTrue(text.contains("<channel rdf:about=\"http://example.com/site/index.rdf\">"));
        assertTrue(text.contains("<rdf:Seq>"));
        assertTrue(text.contains("<rdf:li rdf:resource=\"http://example.com/site/a.html\"/>"));
        assertTrue(text.contains("<item rdf:about=\"http://example.com/site/b.html\">"));
        assertTrue(text.contains("<dc:date>"));
        assertTrue(text.contains("<dc:creator>Ann</dc:creator>"));
        assertFalse(text.contains("p1"));
        // Counts occurrences by splitting: "a X b X c" gives three pieces, that is two
        // occurrences, so this requires that only the root declares rdf.
        assertEquals(1, text.split("xmlns:rdf=").length - 1);

        RDF rdf = new RDF(feed);
        assertTrue(RDF.isMatch(UJAXP.getDocument(feed.toURI().toString(), 2).getDocumentElement()));
        Channel channel = rdf.getChannel();
        assertEquals("Site", channel.getTitle());
        assertEquals("http://example.com/site/", channel.getLink());
        // The settings hold A &quot;site&quot;, which the parser reads as A "site", and that value
        // must survive being written and read again.
        assertEquals("A \"site\"", channel.getDescription());
        Seq seq = channel.getItems().getSeq();
        // Each of the two updates gives one rdf:li; getLi is zero-based, so index 1 is the second
        // update.
        assertEquals(2, seq.sizeLi());
        assertEquals("http://example.com/site/b.html", seq.getLi(1).getResource());
        assertEquals(2, rdf.sizeItem());
        Item second = rdf.getItem(1);
        assertEquals("Second", second.getTitle());
        assertEquals("http://example.com/site/b.html", second.getAbout());
        // Passes only if the dc:date written for the second update reads back equal to the date
        // parsed from the settings.
        assertEquals(site.getRss().getUpdate(1).getDate(), second.getDate().getContent());
        assertEquals("Ann", second.getCreator().getContent());
        assertEquals("two & more", second.getDescription());
    }

    /**
     * An absolute file path and an absolute url are used unchanged, and nothing is written to the
     * default location.
     */
    @Test
    public void anAbsoluteFileAndUrlAreUsedAsGiven() throws Exception {
        File elsewhere = new File(folder.newFolder("pub"), "feed.rdf");
        site.getRss().setFile(elsewhere.getAbsolutePath());
        site.getRss().setUrl("http://feeds.example.org/site.rdf");
        assertEquals(elsewhere, Converter.extract(site));
        assertEquals("http://feeds.example.org/site.rdf", new RDF(elsewhere).getChannel().getAbout());
        assertFalse(new File(site.getLocal(), "index.rdf").exists());
    }
}
