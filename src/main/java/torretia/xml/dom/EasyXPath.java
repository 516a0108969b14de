/*
 * Evaluates a small path syntax over a DOM tree: child node names separated by '/', '..' for
 * parents, '@name' for attributes and 'text()' for text children. getNodes tokenizes the path,
 * keeping the delimiters as tokens, and hands the tokens to _getNodes. _getNodes replaces the
 * current node list one token at a time, recursing once per token. getNodeValue picks one node
 * from the result, and main prints every value found for a file and a path.
 */
package torretia.xml.dom;

import java.util.StringTokenizer;

import torretia.xml.dom.deprecated.DomTool;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * DOMツリーに対して、キーによっていくつかのNodeListを得るクラス。
 * <p>実装がかなりeasyなので、<br>複雑なXPathは、XPathクラスを使ってください。
 */
// StringTokenizerを渡して次のトークンを一つずつスキャンする
public class EasyXPath {
	
	private Node ROOT;
	
	/**
	 * コンストラクターでDOMツリーとなっているDocumentまたはElementを渡す
	 * @param	node
	 */
	public EasyXPath(Node node) {
		ROOT = node;
	}
	
	/**
	 * XPathの指す位置のNodeの値を得る。<br>指す位置に同じXPathで複数のNodeが存在するときは、indexで取り出すNodeを指定する
	 * @param	xpath
	 * @param	index
	 * @return
	 */
	public String getNodeValue(String xpath, int index) {
		// MyNodeList returns null for an index out of range, and the catch below turns that into
		// an empty string; a matched element yields its DOM node value, which is null for
		// elements.
		Node node = getNodes(xpath).item(index);
		try {
			return node.getNodeValue();
		} catch (NullPointerException npe) {	// item(index) が Nullだったとき
			return "";
		}
	}
	
	/**
	 * 指定されたXPathにより指されるNodeリストを得る。<br>親〜子の関係をパスで指す。
	 * @param	xpath
	 * @return
	 */
	public NodeList getNodes(String xpath) {
		Node current = ROOT;
		// A leading '/' on a non-document root restarts the search from the owner document; on a
		// document root the '/' token simply passes through. An empty path throws here from
		// charAt.
		if (xpath.charAt(0) == '/' && ROOT.getNodeType() != Node.DOCUMENT_NODE) {
			current = ROOT.getOwnerDocument();
			xpath = xpath.substring(1);
		}
		// Delimiters come back as tokens, so "a/@id" gives "a", "/", "@", "id".
		StringTokenizer st = new StringTokenizer(xpath, "/@", true);
		MyNodeList myNodeList = new MyNodeList();
		myNodeList.add(current);
		return _getNodes(st, myNodeList);
	}
	
	private NodeList _getNodes(
		 StringTokenizer st,
		 NodeList nodeList) {
		if (st.hasMoreTokens()) {
			String token = st.nextToken();
			NodeList myNodeList = null;
			if (token.equals("/")) {
				myNodeList = nodeList;
			} else if (token.equals("@")) {
				myNodeList = new MyNodeList();
				// The attribute name is the token after '@'; a path ending in '@' throws
				// NoSuchElementException here.
				String attrToken = st.nextToken();
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					NamedNodeMap children = node.getAttributes();
					if (children != null) {
						Node child = children.getNamedItem(attrToken);
						if (child != null) {
							((MyNodeList)myNodeList).add(child);
						}
					}
				}
			} else if (token.equals("..")) {
				// Siblings share a parent, so that parent is added once per child and repeats are
				// kept.
				myNodeList = new MyNodeList();
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					((MyNodeList)myNodeList).add(node.getParentNode());
				}
			} else {
				if (token.equals("text()")) token = "#text";
				myNodeList = new MyNodeList();
				for (int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					NodeList children = node.getChildNodes();
					for (int j=0; j<children.getLength(); j++) {
						// Matches by node name, including any prefix; with a document root for
						// <a><b id="x"/></a>, "/a/b/@id" goes [doc], [a], [b], [id], and the value
						// is x.
						if (children.item(j).getNodeName().equals(token)) {
							((MyNodeList)myNodeList).add(children.item(j));
						}
					}
				}
			}
			return _getNodes(st, myNodeList);
		} else {
			return nodeList;
		}
	}
	
	public static final void main(String[] args) throws Exception {
		if (args.length == 2) {
			Document doc = DomTool.newDocument(args[0]);
			EasyXPath exp = new EasyXPath(doc);
			NodeList nodeList = exp.getNodes(args[1]);
			for (int i=0;i<nodeList.getLength();i++) {
				System.out.println(i+": " + nodeList.item(i).getNodeValue());
			}
		} else {
			System.out.println("Usage: java torretia.xml.dom.EasyXPath inputfile xpath");
		}
	}
}
