package com.novell.eMBoxSDK;

/**
 * DefaultFactory implements the <CODE>eMBoxClientFactory</CODE>
 * interface and creates node objects such as <CODE>Tool</CODE>, <CODE>ToolEvent
 * </CODE>,
 * <CODE>EventOption</CODE>, <CODE>ResponseInfo</CODE>,
 * <CODE>DTDElement</CODE>, and <CODE>DTDAttribute</CODE> for given attributes.
 */
public class DefaultFactory
  implements eMBoxClientFactory
{
  /**
   * Create a new <CODE>Tool</CODE> object with given attributes.
   *
   * @param tName A string, the tool name.
   * @param tVersion A string, the tool version.
   * @param des A string, the description of the tool.
   * @return A <CODE>Tool</CODE> object.
   */
  public Tool createTool(String tName, String tVersion, String des)
  {
    return new Tool(tName, tVersion, des);
  }

  /**
   * Create a new <CODE>ToolEvent</CODE>object with given attributes.
   *
   * @param t A string, passed on to the ToolEvent constructor.
   * @param e A string, passed on to the ToolEvent constructor.
   * @param cName A string, passed on to the ToolEvent constructor.
   * @param des A string, passed on to the ToolEvent constructor.
   * @return A ToolEvent object.
   */
  public ToolEvent createToolEvent(String t, String e, String cName, 
    String des)
  {
    return new ToolEvent(t, e, cName, des);
  }

  /**
   * Create a new <CODE>EventOption</CODE>object with given attributes.
   *
   * @param sOption A char, the one-character short option name.
   * @param type An integer, the option type.
   * @param lOption A string, the long option name.
   * @param value A string, the option value.
   * @param des A string, the description for the option.
   * @return An EventOption object.
   */
  public EventOption createEventOption(char sOption, int type, String lOption, 
    String value, String des)
  {
    return new EventOption(sOption, type, lOption, value, des);
  }

  /**
   * Create a new <CODE>ResponseInfo</CODE>object with given attributes.
   *
   * @param id A string, the response ID.
   * @return A ResponseInfo object.
   */
  public ResponseInfo createResponseInfo(String id)
  {
    return new ResponseInfo(id);
  }

  /**
   * Create a new <CODE>DTDELement</CODE>object with given attributes.
   *
   * @param n A string, the name of the DTD element.
   * @return A DTDElment object.
   */
  public DTDElement createDTDElement(String n)
  {
    return new DTDElement(n);
  }

  /**
   * Create a new <CODE>DTDAttribute</CODE>object with given attributes.
   *
   * @param name A string, the DTD attribute name.
   * @param type An integer, DTD attribute type, e.g.
   * <CODE>DTDAttribute.TYPE_CDATA</CODE>.
   * @return A DTDAttribute object.
   */
  public DTDAttribute createDTDAttribute(String name, int type)
  {
    return new DTDAttribute(name, type);
  }
}
