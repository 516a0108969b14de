/*
 * Binds a pubman config XML element to an object: an optional boolean expand attribute, one shell
 * command child, then any number of mapping and stub file children in that order. The setup
 * overloads parse a source into a DOM document and pass its element to init, which consumes the
 * children in sequence from an RStack. Writing runs the other way, through makeElement for DOM or
 * the makeTextElement overloads for text, and both emit the children in the same order. Every
 * child stored through a setter or adder gets this config as its parent node. isMatch checks the
 * structure without building objects.
 */
package torretia.publication.webmanager.projects;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import torretia.relaxer.utils.v1_1b.IRNSContainer;
import torretia.relaxer.utils.v1_1b.IRNode;
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.relaxer.utils.v1_1b.RStack;
import torretia.relaxer.utils.v1_1b.UJAXP;
import torretia.relaxer.utils.v1_1b.URelaxer;
import torretia.relaxer.utils.v1_1b.URelaxer2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Config
  implements Serializable, Cloneable,
    IRNSContainer,
    IRNode
{
    /**
     * Namespace context owned by this element, bound to the pubman URI; it supplies the prefix and
     * declarations used when writing.
     */
    private RNSContext rNSContext_ = new RNSContext(this,"http://torretia.sourceforge.jp/xmlns/pubman");
    /**
     * Null means the expand attribute is absent, which stays distinct from an explicit false.
     */
    private Boolean expand_;
    private ShellCommand shellCommand_;
    /**
     * Raw lists of Mapping and StubFile children in document order; reads cast each entry, so only
     * those types may be stored.
     */
    private List mapping_ = new ArrayList();
    private List stubFile_ = new ArrayList();
    /**
     * Null until a containing node calls rSetParentRNode.
     */
    private IRNode parentRNode_;

    public Config() {
    }

    /**
     * Reads the element on top of the stack and removes it from the stack.
     */
    public Config(RStack stack) {
        setup(stack);
    }

    public Config(Config config) {
        setup(config);
    }

    public Config(Document document) {
        setup(document);
    }

    public Config(Element element) {
        setup(element);
    }

    public Config(File file)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(file);
    }

    public Config(String uri)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(uri);
    }

    public Config(URL url)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(url);
    }

    public Config(InputStream in)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(in);
    }

    public Config(InputSource inputSource)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(inputSource);
    }

    public Config(Reader reader)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(reader);
    }

    /**
     * Deep copy: every child is cloned. An unset expand attribute stays unset in the copy.
     */
    public void setup(Config config) {
        setExpand(config.getExpandAsBoolean());
        if (config.shellCommand_ != null)
            setShellCommand((ShellCommand)config.getShellCommand().clone());
        // Clearing first makes setup replace this object's lists instead of appending to them, so
        // each list ends with the source's size.
        mapping_.clear();
        int size = config.mapping_.size();
        for (int i = 0; i < size; i++)
            addMapping((Mapping)config.getMapping(i).clone());
        stubFile_.clear();
        size = config.stubFile_.size();
        for (int i = 0; i < size; i++)
            addStubFile((StubFile)config.getStubFile(i).clone());
    }

    public void setup(Document document) {
        setup(document.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        init(stack.popElement());
    }

    /**
     * Children are consumed strictly in order: one shell command, then consecutive mappings, then
     * consecutive stub files. For the children shellCommand, mapping, stubFile, mapping, the
     * mapping loop stops at stubFile and the stub loop stops at the second mapping, which stays
     * unread.
     */
    private void init(Element element) {
        RStack stack = new RStack(element);
        // Records the element's namespace declarations in this node's context for use when
        // writing.
        rNSContext_.declareNamespace(element);
        expand_ = URelaxer.getAttributePropertyAsBooleanObject(element, "expand");
        // Built without a match check, so the first remaining child is taken as the shell command.
        setShellCommand(new ShellCommand(stack));
        mapping_.clear();
        while (Mapping.isMatch(stack))
            addMapping(new Mapping(stack));
        stubFile_.clear();
        while (StubFile.isMatch(stack))
            addStubFile(new StubFile(stack));
    }

    /**
     * Deep copy through the copy constructor, so children are cloned rather than shared.
     */
    public Object clone() {
        return new Config(this);
    }

    /**
     * parent may be a Document, which makes config the root, or an element; in the second case
     * createElementNS needs the owner document.
     */
    public void makeElement(Node parent) {
        Document doc;
        if (parent instanceof Document)
            doc = (Document)parent;
        else
            doc = parent.getOwnerDocument();
        Element element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "config");
        rNSContext_.setupNamespace(element);
        // An unset expand writes no attribute, so a round trip keeps it unset.
        if (expand_ != null)
            URelaxer.setAttributePropertyByBoolean(element, "expand", expand_);
        // Assumes a shell command is set; children are written in the order init reads them back.
        shellCommand_.makeElement(element);
        {
            int size = mapping_.size();
            for (int i = 0; i < size; i++) {
                Mapping value = (Mapping)mapping_.get(i);
                value.makeElement(element);
            }
        }
        {
            int size = stubFile_.size();
            for (int i = 0; i < size; i++) {
                StubFile value = (StubFile)stubFile_.get(i);
                value.makeElement(element);
            }
        }
        parent.appendChild(element);
    }

    public void setup(File file)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        // Converts the file to a URL and parses it like any other URL source.
        setup(file.toURL());
    }

    public void setup(String uri)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(UJAXP.getDocument(uri, 2));
    }

    public void setup(URL url)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(UJAXP.getDocument(url, 2));
    }

    public void setup(InputStream in)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(UJAXP.getDocument(in, 2));
    }

    public void setup(InputSource inputSource)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(UJAXP.getDocument(inputSource, 2));
    }

    public void setup(Reader reader)
      throws IOException,
        SAXException,
        ParserConfigurationException
    {
        setup(UJAXP.getDocument(reader, 2));
    }

    /**
     * Creates an empty DOM document and makes this config its root element.
     */
    public Document makeDocument()
      throws ParserConfigurationException
    {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    public final RNSContext rGetRNSContext() {
        return rNSContext_;
    }

    /**
     * Replaces the namespace context that the writing methods consult for the prefix.
     */
    public final void rSetRNSContext(RNSContext rNSContext) {
        rNSContext_ = rNSContext;
    }

    /**
     * Reports false when the attribute is absent; getExpand(boolean) lets the caller choose that
     * fallback.
     */
    public boolean getExpand() {
        if (expand_ == null)
            return false;
         else
            return expand_.booleanValue();
    }

    public boolean getExpand(boolean defaultValue) {
        if (expand_ == null)
            return defaultValue;
         else
            return expand_.booleanValue();
    }

    public Boolean getExpandAsBoolean() {
        return expand_;
    }

    /**
     * True only when the attribute is present, whatever its value.
     */
    public boolean checkExpand() {
        if (expand_ != null)
            return true;
        else
            return false;
    }

    public void setExpand(boolean expand) {
        expand_ = new Boolean(expand);
    }

    /**
     * Passing null clears the attribute so it is no longer written.
     */
    public void setExpand(Boolean expand) {
        expand_ = expand;
    }

    public final ShellCommand getShellCommand() {
        return shellCommand_;
    }

    /**
     * Also points the child back to this config; null clears the shell command, which the writing
     * methods require.
     */
    public final void setShellCommand(ShellCommand shellCommand) {
        shellCommand_ = shellCommand;
        if (shellCommand != null)
            shellCommand.rSetParentRNode(this);
    }

    /**
     * Returns a new array on each call, so reordering it leaves the list untouched, though the
     * Mapping objects are shared.
     */
    public final Mapping[] getMapping() {
        Mapping[] array = new Mapping[mapping_.size()];
        return (Mapping[])mapping_.toArray(array);
    }

    /**
     * Replaces the whole list with the array's entries in order, each getting this config as
     * parent.
     */
    public final void setMapping(Mapping[] mapping) {
        mapping_.clear();
        for (int i = 0; i < mapping.length; i++)
            addMapping(mapping[i]);
        for (int i = 0; i < mapping.length; i++)
            mapping[i].rSetParentRNode(this);
    }

    public final void setMapping(Mapping mapping) {
        mapping_.clear();
        addMapping(mapping);
        if (mapping != null)
            mapping.rSetParentRNode(this);
    }

    /**
     * Appends at the end, so the order of calls becomes the order of the written mapping elements.
     */
    public final void addMapping(Mapping mapping) {
        mapping_.add(mapping);
        if (mapping != null)
            mapping.rSetParentRNode(this);
    }

    public final void addMapping(Mapping[] mapping) {
        for (int i = 0; i < mapping.length; i++)
            addMapping(mapping[i]);
        for (int i = 0; i < mapping.length; i++)
            mapping[i].rSetParentRNode(this);
    }

    public final int sizeMapping() {
        return mapping_.size();
    }

    public final Mapping getMapping(int index) {
        return (Mapping)mapping_.get(index);
    }

    /**
     * Replaces the entry at index, which must lie between 0 and size minus one, or the list throws
     * IndexOutOfBoundsException.
     */
    public final void setMapping(int index, Mapping mapping) {
        mapping_.set(index, mapping);
        if (mapping != null)
            mapping.rSetParentRNode(this);
    }

    /**
     * Inserts before the entry at index and shifts later entries; index may equal size to append.
     */
    public final void addMapping(int index, Mapping mapping) {
        mapping_.add(index, mapping);
        if (mapping != null)
            mapping.rSetParentRNode(this);
    }

    public final void removeMapping(int index) {
        mapping_.remove(index);
    }

    /**
     * Removes the first entry equal to the argument, if there is one.
     */
    public final void removeMapping(Mapping mapping) {
        mapping_.remove(mapping);
    }

    public final void clearMapping() {
        mapping_.clear();
    }

    /**
     * A new array with shared elements, the same as getMapping.
     */
    public final StubFile[] getStubFile() {
        StubFile[] array = new StubFile[stubFile_.size()];
        return (StubFile[])stubFile_.toArray(array);
    }

    public final void setStubFile(StubFile[] stubFile) {
        stubFile_.clear();
        for (int i = 0; i < stubFile.length; i++)
            addStubFile(stubFile[i]);
        for (int i = 0; i < stubFile.length; i++)
            stubFile[i].rSetParentRNode(this);
    }

    public final void setStubFile(StubFile stubFile) {
        stubFile_.clear();
        addStubFile(stubFile);
        if (stubFile != null)
            stubFile.rSetParentRNode(this);
    }

    /**
     * Stub files follow every mapping in the output regardless of when they are added.
     */
    public final void addStubFile(StubFile stubFile) {
        stubFile_.add(stubFile);
        if (stubFile != null)
            stubFile.rSetParentRNode(this);
    }

    public final void addStubFile(StubFile[] stubFile) {
        for (int i = 0; i < stubFile.length; i++)
            addStubFile(stubFile[i]);
        for (int i = 0; i < stubFile.length; i++)
            stubFile[i].rSetParentRNode(this);
    }

    public final int sizeStubFile() {
        return stubFile_.size();
    }

    public final StubFile getStubFile(int index) {
        return (StubFile)stubFile_.get(index);
    }

    public final void setStubFile(int index, StubFile stubFile) {
        stubFile_.set(index, stubFile);
        if (stubFile != null)
            stubFile.rSetParentRNode(this);
    }

    public final void addStubFile(int index, StubFile stubFile) {
        stubFile_.add(index, stubFile);
        if (stubFile != null)
            stubFile.rSetParentRNode(this);
    }

    public final void removeStubFile(int index) {
        stubFile_.remove(index);
    }

    public final void removeStubFile(StubFile stubFile) {
        stubFile_.remove(stubFile);
    }

    public final void clearStubFile() {
        stubFile_.clear();
    }

    /**
     * Serializes to a string the same structure that makeElement builds, without a DOM.
     */
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }

    public void makeTextElement(StringBuffer buffer) {
        // The prefix bound to the pubman namespace is looked up once and used for both the start
        // and end tags, so the two always match.
        String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
        buffer.append("<");
        URelaxer.makeQName(prefix,"config",buffer);
        // Namespace declarations go inside the start tag, before the expand attribute.
        rNSContext_.makeNSMappings(buffer);
        if (expand_ != null) {
            buffer.append(" ");
            buffer.append("expand");
            buffer.append("=\"");
            // Reached only when expand is set, so getExpand returns the stored value here, never
            // its false default.
            buffer.append(URelaxer.getString(getExpand()));
            buffer.append("\"");
        }
        buffer.append(">");
        shellCommand_.makeTextElement(buffer);
        {
            int size = mapping_.size();
            for (int i = 0; i < size; i++) {
                Mapping value = (Mapping)mapping_.get(i);
                value.makeTextElement(buffer);
            }
        }
        {
            int size = stubFile_.size();
            for (int i = 0; i < size; i++) {
                StubFile value = (StubFile)stubFile_.get(i);
                value.makeTextElement(buffer);
            }
        }
        buffer.append("</");
        URelaxer.makeQName(prefix,"config",buffer);
        buffer.append(">");
    }

    /**
     * Same output as the StringBuffer version, written to a Writer; write failures surface as
     * IOException.
     */
    public void makeTextElement(Writer buffer)
      throws IOException
    {
        String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
        buffer.write("<");
        URelaxer.makeQName(prefix,"config",buffer);
        rNSContext_.makeNSMappings(buffer);
        if (expand_ != null) {
            buffer.write(" ");
            buffer.write("expand");
            buffer.write("=\"");
            buffer.write(URelaxer.getString(getExpand()));
            buffer.write("\"");
        }
        buffer.write(">");
        shellCommand_.makeTextElement(buffer);
        {
            int size = mapping_.size();
            for (int i = 0; i < size; i++) {
                Mapping value = (Mapping)mapping_.get(i);
                value.makeTextElement(buffer);
            }
        }
        {
            int size = stubFile_.size();
            for (int i = 0; i < size; i++) {
                StubFile value = (StubFile)stubFile_.get(i);
                value.makeTextElement(buffer);
            }
        }
        buffer.write("</");
        URelaxer.makeQName(prefix,"config",buffer);
        buffer.write(">");
    }

    /**
     * Same output again for a PrintWriter, whose print calls report no IOException.
     */
    public void makeTextElement(PrintWriter buffer) {
        String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
        buffer.print("<");
        URelaxer.makeQName(prefix,"config",buffer);
        rNSContext_.makeNSMappings(buffer);
        if (expand_ != null) {
            buffer.print(" ");
            buffer.print("expand");
            buffer.print("=\"");
            buffer.print(URelaxer.getString(getExpand()));
            buffer.print("\"");
        }
        buffer.print(">");
        shellCommand_.makeTextElement(buffer);
        {
            int size = mapping_.size();
            for (int i = 0; i < size; i++) {
                Mapping value = (Mapping)mapping_.get(i);
                value.makeTextElement(buffer);
            }
        }
        {
            int size = stubFile_.size();
            for (int i = 0; i < size; i++) {
                StubFile value = (StubFile)stubFile_.get(i);
                value.makeTextElement(buffer);
            }
        }
        buffer.print("</");
        URelaxer.makeQName(prefix,"config",buffer);
        buffer.print(">");
    }

    /**
     * Empty, because the only attribute, expand, is written inside makeTextElement.
     */
    public void makeTextAttribute(StringBuffer buffer) {
    }
    public void makeTextAttribute(Writer buffer)
      throws IOException
    {
    }
    public void makeTextAttribute(PrintWriter buffer) {
    }
    /**
     * An unset expand reads as false here, as in getExpand.
     */
    public String getExpandAsString() {
        return URelaxer.getString(getExpand());
    }
    public void setExpandByString(String string) {
        // Boolean parsing gives true only for the text true in any letter case. Any other string,
        // null included, sets false rather than clearing the attribute.
        setExpand(new Boolean(string).booleanValue());
    }


    /**
     * Falls back to the default Object text if serialization throws, for example when no shell
     * command is set.
     */
    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }
    public final IRNode rGetParentRNode() {
        return parentRNode_;
    }

    public final void rSetParentRNode(IRNode parentRNode) {
        parentRNode_ = parentRNode;
    }

    /**
     * Lists the children in document order; a null shell command is skipped, while list entries
     * are copied as they are.
     */
    public IRNode[] rGetRNodes() {
        List classNodes = new ArrayList();
        if (shellCommand_ != null)
            classNodes.add(shellCommand_);
        classNodes.addAll(mapping_);
        classNodes.addAll(stubFile_);
        IRNode[] nodes = new IRNode[classNodes.size()];
        return (IRNode[])classNodes.toArray(nodes);
    }

    /**
     * Succeeds only if the name and namespace match, exactly one shell command leads, any mappings
     * and then any stub files follow, and nothing is left over. Out-of-order children such as a
     * mapping after a stub file therefore fail here.
     */
    public static boolean isMatch(Element element) {
        if (!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "config"))
            return false;
        RStack target = new RStack(element);
        if (!ShellCommand.isMatchHungry(target))
            return false;
        // The loop bodies are empty because each isMatchHungry call consumes one matching child;
        // the loop runs until none matches.
        while (Mapping.isMatchHungry(target)) { }
        while (StubFile.isMatchHungry(target)) { }
        if (!target.isEmptyElement())
            return false;
        return true;
    }

    /**
     * Peeks without consuming, so the caller's stack is unchanged; an empty stack gives false.
     */
    public static boolean isMatch(RStack stack) {
        Element element = stack.peekElement();
        if (element == null)
            return false;
        else
            return isMatch(element);
    }

    /**
     * Like isMatch, but on a match it pops the element so the caller's stack moves past it.
     */
    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null)
            return false;
        else {
            if (isMatch(element)) {
                stack.popElement();
                return true;
            } else {
                return false;
            }
        }
    }

}
