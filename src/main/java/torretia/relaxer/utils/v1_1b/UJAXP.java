package torretia.relaxer.utils.v1_1b;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses and creates the DOM documents of the binding classes. The documents are namespace-aware,
 * since the binding classes match elements by namespace URI and local name. The flags argument
 * is the one the binding classes pass (always 2); the parser is the same for it.
 */
public final class UJAXP {
	private UJAXP() {
	}

	private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	public static Document getDocument(InputSource is, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getDocumentBuilder().parse(is);
	}

	public static Document getDocument(String uri, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getDocument(new InputSource(uri), flags);
	}

	public static Document getDocument(URL url, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getDocument(url.toExternalForm(), flags);
	}

	public static Document getDocument(InputStream in, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getDocument(new InputSource(in), flags);
	}

	public static Document getDocument(Reader reader, int flags)
		throws IOException, SAXException, ParserConfigurationException {
		return getDocument(new InputSource(reader), flags);
	}

	public static Document makeDocument() throws ParserConfigurationException {
		return getDocumentBuilder().newDocument();
	}
}
