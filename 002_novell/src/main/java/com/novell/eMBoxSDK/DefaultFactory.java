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
   * @param name A string, the tool name.
   * @param version A string, the tool version.
   * @param description A string, the description of the tool.
   * @return A <CODE>Tool</CODE> object.
   */
  public Tool createTool(String name, String version, String description)
  {
    // Null arguments become empty strings in the Tool constructor.
    return new Tool(name, version, description);
  }

  /**
   * Create a new <CODE>ToolEvent</CODE>object with given attributes.
   *
   * @param eventName A string, the event name.
   * @param commandName A string, the command name.
   * @param commandFormat A string, the format of the command.
   * @param synopsis A string, the description of the command.
   * @return A ToolEvent object.
   */
  public ToolEvent createToolEvent(String eventName, String commandName, String commandFormat, 
    String synopsis)
  {
    return new ToolEvent(eventName, commandName, commandFormat, synopsis);
  }

  /**
   * Create a new <CODE>EventOption</CODE>object with given attributes.
   *
   * @param flag A char, the one-character option letter.
   * @param type An integer, the option type.
   * @param description A string, the description for the option.
   * @param dtdItem A string, the DTD element or attribute the option fills.
   * @param defaultValue A string, the default value of the option.
   * @return An EventOption object.
   */
  public EventOption createEventOption(char flag, int type, String description, 
    String dtdItem, String defaultValue)
  {
    // Each create method returns a new object; nothing is cached.
    return new EventOption(flag, type, description, dtdItem, defaultValue);
  }

  /**
   * Create a new <CODE>ResponseInfo</CODE>object with given attributes.
   *
   * @param event A string, the event of the response.
   * @return A ResponseInfo object.
   */
  public ResponseInfo createResponseInfo(String event)
  {
    return new ResponseInfo(event);
  }

  /**
   * Create a new <CODE>DTDELement</CODE>object with given attributes.
   *
   * @param name A string, the name of the DTD element.
   * @return A DTDElment object.
   */
  public DTDElement createDTDElement(String name)
  {
    // A null name becomes "", which only a search for "" can match.
    return new DTDElement(name);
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
    // The type is stored as given; it is not checked against TYPE_CDATA.
    return new DTDAttribute(name, type);
  }
}
