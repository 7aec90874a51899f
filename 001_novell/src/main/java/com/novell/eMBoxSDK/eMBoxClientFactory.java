/*
 * Declares one creation method for each SDK object type (tools, events, options, responses, DTD
 * elements and attributes), each taking that object's initial values.
 */
package com.novell.eMBoxSDK;

public interface eMBoxClientFactory
{
    public Tool createTool(String name, String version, String description);
	/**
	 * The parameters match the four strings of the ToolEvent constructor, in the same order.
	 */
	public ToolEvent createToolEvent(String eventName, String commandName, String commandFormat, String synopsis);
	public EventOption createEventOption(char flag, int type, String description, String dtdItem, String defaultValue);
	public ResponseInfo createResponseInfo(String name);
	public DTDElement createDTDElement(String name);
	public DTDAttribute createDTDAttribute(String name, int type);
}
