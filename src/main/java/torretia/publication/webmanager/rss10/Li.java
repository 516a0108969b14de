/*
 * Binds one rdf:li element to a Java object holding its rdf:resource value. A node is read by
 * setup(RStack), which pops the next element off the caller's stack, records that element's xmlns
 * declarations and reads the attribute. It is written back either as a DOM element appended to a
 * parent node or as self-closing markup through one of three text writers. All output paths take
 * the rdf prefix from rNSContext_, and that context falls back to the declarations of the parents
 * reached through rGetParentRNode. The static isMatch methods accept an element only if it has the
 * rdf namespace, the local name li, the rdf:resource attribute and no child elements.
 */
package torretia.publication.webmanager.rss10;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;

import torretia.relaxer.utils.v1_1b.IRNSContainer;
import torretia.relaxer.utils.v1_1b.IRNode;
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.relaxer.utils.v1_1b.RStack;
import torretia.relaxer.utils.v1_1b.URelaxer;
import torretia.relaxer.utils.v1_1b.URelaxer2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds an empty rdf:li element whose required rdf:resource attribute names one entry of the
 * enclosing rdf:Seq.
 */
public class Li
implements Serializable, Cloneable, IRNSContainer, IRNode {
  // Namespace Resolution
  private RNSContext rNSContext_ =
    new RNSContext(this, "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

  /**
   * Holds null when the element had no rdf:resource attribute; makeElement and makeTextElement
   * then leave the attribute out, whereas the default "" is written as rdf:resource="".
   */
  private String resource_;
  /**
   * rNSContext_ walks up from this node to find prefixes it does not declare itself; while this is
   * null, only this node's own declarations count.
   */
  private IRNode parentRNode_;

  //
  // Constructors
  //

  public Li() {
    resource_ = "";
  }

  /**
   * Copies only the resource, so a copy or clone starts with an empty namespace context and no
   * parent.
   */
  public Li(Li x) {
    setup(x);
  }

  public Li(RStack stack) {
    setup(stack);
  }

  //
  // Setup Methods
  //

  public void setup(Li x) {
    setResource(x.getResource());
  }

  public void setup(RStack stack) {
    // Pops the element, so the caller's stack moves past it.
    init(stack.popElement());
  }

  private void init(Element element) {
    // The declarations are recorded before anything is written, so makeElement and makeTextElement
    // can write the same xmlns attributes again unless a parent's context already makes them.
    rNSContext_.declareNamespace(element);
    resource_ = URelaxer2.getAttributePropertyAsString(element,
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource");
  }

  //
  // Clone Method
  //

  public Object clone() {
    return new Li(this);
  }

  //
  // Acceptor Method
  //

  public void makeElement(Node parentNode) {
    // The parent may be the Document itself when this is the root element; otherwise the element
    // is created in the parent's owner document.
    Document document = parentNode instanceof Document ?
      (Document)parentNode : parentNode.getOwnerDocument();
    Element element = document.createElementNS
      ("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "li");
    rNSContext_.setupNamespace(element);
    if (resource_ != null) {
      URelaxer2.setAttributePropertyByString(element,
        "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource", resource_, rNSContext_);
    }
    parentNode.appendChild(element);
  }

  //
  // Accessor Methods
  //

  public final RNSContext rGetRNSContext() {
    return rNSContext_;
  }

  public final String getResource() {
    return resource_;
  }

  public final void setResource(String resource) {
    resource_ = resource;
  }

  //
  // Stringify Methods (Auxiliaries for Acceptor Method)
  //

  public void makeTextElement(StringBuffer buffer) {
    // Null when no prefix is declared for the rdf URI, and makeQName then writes a bare li.
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    buffer.append("<");
    URelaxer.makeQName(rdf_prefix, "li", buffer);
    rNSContext_.makeNSMappings(buffer);
    if (resource_ != null) {
      buffer.append(" ");
      rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource", buffer);
      buffer.append("=\"");
      // escapeAttrQuot replaces & before < > and the double quote, so a&"b is written as
      // a&amp;&quot;b.
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getResource())));
      buffer.append("\"");
    }
    buffer.append("/>");
  }

  /**
   * Writes the same text as the StringBuffer form and passes on any IOException from the writer.
   */
  public void makeTextElement(Writer writer) throws IOException {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.write("<");
    URelaxer.makeQName(rdf_prefix, "li", writer);
    rNSContext_.makeNSMappings(writer);
    if (resource_ != null) {
      writer.write(" ");
      rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource", writer);
      writer.write("=\"");
      writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getResource())));
      writer.write("\"");
    }
    writer.write("/>");
  }

  public void makeTextElement(PrintWriter writer) {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.print("<");
    URelaxer.makeQName(rdf_prefix, "li", writer);
    rNSContext_.makeNSMappings(writer);
    if (resource_ != null) {
      writer.print(" ");
      rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource", writer);
      writer.print("=\"");
      writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getResource())));
      writer.print("\"");
    }
    writer.print("/>");
  }

  //
  // Navigation Methods
  //

  public final IRNode rGetParentRNode() {
    return parentRNode_;
  }

  public final void rSetParentRNode(IRNode parentRNode) {
    parentRNode_ = parentRNode;
  }

  public IRNode[] rGetRNodes() {
    // An rdf:li is empty, so it has no child nodes.
    return new IRNode[0];
  }

  //
  // Match Methods
  //

  public static boolean isMatch(Element element) {
    // Only the namespace URI and local name are compared, so any prefix, or a default namespace,
    // matches.
    if (!URelaxer2.isTargetElement(element,
    "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "li")) {
      return false;
    }
    // The stack built here is used only for this check, so the attribute it marks as consumed is
    // not marked anywhere else.
    RStack stack = new RStack(element);
    if (!URelaxer2.hasAttributeHungry(stack,
    "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "resource")) {
      return false;
    }
    // An rdf:li holds no child elements.
    return stack.isEmptyElement();
  }

  //
  // Match-Shift Methods
  //

  public static boolean isMatch(RStack stack) {
    // Peeks without popping, so the caller's stack is left unchanged whatever the result.
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    // Pops only on a match, so a failed check leaves the stack where it was.
    if (isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }

}
