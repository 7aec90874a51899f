package com.novell.eMBoxSDK;

import com.novell.WebServiceSDK.WSMessage;

import java.util.Vector;

/**
 * This interface implements the methods of class
 * events that eMBoxClient and any other SDK classes
 * fire.  For example, when eMBoxClient executes a
 * command, the server response data is received and parsed
 * into a WSMessage object.
 *
 * @group         eMBox SDK
 */
 
public interface eMBoxClientListener
{
	//Methods called by SDK.
	/**
	 * Ask a yes/no question.
	 *
	 * @param message Question to ask.
	 * @return True means ok; otherwise, cancel.
	 */
	public boolean askYesNoQuestion(String message);
	
	/**
	 * Ask the user for input information.
	 *
	 * @param message  Informational message to ask.
	 * @return The user response from the input.
	 */
	public String askInputQuestion(String message);
	
	/**
	 * Ask the user for input information based on a list of items.
	 *
	 * @param message  Informational message to ask.
	 * @param options  A list of options for the user to select from.
	 * @param defaultSelection  The default choice the user may select from (-1 for none).
	 * @return The user selection.
	 */
	public Vector askListQuestion(String message, Vector options, int defaultSelection);
	
	/**
	 * This method will display a specified message.
	 *
	 * @param message Input message string to be displayed to the screen.
	 */
	public void displayMessage(String message);
	
	/**
	 * Display a progress message for a specified task.
	 *
	 * @param info    Informational message.
	 * @param current Current progress.
	 * @param step    Increment step in progress.
	 * @param total   Total number of all progress.
	 */
	public void displayProgress(String info, int current, int step, int total);
	
	/**
	 * Display an error message.
	 *
	 * @param errorTitle The title of the error.
	 * @param errorMessage The textual, descriptive message regarding the error.
	 */
	public void displayError(String errorTitle, String errorMessage);
	
	/**
	 * Display a file that was downloaded.
	 *
	 * @param fileInfo WSMessage containing the file information to display to the end user.
	 */
	public void displayFile(WSMessage fileInfo);
}
