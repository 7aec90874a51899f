package com.novell.eMBoxSDK;

import java.util.Vector;

/**
 * Describes what is shown of the replies of a tool event: the event to
 * subscribe to (null for the synchronous reply) and the names of the
 * elements whose text is displayed, in the order added.
 */
public class ResponseInfo
{
  private String event;
  private Vector elements = new Vector();
  private int cursor = 0;
  private ResponseInfo nextResponse = null;

  public ResponseInfo(String event)
  {
    this.event = event;
  }

  public String getEvent() { return event; }

  public void addElement(String elementName)
  {
    elements.add(elementName);
  }

  /** @return The first element name, or null if there is none */
  public String getFirstElement()
  {
    cursor = 0;
    return getNextElement();
  }

  /** @return The next element name, or null after the last */
  public String getNextElement()
  {
    if (cursor < elements.size())
      return (String)elements.get(cursor++);
    return null;
  }

  public ResponseInfo getNextResponse() { return nextResponse; }

  public void setNextResponse(ResponseInfo r) { nextResponse = r; }
}
