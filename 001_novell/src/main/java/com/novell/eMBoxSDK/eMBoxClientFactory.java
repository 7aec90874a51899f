package com.novell.eMBoxSDK;

public interface eMBoxClientFactory
{
    public Tool createTool(String fileLocation, String elementName, String guiName);
	public ToolEvent createToolEvent(String eventName, String commandName, String commandFormat, String synopsis);
	public EventOption createEventOption(char flag, int type, String dtdItem, String guiName, String description);
	public ResponseInfo createResponseInfo(String name);
	public DTDElement createDTDElement(String name);
	public DTDAttribute createDTDAttribute(String name, int type);
}
