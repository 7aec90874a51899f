package com.novell.eMBoxSDK;

import java.util.Vector;

/**
 * One command line option of a tool event. The options of an event form a
 * list. An option may depend on others (its prerequisites): it can only be
 * used while they are set.
 * @see com.novell.eMBoxSDK.ToolEvent
 */
public class EventOption
{
  private char flag;
  private int type;           // 0 = Mandatory, 1 = Optional, 2 = Novalue
  private String description;
  private String dtdItem;
  private String defaultValue;
  private String help = null;
  private String xorGroup = null;
  private boolean advanced = false;
  private boolean hidden = false;
  private EventOption nextOption = null;

  /** The current value; null when the option is not set. */
  protected String value = null;

  /** Number of prerequisites not set; -1 until counted. */
  protected int prerequisites = -1;

  /** The options that depend on this one. */
  protected Vector dependantList = new Vector();

  /** The options this one depends on. */
  Vector prerequisiteList = new Vector();

  /** Flags of the options that depend on this one, as the tool list names them. */
  Vector dependantFlags = new Vector();

  /**
   * @param flag - The option letter
   * @param type - 0 Mandatory, 1 Optional, 2 Novalue
   * @param description - The text describing the option
   * @param dtdItem - The DTD element or attribute the option fills
   * @param defaultValue - The default shown by the GUI, or null
   */
  public EventOption(char flag, int type, String description, String dtdItem, String defaultValue)
  {
    this.flag = flag;
    this.type = type;
    this.description = description;
    this.dtdItem = dtdItem;
    if (defaultValue == null)
      this.defaultValue = "";
    else
      this.defaultValue = defaultValue;
  }

  public char getFlag() { return flag; }

  public int getType() { return type; }

  public String getDescription() { return description; }

  public String getDTDItem() { return dtdItem; }

  /** @return The default value, "" if there is none */
  public String getDefault() { return defaultValue; }

  public String getValue() { return value; }

  public void setValue(String v) { value = v; }

  public boolean getAdvanced() { return advanced; }

  public void setAdvanced(boolean a) { advanced = a; }

  public boolean getHidden() { return hidden; }

  public void setHidden(boolean h) { hidden = h; }

  /** @return The mutually exclusive group of the option, or null */
  public String getXorGroup() { return xorGroup; }

  public void setXorGroup(String g) { xorGroup = g; }

  public void setHelp(String h) { help = h; }

  public EventOption getNextOption() { return nextOption; }

  public void setNextOption(EventOption o) { nextOption = o; }

  /**
   * @return true if the option has a value
   */
  public boolean isSet()
  {
    return value != null && !value.equals("");
  }

  /**
   * Counts the prerequisites that are not set.
   */
  protected void checkPrerequisites()
  {
    prerequisites = 0;
    for (int i = 0; i < prerequisiteList.size(); i++) {
      if (!((EventOption)prerequisiteList.get(i)).isSet())
        prerequisites++;
    }
  }
}
