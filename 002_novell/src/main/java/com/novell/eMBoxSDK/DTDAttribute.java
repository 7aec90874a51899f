package com.novell.eMBoxSDK;

/**
 * DTDAttribute represents an attribute of a DTD element.
 * An attribute instance has the following members:
 * <B>name</B>: name of the attribute.
 * <B>type</B>: The data type of the attribute value, e.g. TYPE_CDATA,
 * which means the attribute value is a string.
 * <B>nextAttr</B>: next sibling of this attribute in attribute list owned by
 * the same parent.
 */

public class DTDAttribute {
  /**
   * Indentifier for a string type attribute. 
   */
  public static final int TYPE_CDATA = 0;

  /**
   * Attribute name.
   */
  private String name;

  /**
   * Attribute type.
   */
  private int type;

  /**
   * Next attribute in parent element's attribute list.
   */
  private DTDAttribute nextAttr;

  /**
   * Missing option exception object.
   */
  private MissingOptionException moe;

  /**
   * Constructor 1.
   *
   * @param n A string, name of the attribute.
   * @param t An integer, the data type of the attribute value.
   */
  public DTDAttribute(String n, int t)
  {
    name = n;
    type = t;
    nextAttr = null;
    // One exception instance is created per attribute and thrown again on every missing value.
    moe = new MissingOptionException();
  }

  /**
   * Find the name of the attribute.
   *
   * @return A string, the name of the attribute.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Find the attribute value type.
   *
   * @return An integer, the attribute value type.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Set the next sibling.
   *
   * @param a A DTDAttribute object.
   */
  public void setNextAttr(DTDAttribute a)
  {
    nextAttr = a;
  }

  /**
   * Find the next attribute in the parent element's attribute list.
   *
   * @return A DTDAttribute object, the next sibling.
   */
  public DTDAttribute getNextAttr()
  {
    return nextAttr;
  }

  /**
   * Build a parameter string for the attribute, and append it to the forwarded
   * paramter string.
   *
   * @param outstr A string, the parameters with which the parameter string
   * is to be built.
   * @param event A ToolEvent object corresponding to the parent element.
   * @return A string, the parameter string for the entire attribute list
   * of the parent element.
   * @exception InvalidDTDException If invalid attribute is detected.
   * @exception MissingOptionException if the option corresponding to a
   * required attribute is missing.
   */
  public String buildParams(String outstr, ToolEvent event)
    throws InvalidDTDException, MissingOptionException
  {
    EventOption e;
    String p;

    // A null input is treated as an empty string.
    if (outstr == null)
      p = "";
    else
      p = outstr;

    // Without an event, the input string is returned unchanged.
    if (event == null)
      return p;

    // The option is matched by this attribute's name used as its DTD item.
    e = event.searchOptionByDTDItem(name);
    if (e == null) { // invalid DTD item
      throw new InvalidDTDException("Invalid DTD item for option: "+name);
    } else if (e.getType() == 0 && 
      (e.getValue() == null || e.getValue().length() == 0)) {
      // An option of type 0 must have a non-empty value; both null and "" throw.
      throw moe;
    } else if (e.getValue() != null) {
      // For other types a null value omits the attribute, while "" writes name="". Example: name
      // "id" with value "42" appends  id="42".
      p += ' ' + name + "=\"" + eMBoxClient.convertToUTF8(e.getValue()) + '"';
    }

    return p;
  }
}
