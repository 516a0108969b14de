/*
 * Builds an RSS 1.0 feed from a project's list of updates and writes it to the project's feed
 * file. extract drives the work. makeRDF assembles a channel plus one item per update, and the
 * channel lists every update link in order through makeItems. makeDate2 and makeCreator produce
 * the Dublin Core date and creator elements that the channel and the items share. Namespaces are
 * declared on the root after the tree is built and before it becomes a DOM document, which is then
 * written as indented UTF-8.
 */
package torretia.publication.webmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import torretia.publication.webmanager.projects.Project;
import torretia.publication.webmanager.projects.Rss;
import torretia.publication.webmanager.projects.Update;
import torretia.publication.webmanager.rss10.Channel;
import torretia.publication.webmanager.rss10.Creator;
import torretia.publication.webmanager.rss10.Date2;
import torretia.publication.webmanager.rss10.Item;
import torretia.publication.webmanager.rss10.Items;
import torretia.publication.webmanager.rss10.Li;
import torretia.publication.webmanager.rss10.RDF;
import torretia.publication.webmanager.rss10.Seq;
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.xml.dom.XMLWriter;

import org.w3c.dom.Document;

public class Converter {

    /**
     * Returns the file actually written, which differs from the configured path when that path is
     * relative; parse, transform and I/O failures reach the caller.
     */
    public static File extract(Project project)
        throws ParserConfigurationException,
        TransformerConfigurationException,
        TransformerFactoryConfigurationError,
        TransformerException,
        IOException
    {
        RDF rdf = makeRDF(project);
        File fRss = new File(project.getRss().getFile());
        // a relative RSS path is resolved against the project's local directory
        if (!fRss.getAbsolutePath().equals(fRss.getPath())) {
            // For example, a local directory /srv/site and a feed file news/index.rdf give
            // /srv/site/news/index.rdf.
            File fPrj = new File(project.getLocal());
            fRss = new File(fPrj, project.getRss().getFile());
        }
        // The root declares the RSS namespace as default plus the rdf and dc prefixes, and
        // setPrefix puts the root element itself under rdf.
        RNSContext rNSContext = rdf.rGetRNSContext();
        rNSContext.declareNamespace("", "http://purl.org/rss/1.0/");
        rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
        rNSContext.setPrefix("rdf");
        Document doc = rdf.makeDocument();
        // The stream uses the same UTF-8 charset that the writer announces below, so the bytes
        // match the declared encoding; an existing file is overwritten.
        Writer writer = new OutputStreamWriter(new FileOutputStream(fRss), "UTF-8");
        XMLWriter xw = new XMLWriter(writer);
            xw.setEncoding("UTF-8");
            xw.setIndent("yes");
            xw.print(doc);
        writer.close();
        return fRss;
    }

    /**
     * Items are added in the same index order makeItems uses for the channel's sequence, so
     * sequence entries and item elements line up one to one.
     */
    private static RDF makeRDF(Project project) throws MalformedURLException {
        Rss rss = project.getRss();
        RDF result = new RDF();
        result.setChannel(makeChannel(project, project.getAuthor()));
        for (int i = 0; i < rss.sizeUpdate(); i++)
            result.addItem(makeItem(rss.getUpdate(i), project.getAuthor()));
        return result;
    }

    /**
     * The update link serves as both the item's rdf:about and its link, which ties the item to its
     * sequence entry from makeItems.
     */
    private static Item makeItem(Update update, String author) {
        Item item = new Item();
        RNSContext rNSContext = item.rGetRNSContext();
        rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        item.setAbout(update.getLink());
        item.setTitle(update.getTitle());
        item.setLink(update.getLink());
        item.setDate(makeDate2(update.getDate()));
        item.setCreator(makeCreator(author));
        item.setDescription(update.getDescription());
        return item;
    }

    private static Channel makeChannel(Project project, String author) throws MalformedURLException {
        Rss rss = project.getRss();
        // The feed URL is resolved against the project URL: a relative feed.rdf under a project
        // URL ending in /site/ gives .../site/feed.rdf, while an absolute feed URL replaces it. A
        // project URL that is not absolute throws MalformedURLException.
        URL uPrj = new URL(project.getUrl());
        URL uRss = new URL(uPrj, rss.getUrl());
        Channel channel = new Channel();
        RNSContext rNSContext = channel.rGetRNSContext();
        rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        channel.setAbout(uRss.toExternalForm());
        channel.setTitle(project.getName());
        channel.setLink(project.getUrl());
        channel.setDescription(project.getDescription());
        // The channel's date is the moment the feed is generated, not the date of any update.
        channel.setDate(makeDate2(System.currentTimeMillis()));
        channel.setCreator(makeCreator(author));
        channel.setItems(makeItems(rss));
        return channel;
    }

    /**
     * Each update adds one entry whose resource is its link, in update order; with no updates the
     * sequence is empty.
     */
    private static Items makeItems(Rss rss) {
        Items items = new Items();
        Seq seq = new Seq();
        for (int i = 0; i < rss.sizeUpdate(); i++) {
            Li li = new Li();
            li.setResource(rss.getUpdate(i).getLink());
            seq.addLi(li);
        }
        items.setSeq(seq);
        return items;
    }

    private static Date2 makeDate2(long time) {
        return makeDate2(new Timestamp(time));
    }

    /**
     * Each date carries its own dc declaration and prefix, so it is written as a Dublin Core
     * element inside RSS-namespaced parents.
     */
    private static Date2 makeDate2(Timestamp timeStamp) {
        Date2 date2 = new Date2();
        RNSContext rNSContext = date2.rGetRNSContext();
        rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
        rNSContext.setPrefix("dc");
        date2.setContent(timeStamp);
        return date2;
    }

    private static Creator makeCreator(String value) {
        Creator creator = new Creator();
        RNSContext rNSContext = creator.rGetRNSContext();
        rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
        rNSContext.setPrefix("dc");
        creator.setContent(value);
        return creator;
    }
}
