package com.novell.eMBoxSDK;

/**
 * DTDElement represents an element of a DTD. The elements form a tree:
 * each element has a name, a list of attributes (<B>attrList</B> to
 * <B>attrTail</B>), a list of children (<B>firstChild</B> to
 * <B>lastChild</B>) and a <B>nextSibling</B> in its parent's list of
 * children.
 */

public class DTDElement {
  /**
   * Element name.
   */ 
  private String name;

  /**
   * First attribute in this element's attribute list.
   */
  private DTDAttribute attrList;

  /** 
   * Last attribute in this element's attribute list.
   */
  private DTDAttribute attrTail;

  /**
   * First child.
   */
  private DTDElement firstChild;

  /**
   * Last child.
   */
  private DTDElement lastChild;

  /**
   * Next sibling.
   */
  private DTDElement nextSibling;

  /**
   * Missing option exception object.
   */
  private MissingOptionException moe;

  /**
   * Constructor of a DTDElement object. The parameter is the element name,
   * and initialize the other data members.
   *
   * @param n A string, the name of the DTDEelemnt. If the value is null,
   * use the empty string as the element name.
   */
  public DTDElement(String n)
  {
    if (n == null)  // Should be removed if safety is not desired.
      name = "";
    else
      name = n;
    attrList = null;
    attrTail = null;
    firstChild = null;
    lastChild = null;
    nextSibling = null;
    // One exception instance per element is reused for every missing value.
    moe = new MissingOptionException();
  }

  /**
   * Find the DTD element name corresponding to the object.
   *
   * @return A string, the DTD element name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Add an attribute to this element's attribute list.
   *
   * @param a A DTDAttribute object. If a is null, do nothing.
   */
  public void addAttr(DTDAttribute a)
  {
    if (a == null)  // Should be removed if safety is not desired.
      return;
    // attrTail is non-null whenever attrList is, so appending needs no walk. Attributes are
    // written in the order they were added.
    if (attrList == null)
      attrList = a;
    else
      attrTail.setNextAttr(a);
    attrTail = a;
  }

  /**
   * Find the this element's attribute list.
   *
   * @return A DTDAttribute object, the head of this element's attribute list
   * (which is another DTDAttribute object).
   */
  public DTDAttribute getAttrList()
  {
    return attrList;
  }

  /**
   * Append another DTD element to this element's list of children.
   *
   * @param e A DTDElement object. Do nothing if the object is null.
   */
  public void addChild(DTDElement e)
  {
    if (e == null)  // Should be removed if safety is not desired.
      return;
    // Same tail-append rule as addAttr. Children are written in the order they were added.
    if (firstChild == null)
      firstChild = e;
    else
      lastChild.setNextSibling(e);
    lastChild = e;
  }

  /**
   * Find the first child of this element.
   *
   * @return A DTDElement object, the DTD element corresponding to the first
   * child. If this element has no first child, return null.
   */
  public DTDElement getFirstChild()
  {
    return firstChild;
  }

  /**
   * Set this element's next sibling.
   *
   * @param e A DTDElement object, the next sibling.
   */
  public void setNextSibling(DTDElement e)
  {
    nextSibling = e;
  }

  /**
   * Find this element's next sibling.
   *
   * @return A DTDElement object, the DTD element corresponding to the element's
   * next sibling. If the element does not have a next sibling, return null.
   */
  public DTDElement getNextSibling()
  {
    return nextSibling;
  }

  /**
   * Search for an element specified by the element name.
   *
   * @param eName A string, the name of the element to be searched.
   * @return A DTDElement object, the element corresponding to the element name.
   */
  public DTDElement searchByName(String eName)
  {
    // Depth-first, pre-order: this element is checked before its children, and the first match
    // wins. A null name matches nothing.
    if (name.equals(eName)) {
      return this;
    }
    DTDElement current = firstChild;
    DTDElement ret;
    while (current != null) {
      ret = current.searchByName(eName);
      if (ret != null)
        return ret;
      current = current.getNextSibling();
    }
    return null;
  }

  /**
   * Build a parameter string for the element, and contatenate it to the 
   * forwarded string. The forwarded string is typically an element string that
   * the resulted parameter string should be appended to.
   *
   * @param outstr A string, the copy of the string to which the generated
   * parameter substring is appended.
   * @param event A ToolEvent object that represents the event corresponding
   * to the DTDElement object.
   * @return A string, the original string plus the generated string for the
   * element and for all of its subelements and attributes.
   * @exception InvalidDTDException if the element has invalid DTD items.
   * @exception MissingOptionException if there is a required option missing.
   */
  public String buildParams(String outstr, ToolEvent event)
    throws InvalidDTDException, MissingOptionException
  {
    EventOption e = null;
    DTDElement nextChild;
    DTDAttribute nextAttr;
    String elemName;
    String p;
    String namespace = null;
    int pos;
    String params="params";
    boolean hasattr = false;

    if (outstr == null)
      p = "";
    else
      p = outstr;

    if (event == null)
      return p;

    nextAttr = getAttrList();
    nextChild = getFirstChild();

    // Only a <params> element looks for a namespace, and only in its first child. Example: first
    // child "CM:Type" gives the prefix "CM". A colon at position 0 is ignored.
    if (this.name.equals(params) && nextChild != null && (elemName =
                                  nextChild.getName()) != null) {
      pos = elemName.indexOf(':');
      if (pos > 0)
        namespace = elemName.substring(0, pos);
    }

    // namespace is set only when this element is <params> and its first
    // child is a qualified element; it then holds that child's prefix.

    if (this.name.equals(params) || nextAttr != null || nextChild != null) {
      // hasattr means the start tag was written, not that attributes exist. Container elements
      // always open their tag.
      hasattr = true;
      p += '<' + name;
    } else {
      // A plain leaf opens its tag only when its option has a value, so an optional leaf with no
      // value writes nothing.
      e = event.searchOptionByDTDItem(name);
      if (e == null) { // invalid DTD item
        throw new InvalidDTDException("Invalid DTD item: "+name);
      } else if (e.getValue() != null) {
        p += '<' + name;
      }
    }

    // print the namespace if the element has namespace
    if (namespace != null && event.getTool() != null  &&
      event.getTool().getName() != null) {
      // Example: tool "connmgr" with prefix "CM" gives  xmlns:CM="connmgr.dtd".
      p += " xmlns:" + namespace + "=\"" + event.getTool().getName() 
        + ".dtd\"";
    }

    // Attribute
    while (hasattr && nextAttr != null) {
      // Attributes are only written into a start tag that was actually opened.
      p = nextAttr.buildParams(p, event);
      nextAttr = nextAttr.getNextAttr();
    }

    // Child
    if (nextChild != null) {
      // Closes the start tag; children are written recursively in list order.
      p += '>';

      while (nextChild != null) {
        p = nextChild.buildParams(p, event);
        nextChild = nextChild.getNextSibling();
      }
      return p + "</" + name + '>';
    } else {
      if (name.equals(params)) { 
        // A childless <params> still gets an explicit end tag, e.g. "<params></params>".
        return p + "></" + name + '>';
      }

      // Leaf element: emit the option's value; an element that only
      // carries attributes is closed
      if (e == null && (e = event.searchOptionByDTDItem(name)) == null)
        return p + "/>";
      // For a leaf, an empty string is accepted for a required (type 0) option; only null throws.
      // Attributes, by contrast, reject both.
      if (e.getType() == 0 && 
        e.getValue() == null) {
        throw moe;
      }
      if (e.getValue() != null) {
        // Type 2 writes an empty element, and the value itself is not output.
        if (e.getType() == 2)
          p += "/>";
        else
        p += '>' + eMBoxClient.convertToUTF8(e.getValue()) + "</" + name + '>';
      } else if (hasattr)
        p += "/>";
      // A leaf that opened its tag only for attributes and has no option value is closed with
      // "/>".
      return p;
    }
  }
}
