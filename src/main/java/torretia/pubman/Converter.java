/*
 * Builds an RSS 1.0 RDF feed from a project's list of updates and writes it to a UTF-8 XML file.
 * extract asks makeRDF for the tree. makeRDF gets the channel from makeChannel, which takes its
 * item sequence from makeItems, and then adds one item per update from makeItem. Every item and
 * channel takes its dc date and creator from makeDate2 and makeCreator. Namespaces are declared on
 * the root after the tree is built and before makeDocument serializes it.
 */
package torretia.pubman;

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
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.publication.webmanager.rss10.Seq;
import torretia.xml.dom.XMLWriter;

import org.w3c.dom.Document;

public class Converter
{
	public static File extract(Project project)
		throws ParserConfigurationException,
			TransformerConfigurationException,
			TransformerFactoryConfigurationError,
			TransformerException,
			IOException
	{
		RDF rdf = makeRDF(project);
		// The feed file name comes from the project's rss entry; an absolute name is used as
		// given.
		File fRss = new File(project.getRss().getFile());

		// A relative path differs from its absolute form, so it is resolved against the project's
		// local directory instead of the working directory; for example "news.rdf" with local
		// directory "site" becomes "site/news.rdf".
		if (!fRss.getAbsolutePath().equals(fRss.getPath())) {
			File fPrj = new File(project.getLocal());
			fRss = new File(fPrj, project.getRss().getFile());
		}

		RNSContext rNSContext = rdf.rGetRNSContext();
		// The empty prefix makes RSS elements unprefixed, while rdf and dc cover the RDF syntax
		// and Dublin Core elements nested under the root.
		rNSContext.declareNamespace("", "http://purl.org/rss/1.0/");
		rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
		rNSContext.setPrefix("rdf");

		Document doc = rdf.makeDocument();
		// UTF-8 is given both to the stream writer and to XMLWriter so the encoded bytes match the
		// encoding XMLWriter is told to use.
		Writer writer = new OutputStreamWriter(new FileOutputStream(fRss), "UTF-8");
		XMLWriter xw = new XMLWriter(writer);
		xw.setEncoding("UTF-8");
		xw.setIndent("yes");
		xw.print(doc);
		writer.close();
		return fRss;
	}

	private static RDF makeRDF(Project project)
		throws MalformedURLException
	{
		Rss rss = project.getRss();
		RDF rdf = new RDF();
		// The same project author becomes the creator of the channel and of every item.
		rdf.setChannel(makeChannel(project, project.getAuthor()));

		// Items are added in update order, the same order makeItems uses for the channel's
		// sequence, so the sequence entries line up with the items.
		for (int i=0; i<rss.sizeUpdate(); i++) {
			rdf.addItem(makeItem(rss.getUpdate(i), project.getAuthor()));
		}

		return rdf;
	}

	private static Item makeItem(Update update, String author)
	{
		Item item = new Item();
		RNSContext rNSContext = item.rGetRNSContext();
		rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		// The update link serves as the item's RDF identifier and as its link; the channel's
		// sequence points at items through this same link.
		item.setAbout(update.getLink());
		item.setTitle(update.getTitle());
		item.setLink(update.getLink());
		item.setDate(makeDate2(update.getDate()));
		item.setCreator(makeCreator(author));
		item.setDescription(update.getDescription());
		return item;
	}

	private static Channel makeChannel(Project project, String author)
		throws MalformedURLException
	{
		Rss rss = project.getRss();
		URL uPrj = new URL(project.getUrl());
		// The rss URL is resolved against the project URL, so a relative value such as "news.rdf"
		// becomes a file under the project's URL; an absolute rss URL replaces it entirely. A
		// malformed project URL throws MalformedURLException out of extract.
		URL uRss = new URL(uPrj, rss.getUrl());
		Channel channel = new Channel();
		RNSContext rNSContext = channel.rGetRNSContext();
		rNSContext.declareNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		channel.setAbout(uRss.toExternalForm());
		channel.setTitle(project.getName());
		channel.setLink(project.getUrl());
		channel.setDescription(project.getDescription());
		// The channel date is the moment of generation, not the date of the newest update.
		channel.setDate(makeDate2(System.currentTimeMillis()));
		channel.setCreator(makeCreator(author));
		channel.setItems(makeItems(rss));
		return channel;
	}

	private static Items makeItems(Rss rss)
	{
		Items items = new Items();
		Seq seq = new Seq();

		for (int i=0; i<rss.sizeUpdate(); i++) {
			Li li = new Li();
			// Each sequence entry refers to an update by its link, matching the identifier that
			// makeItem gives that update.
			li.setResource(rss.getUpdate(i).getLink());
			seq.addLi(li);
		}

		items.setSeq(seq);
		return items;
	}

	/**
	 * Wraps epoch milliseconds in a Timestamp so both overloads build the element the same way.
	 */
	private static Date2 makeDate2(long time)
	{ return makeDate2(new Timestamp(time)); }

	private static Date2 makeDate2(Timestamp timeStamp)
	{
		Date2 date2 = new Date2();
		RNSContext rNSContext = date2.rGetRNSContext();
		rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
		rNSContext.setPrefix("dc");
		date2.setContent(timeStamp);
		return date2;
	}

	private static Creator makeCreator(String value)
	{
		Creator creator = new Creator();
		RNSContext rNSContext = creator.rGetRNSContext();
		rNSContext.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
		rNSContext.setPrefix("dc");
		creator.setContent(value);
		return creator;
	}
}
