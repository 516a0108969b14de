/*
 * Serializes a DOM node as XML to one Writer through a JAXP Transformer, either as a plain copy or
 * through an XSLT stylesheet file. The setters store output properties that each print call copies
 * onto a newly built Transformer, so they take effect only if called before print. Each print
 * closes the writer, so one instance serves a single print.
 */
package torretia.xml.dom;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLWriter {
	
	private Writer writer;
	
	/**
	 * Used only with the Writer constructor; the File and String constructors replace it.
	 */
	private String encoding = "Shift_JIS";
	private String method = "xml";
	private String indent = "no";
	private String mediaType = "text/xml";
	private String version = "1.0";
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public void setIndent(String indent) {
		this.indent = indent;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public XMLWriter(Writer out) {
		this.writer = out;
	}
	
	public XMLWriter(File file) throws IOException {
		FileWriter out = new FileWriter(file);
		this.writer = out;
		// Takes the name FileWriter reports for the platform charset it writes with, so the
		// declared encoding matches the bytes; a later setEncoding changes only the declaration,
		// not how the FileWriter encodes.
		this.encoding = out.getEncoding();
	}
	
	public XMLWriter(String fileName) throws IOException {
		FileWriter out = new FileWriter(fileName);
		this.writer = out;
		this.encoding = out.getEncoding();
	}
	
	/**
	 * DOMツリーをそのままXMLに出力する
	 * @param node
	 * @throws IOException
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerConfigurationException
	 */
	public void print(Node node)
	 throws
	 TransformerFactoryConfigurationError,
	 TransformerConfigurationException,
	 TransformerException,
	 IOException {
		DOMSource xmlSource = new DOMSource(node);
		StreamResult outputTarget = new StreamResult(writer);
		// Also closes a caller-supplied Writer, even when transform throws.
		try {
			getTransformer().transform(xmlSource, outputTarget);
			// The flush before close pushes out buffered output; if transform throws, the finally
			// block still closes the writer and the exception propagates.
			writer.flush();
		} finally {
			writer.close();
		}
	}
	
	/**
	 * DOMツリーをXSLTで変換し、XMLに出力する
	 * @param node
	 * @param xslt
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerConfigurationException
	 */
	public void print(Node node, File xslt)
	 throws
	 TransformerFactoryConfigurationError,
	 TransformerConfigurationException,
	 TransformerException,
	 ParserConfigurationException,
	 SAXException,
	 IOException {
		DOMSource xmlSource = new DOMSource(node);
		StreamResult outputTarget = new StreamResult(writer);
		try {
			getTransformer(xslt).transform(xmlSource, outputTarget);
			writer.flush();
		} finally {
			// After this, a print on the same instance writes to a closed writer, and a FileWriter
			// then throws IOException.
			writer.close();
		}
	}
	
	private Transformer getTransformer()
	 throws
	 TransformerFactoryConfigurationError,
	 TransformerConfigurationException {
		// Builds a new factory and Transformer on every call; with no stylesheet the Transformer
		// copies the node unchanged and applies only the output properties below.
		TransformerFactory transfact = TransformerFactory.newInstance();
		Transformer trans = transfact.newTransformer();
		trans.setOutputProperty(OutputKeys.ENCODING, encoding);
		trans.setOutputProperty(OutputKeys.INDENT, indent);
		trans.setOutputProperty(OutputKeys.MEDIA_TYPE, mediaType);
		trans.setOutputProperty(OutputKeys.METHOD, method);
		trans.setOutputProperty(OutputKeys.VERSION, version);
		return trans;
	}
	
	private Transformer getTransformer(File xslt)
	 throws
	 TransformerFactoryConfigurationError,
	 TransformerConfigurationException,
	 ParserConfigurationException,
	 SAXException,
	 IOException {
		// The factory reads the stylesheet itself, namespace-aware. The output properties set below
		// override its xsl:output settings.
		StreamSource xsltSource = new StreamSource(xslt);
		TransformerFactory transfact = TransformerFactory.newInstance();
		// Throws TransformerConfigurationException if the stylesheet cannot be read or compiled.
		Transformer trans = transfact.newTransformer(xsltSource);
		// These five settings repeat those in getTransformer(), so a new output property has to be
		// added in both places.
		trans.setOutputProperty(OutputKeys.ENCODING, encoding);
		trans.setOutputProperty(OutputKeys.INDENT, indent);
		trans.setOutputProperty(OutputKeys.MEDIA_TYPE, mediaType);
		trans.setOutputProperty(OutputKeys.METHOD, method);
		trans.setOutputProperty(OutputKeys.VERSION, version);
		return trans;
	}
}
