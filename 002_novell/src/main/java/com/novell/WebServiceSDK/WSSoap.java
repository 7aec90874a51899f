package com.novell.WebServiceSDK;

import com.novell.xml.dom.DOMUtil;
import com.novell.xml.dom.DocumentFactory;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Creates a SOAP request and extracts parameters from a SOAP response.
 *
 */
class WSSoap
{
    /* instance variables */

    private Document m_Document = null;
    /**
     * Raw XML given to the String constructor. It is only read while m_Document is null, by
     * parseDocument() and toString().
     */
    private String m_DocumentString = null;
    /**
     * Both elements must belong to m_Document. They are set together by initializeSoapDom() or
     * parseElements().
     */
    private Element m_ActionElm, m_ParametersElm;


    /* Constructors */


    /**
     * Creates an empty SOAP request using a default template.
     */
    public WSSoap()
    {
        initializeSoapDom();
    }


    /**
     * Creates an empty SOAP request using a default template. The given request is not copied.
     *
     * @param soap An existing SOAP request.
     */
    public WSSoap(WSSoap soap)
    {
        initializeSoapDom();
    }


    /**
     * Creates a SOAP request from a complete XML document. This constructor makes sure all needed elements exist. An exception
     * will be thrown if any elements are missing.
     *
     * @param document The complete XML document to use in building a SOAP request.
     *
     * @exception WSException Thrown if any elements are missing.
     *
     * @see #getParameterElement()
     * @see #getActionElement()
     * @see #getDocument()
     */
    public WSSoap(Document document) throws WSException
    {
        m_Document = document;

        // The document is stored first because parseElements() reads m_Document. It throws if
        // Body, dispatch, Action or Parameters cannot be found.
        parseElements();
    }



    /**
     * Creates a SOAP request from a string representing a complete XML document. The raw XML is not parsed here, but stored and
     * returned verbatim by the toString() method until it is parsed, on first access to the document or its elements.
     *
     * @param documentString A String representing the complete XML document
     *
     * @see #getDocument()
     * @see #toString()
     */
    public WSSoap(String documentString) throws WSException
    {
        // A null document marks the string as not yet parsed. The getters parse on first access,
        // and toString() returns the string unchanged until then.
        m_Document = null;
        m_DocumentString = documentString;
    }



    /**
     * Creates a SOAP request based on the specified out event and parameters string.
     *
     * @param outEvent The out event declared in the web service to be invoked. You must include the namespace prefix before the
     *        event name.
     * @param parameters The parameters expected by the web service. This data must be in the format expected by the web service
     *        as declared in the wsdef file for that service.
     *
     * @exception WSException Thrown if an error occurs while parsing the parameters string.
     *
     * @see #WSSoap(String, Node)
     */
    public WSSoap(String outEvent, String parameters) throws WSException
    {
        initializeSoapDom();
        setEvent(outEvent);
        setParams(parameters);
    }


    /**
     * Creates a SOAP request based on the specified out event and parameters node.
     *
     * @param outEvent The out event declared in the web service to be invoked. You must include the namespace prefix before the
     *        event name.
     * @param parameters The parameters Node contains the parameters expected by the web service. The first element of this
     *        subtree must be the first parameter expected by the web service as declared in the wsdef file for that service.
     *
     * @see #WSSoap(String, String)
     */
    public WSSoap(String outEvent, Node parameters) throws WSException
    {
        initializeSoapDom();
        setEvent(outEvent);
        setParams(parameters);
    }



    /* Public Methods */


    /**
     * Returns the XML document for this SOAP request.  If a document string was provided (String version of the constructor) it
     * is parsed on the first call.
     *
     * @return The XML document for this SOAP request.  If an error occurs in parsing, this method will return null.
     *
     * @see #WSSoap(String)
     * @see #WSSoap(Document)
     */
    public Document getDocument()
    {
        try {
            // parse the document if we haven't already
            if (m_Document == null) {
                parseDocument();
            }
        }
        catch (WSException wsex) {
            // A parse failure is reported as null, not as an exception. parseDocument() has
            // already reset m_Document to null, so the next call parses the string again.
            return (null);
        }

        return (m_Document);
    }


    /**
     * Returns the Action element which contains the first child text node containing the web service event name.
     *
     * @return The Action element which contains the first child text node containing the web service event name.
     */
    public Element getActionElement()
    {
        try
        {
            // parse the document if we haven't already
            if (m_Document == null) {
                parseDocument();
            }
        }
        catch (WSException wsex) {
            return (null);
        }

        return (m_ActionElm);
    }


    /**
     * Returns the Parameters element which contains Param sub-elements.
     *
     * @return The Parameters element which contains Param sub-elements.
     */
    public Element getParameterElement()
    {
        try
        {
            // parse the document if we haven't already
            if (m_Document == null) {
                parseDocument();
            }
        }
        catch (WSException wsex) {
            return (null);
        }

        return (m_ParametersElm);
    }


    /**
     * Returns the entire SOAP document as a String.
     *
     * @return The entire SOAP document as a String.
     */
    public String toString()
    {
        // the String version not yet parsed returns the original string
        if (m_Document != null) {
            StringWriter writer = new StringWriter();

            try {
                DOMUtil.printDocument(writer, m_Document);
            }
            catch (IOException ioex) {
            }

            // An XML declaration is prefixed to the printed tree. An IOException is ignored, so
            // the result may hold only part of the document.
            return ("<?xml version=\"1.0\"?>" + writer.toString());
        }
        else {
            return (m_DocumentString);
        }
    }



    /**
     * Sets the name of the event to be invoked.
     *
     * @param eventName The name of the event to be invoked. You must specify the namespace prefix if any.
     */
    public void setEvent(String eventName)
    {
        // Called for its side effect: a request built from a string is parsed here, so m_Document
        // and m_ActionElm are set before the next lines use them.
        getDocument();
        // Clearing first makes a repeated call replace the event name instead of appending to it,
        // so Action holds exactly one text node.
        clearEvent();
        Text event = m_Document.createTextNode(eventName);
        m_ActionElm.appendChild(event);
    }


    /**
     * Sets the parameters to the function. The first child of the parameters node is the first parameter to the function.
     *
     * @param parameters The parameters to the function. The first child of the parameters node is the first parameter to the
     *        function.
     *
     * @exception WSException Thrown if an error occurs while parsing the parameters string.
     *
     * @see #setEvent(String)
     */
    public void setParams(String parameters) throws WSException
    {
        XMLParser parser = XMLParserFactory.newParser();
        StringReader sr = new StringReader(parameters);

        Document document = parser.parse(sr);

        // Parse errors are reported through anyErrors(), not as an exception. The message joins
        // the localized "parseError" text with the parser's own details.
        if (parser.anyErrors()) {
            throw (new WSException(WebService.m_ResBundle.getString("parseError") + "\n" + parser.getErrorMsgString()));
        }

        // The parsed Document's root element is itself grafted. For example,
        // "<params><a/></params>" puts <params> as the child of Parameters, not <a/>.
        setParams(document);
    }



    /**
     * Sets the parameters to the function. The first child of the parameters node is the first parameter to the function.
     *
     * @param parameters The parameters to the function. The first child of the parameters node is the first parameter to the
     *        function.
     *
     * @see #setEvent(String)
     */
    public void setParams(Node parameters)
    {
        getDocument();
        // Any earlier parameters are removed, so each call replaces the previous set instead of
        // adding to it.
        clearParameters();

        // A Document node cannot be placed under an element, so its document element is copied
        // instead.
        if (parameters instanceof Document) {
            Document docOfParams = (Document) parameters;
            graftSubtree(m_ParametersElm, docOfParams.getDocumentElement());
        }
        else {
            // The node is cloned into m_Document, so the caller's node is neither moved nor
            // changed.
            graftSubtree(m_ParametersElm, parameters);
        }
    }


    /* Private Instance Methods */


    /**
     * Removes any nodes previously added to the Action element. Usually this only occurs if the user has called this class to
     * re-set the event name.
     */
    private void clearEvent()
    {
        NodeList children = m_ActionElm.getChildNodes();
        if (children.getLength() > 0) {
            // The NodeList is live and shrinks on each removal. Removing from the last index down
            // avoids skipping every second child.
            for (int i = children.getLength() - 1; i >= 0; i--) {
                m_ActionElm.removeChild(children.item(i));
            }
        }
    }


    /**
     * Removes any nodes previously added to the Parameters element. Usually this only occurs if the user has called this class to
     * re-set the parameters.
     */
    private void clearParameters()
    {
        NodeList children = m_ParametersElm.getChildNodes();
        if (children.getLength() > 0) {
            // Removed from the end backwards for the same reason as in clearEvent(): the live list
            // shifts on each removal.
            for (int i = children.getLength() - 1; i >= 0; i--) {
                m_ParametersElm.removeChild(children.item(i));
            }
        }
    }


    /**
     * Parses the stored document string into a document and locates the Action and Parameters elements.
     *
     * @exception WSException Thrown if an error occurs while parsing the document string, or if any elements are missing.
     */
    private void parseDocument() throws WSException
    {
        // parse the string using DOM
        XMLParser parser = XMLParserFactory.newParser();
        StringReader sr = new StringReader(m_DocumentString);

        m_Document = parser.parse(sr);

        if (parser.anyErrors()) {
            // Resetting to null keeps the request in its unparsed state. toString() then still
            // returns the raw string, and a later access retries the parse.
            m_Document = null;
            throw (new WSException(WebService.m_ResBundle.getString("parseError") + "\n" + parser.getErrorMsgString()));
        }

        try {
            parseElements();
        }
        catch (WSException wsex) {
            // A document that parses but lacks a required element is discarded the same way, so
            // the getters return null for it.
            m_Document = null;
            throw (wsex);
        }
    }


    /**
     * Locates the Action and Parameters elements inside the Body and dispatch elements of the document.
     *
     * @exception WSException Thrown if any elements are missing.
     */
    private void parseElements() throws WSException
    {
        // get the body tag
        NodeList tagNList = m_Document.getDocumentElement().getElementsByTagName("SOAP-ENV:Body");
        // getElementsByTagName matches the qualified name literally. A body written with any
        // prefix other than "SOAP-ENV" is reported as missing.
        if (tagNList.getLength() == 0) {
            throw (new WSException(WebService.m_ResBundle.getString("tagMissing") + " <SOAP-ENV:Body>"));
        }
        // The search covers all descendants, not only direct children, and only the first match in
        // document order is used.
        Element bodyElement = (Element) tagNList.item(0);

        // get the dispatch tag
        tagNList = bodyElement.getElementsByTagName("dispatch");
        if (tagNList.getLength() == 0) {
            throw (new WSException(WebService.m_ResBundle.getString("tagMissing") + " <dispatch>"));
        }
        Element dispatchElement = (Element) tagNList.item(0);

        // get the action name
        tagNList = dispatchElement.getElementsByTagName("Action");
        if (tagNList.getLength() == 0) {
            throw (new WSException(WebService.m_ResBundle.getString("tagMissing") + " <Action>"));
        }
        // Action and Parameters are looked up only inside the first dispatch element. Others are
        // ignored.
        m_ActionElm = (Element) tagNList.item(0);

        // get the parameter elements
        tagNList = dispatchElement.getElementsByTagName("Parameters");
        if (tagNList.getLength() == 0) {
            throw (new WSException(WebService.m_ResBundle.getString("tagMissing") + " <Parameters>"));
        }
        m_ParametersElm = (Element) tagNList.item(0);
    }


    /**
     * Create the initial document for the SOAP request. The default document contains the skeleton of an XML document for a SOAP
     * message and posting an event.
     */
    private void initializeSoapDom()
    {
        // This replaces any existing document. The result is Envelope containing Header and Body,
        // Body containing dispatch, and dispatch containing Action, Object and Parameters.
        m_Document = DocumentFactory.newDocument();

        Element envelopeElm = m_Document.createElement("SOAP-ENV:Envelope");
        // Elements here are created with prefixed plain names, so the SOAP-ENV prefix is declared
        // as an ordinary xmlns attribute.
        envelopeElm.setAttribute("xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");

        Element headerElm = m_Document.createElement("SOAP-ENV:Header");
        envelopeElm.appendChild(headerElm);

        Element bodyElm = m_Document.createElement("SOAP-ENV:Body");
        envelopeElm.appendChild(bodyElm);

        Element dispatchElm = m_Document.createElement("dispatch");
        bodyElm.appendChild(dispatchElm);

        m_ActionElm = m_Document.createElement("Action");
        dispatchElm.appendChild(m_ActionElm);

        Element objectElm = m_Document.createElement("Object");
        dispatchElm.appendChild(objectElm);

        m_ParametersElm = m_Document.createElement("Parameters");
        dispatchElm.appendChild(m_ParametersElm);

        // The envelope becomes the document element only after its whole subtree is built.
        m_Document.appendChild(envelopeElm);
    }


    /**
     * Recursively clones the Node into the given document.
     *
     * @param doc New document (may already have nodes)
     * @param node Subtree to clone
     * @return Cloned subtree, or null if the node type cannot be cloned.
     */
    private Node cloneSubtree(Document doc, Node node)
    {
        Node newnode = null;

        try
        {
            switch (node.getNodeType())
            {
                case Node.ELEMENT_NODE :
                    // Only the qualified name is copied. No namespace URI is attached to the new
                    // element.
                    Element newElm = doc.createElement(node.getNodeName());

                    // add attributes
                    {
                        Element tempElm = (Element) node;
                        NamedNodeMap attrs = tempElm.getAttributes();
                        for (int ii = 0; ii < attrs.getLength(); ii++)
                        {
                            Attr attr = (Attr) attrs.item(ii);
                            // Attributes, including any xmlns declarations, are copied as plain
                            // name and value pairs.
                            newElm.setAttribute(attr.getName(), attr.getValue());
                        }
                    }

                    // add children
                    {
                        NodeList children = node.getChildNodes();
                        for (int ii = 0; ii < children.getLength(); ii++)
                        {
                            // Recursion depth equals the depth of the source subtree. Children
                            // keep their original order.
                            newElm.appendChild(cloneSubtree(doc, children.item(ii)));
                        }
                    }

                    newnode = newElm;
                    break;
                case Node.ATTRIBUTE_NODE :
                    Attr attr = doc.createAttribute(((Attr) node).getName());
                    attr.setValue(((Attr) node).getValue());
                    newnode = attr;
                    break;
                case Node.TEXT_NODE :
                    Text text = doc.createTextNode(((Text) node).getData());
                    newnode = text;
                    break;
                case Node.CDATA_SECTION_NODE :
                    CDATASection data = doc.createCDATASection(((CDATASection) node).getData());
                    newnode = data;
                    break;
                case Node.ENTITY_REFERENCE_NODE :
                    // Only the reference name is copied. Its content comes from the target
                    // document's own entity definitions, if it has any.
                    EntityReference entref = doc.createEntityReference(node.getNodeName());
                    newnode = entref;
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE :
                    ProcessingInstruction ins =
                            doc.createProcessingInstruction(node.getNodeName(),
                            node.getNodeValue());
                    newnode = ins;
                    break;
                case Node.COMMENT_NODE :
                    Comment comment = doc.createComment(node.getNodeValue());
                    newnode = comment;
                    break;
                case Node.DOCUMENT_FRAGMENT_NODE :
                    DocumentFragment frag = doc.createDocumentFragment();
                    // add children
                    {
                        NodeList children = node.getChildNodes();
                        for (int ii = 0; ii < children.getLength(); ii++)
                        {
                            frag.appendChild(cloneSubtree(doc, children.item(ii)));
                        }
                    }
                    newnode = frag;
                    break;
                // Document, document type, entity and notation nodes are not copied and yield
                // null.
                default :
                    newnode = null;
                    break;
            }
        }
        catch (DOMException dex)
        {
            // A DOMException during creation, such as a name the target document rejects, yields
            // null for this node.
            newnode = null;
        }

        return newnode;
    }


    /**
     * Copies the specified subtree into the document of the new parent and appends it to that parent.
     *
     * @param newparent New parent node for grafted node.
     * @param subtreeWhole Tree/node to be grafted.
     */
    private void graftSubtree(Node newparent, Node subtreeWhole)
    {
        Document doc;
        if (newparent instanceof Document)
        {
            doc = (Document) newparent;
        }
        else
        {
            // A node must be created by the document it will be appended to. A node from another
            // document cannot be inserted directly.
            doc = newparent.getOwnerDocument();
        }

        newparent.appendChild(cloneSubtree(doc, subtreeWhole));
    }
}
