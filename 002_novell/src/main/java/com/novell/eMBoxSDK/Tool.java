package com.novell.eMBoxSDK;

/**
 * A <CODE>Tool</CODE> object represents a tool that has the following fields:
 * <B>name</B>: tool name. <B>version</B>: tool version. <B>
 * description</B>: a short description of the tool. <B>
 * eventList</B>: the first event owned by the tool. <B>
 * eventTail</B>: the last event owned by the tool. The two fields also specify
 * a tool's event list. <B>nextTool</B>: next sibling of the tool in all
 * tool list.
 */
public class Tool
{
  /**
   * Tool name.
   */
  private String toolName;

  /**
   * Tool version.
   */
  private String toolVersion;

  /**
   * Tool description.
   */
  private String description;

  /**
   * Head of the tool's event list.
   */
  private ToolEvent  eventList;  // head of the list

  /**
   * Last element in the tool's event list.
   */
  private ToolEvent  eventTail;  // last element in the list

  /**
   * Next sibling of this tool in all tool list.
   */
  private Tool nextTool;

  /**
   * Ambiguous command exception object.
   */
  private AmbiguousCommandException ace;

  /**
   * Constructor.
   *
   * @param name A string, the tool name.
   * @param version A string, the tool version.
   * @param des A string, the tool description.
   *
   * @see #getName
   * @see #getVersion
   * @see #getDescription
   */
  public Tool(String name, String version, String des)
  {
    if (name == null)              // Should be removed if no safety is desired
      toolName = "";
    else
      toolName = name;
    if (version == null)           // Should be removed if no safety is desired.
      toolVersion = "";
    else
      toolVersion = version;
    if (des == null)               // Should be removed if no safety is desired.
      description = "";
    else
      description = des;
    eventList = null;    // head of the event list
    eventTail = null;    // last element in the event list
    nextTool = null;     // next sibling in the tool list
    // One exception instance per tool is reused for every ambiguous search.
    ace = new AmbiguousCommandException();
  }

  /**
   * Find the name of the tool represented by the Tool object.
   *
   * @return A string, the name of the tool.
   */
  public String getName() { return toolName; }

  /**
   * Find the tool version.
   *
   * @return A string, the tool version.
   */
  public String getVersion() { return toolVersion; }

  /**
   * Find the tool description.
   *
   * @return A string, the tool description.
   */
  public String getDescription() { return description; }

  /**
   * Find the tool name.
   *
   * @return A string, the tool name.
   */
  public String  toString() { return toolName; }

  /**
   * Add a tool event to the tool's event list.
   *
   * @param e A ToolEvent object, the tool event to be added to the event list.
   */
  public void addEvent(ToolEvent e)
  {
    if (e == null)
      return;
    // eventTail is non-null whenever eventList is. Events keep the order in which they were added.
    if (eventList == null)
      eventList = e;
    else
      eventTail.setNextEvent(e);
    eventTail = e;
    // This back-reference lets DTDElement.buildParams read the tool name for the xmlns
    // declaration.
    e.setTool(this);
  }

  /**
   * Find the head of the tool's event list.
   *
   * @return A ToolEvent object, the head of the tool's event list.
   */
  public ToolEvent getEventList()
  {
    return eventList;
  }

  /**
   * Search an event by command name or prefix. The event list is walked in
   * order: an event whose command name equals the argument is returned at
   * once; otherwise the single event whose command name starts with the
   * argument is returned.
   *
   * @param command A string, the command name or prefix to be searched.
   * @return A ToolEvent object that represents the event with the forwarded
   * command name or prefix. If there is no such event, or command is null,
   * return null.
   * @exception AmbiguousCommandException if a second event starting with the
   * prefix is met before an event equal to it.
   */
  public ToolEvent searchEventByCommandName(String command)
    throws AmbiguousCommandException
  {
    // Example with events "list", "listall", "login": "list" returns the exact match even though
    // "listall" also starts with it. "lo" returns "login", and "l" throws. An exact match anywhere
    // wins, even after two prefix matches.
    ToolEvent e = eventList;
    ToolEvent re = null;
    boolean ambiguous = false;
    
    if (command == null) {  // Should be removed if no safety is desired
      return null;
    }
    // An empty command is a prefix of every name: it returns the only event or throws when there
    // are several, unless some command name is itself empty.
    while (e != null) {
      if (e.getCommandName().equals(command)) { // Same name
        return e;
      } else if (e.getCommandName().startsWith(command)) { // prefix
        if (re ==  null) {
          re = e;
        } else { // duplicate prefix
          ambiguous = true;
        }
      }
      e = e.getNextEvent();
    }
    if (ambiguous)
      throw ace;
    // null when no command name equals or starts with the argument.
    return re;
  }

  /**
   * Add a tool to the next sibling of the current tool in the tool list.
   *
   * @param t A Tool object, the next sibling of the tool.
   */
  public void setNextTool(Tool t)
  {
    // Overwrites any existing link; the old next tool is detached from this one.
    nextTool = t;
  }

  /**
   * Get this tool's next sibling in the tool list.
   *
   * @return A Tool object, the tool's next sibling in the tool list.
   */
  public Tool getNextTool()
  {
    return nextTool;
  }
}
