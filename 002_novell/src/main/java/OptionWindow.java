import com.novell.eMBoxSDK.EventOption;
import com.novell.eMBoxSDK.ToolEvent;
import com.novell.eMBoxSDK.eMBoxClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides support for displaying and setting options. It provides
 * several option types, including text entry, option menu (combo box), check
 * box and mutually exclusive lists
 */
class OptionWindow extends JPanel implements DocumentListener 
{
    // *** CONSTANTS used in creating this object
    static final private int   LABEL_WIDTH  = 400;
    static final private int   LABEL_HEIGHT = 15;
    static final private int   BOX_WIDTH    = 400;
    static final private int   BOX_HEIGHT   = 15;
    static final private int   TEXT_WIDTH   = 200;
    static final private int   TEXT_HEIGHT  = 20;

    eMBoxClient client;
    ToolEvent curEvent;
    JPanel sPanel;
    JPanel tempP;
    JPanel mainPanel;
    JPanel mainBox;
    /**
     * guiList holds every displayed DependancyGui in display order. groupList holds one button
     * group per xor group name.
     */
    Vector guiList;
    Vector groupList;
    ActionListener m_actionListener;

    /**
	 * OptionWindow Object constructor.
     * @param client
	 *  The eMBoxClient object that the action is being performed to
	 */
    public OptionWindow( eMBoxClient client )
    {
		this.client = client;
		m_actionListener = null;
		mainBox = new JPanel();
		guiList = new Vector();
		groupList = new Vector();
		StackLayout sLayout = new StackLayout();
		sLayout.setHorizontalGap( 5 );
		sLayout.setVerticalGap( 5 );
		mainBox.setLayout( sLayout );
		setLayout( new BorderLayout() );
		add( new JLabel(" Function Options"), BorderLayout.NORTH );
		add( new JScrollPane(mainBox), BorderLayout.CENTER );
    }

	/**
	 * Clear the option list.
	 */
    public void clear()
    {
		mainBox.removeAll();
		guiList.clear();
		groupList.clear();
		validate();
		repaint();
		return;
    }

	/**
	 * Display the current selected event options.
	 * @param advFlag
	 *   Whether to show advanced options
	 */
    public void refresh( boolean advFlag )
    {
		// Each refresh rebuilds every component from the current event.
		clear();  // reset options
		curEvent = client.getCurToolEvent();
		if( curEvent == null )
		{
			return;
		}

		// create options list
		GuiEventOption option = (GuiEventOption) curEvent.getOptionList();
		// The cast requires the event's option chain to consist of GuiEventOption objects.
		if(option == null) {
			mainBox.add(new JLabel("No options required"));
		}
		else
		{
			// Go through the options and create objects to represent them
			while( option != null )
			{
				// Show if not advanced and advanced mode is on
				// or if not advanced
				if( !option.getHidden() && (option.getAdvanced() == false 
																|| (option.getAdvanced() == true && advFlag == true)))
				{
					// Hidden options are never shown, and advanced ones only when advFlag is true.
					switch( option.getType() )
					{
						// text field option
						case 0:
							// Type 0 is mandatory, marked by the leading "*".
							JLabel tempLabel = new JLabel("*" + option.getDescription());
							mainBox.add(tempLabel);
							eMJTextField tempBox = new eMJTextField(option.getDefault());
							tempBox.setPreferredSize(new Dimension(200,20) );
							tempBox.setCommandOption(option);
							guiList.add(tempBox);
							mainBox.add(tempBox);
							// Typing is forwarded to the action listener through the
							// DocumentListener methods below.
							tempBox.getDocument().addDocumentListener(this);
							// Only a listener set before refresh is attached. A later
							// addActionListener does not reach components already built.
							if( m_actionListener != null )
							{
								tempBox.addActionListener(m_actionListener);
							}
							break;
						// Drop Down option menu list or TextField
						case 1:
							String m_group;
							if( ( m_group = option.getXorGroup() ) != null )
							{
								// is options are in a Mutual Exclusive group, create group
								eMButtonGroup tempButton = null;
								eMJRadioButton tempRadioButton;
								JLabel tempRadioLabel;
								JPanel tempPanel;
								int j = 0;

								// search either end of list or find our group object
								while( ( tempButton == null ) || 
									!(tempButton.getName().equals( m_group ) ) )
								{
									if( (groupList.size() == 0 ) ||
										(j == groupList.size() ) )
									{
										// not in list, so create the group object
										tempButton = new eMButtonGroup( m_group );
										groupList.add(tempButton);
									}
									else
									{
										tempButton = (eMButtonGroup) groupList.get(j);
									}
									j++;
								}
									
								tempRadioLabel = new JLabel(option.getDescription());
								mainBox.add(tempRadioLabel);
								tempBox = new eMJTextField(option.getDefault());
								tempBox.setPreferredSize(new Dimension(200,20));
								// The radio button starts selected only when the default is
								// non-empty.
								if( option.getDefault().equals("") == true ) {
									tempRadioButton = new eMJRadioButton(tempBox, false);
								}
								else
								{
									tempRadioButton = new eMJRadioButton(tempBox, true);
								}
								tempRadioButton.setCommandOption(option);
								guiList.add(tempRadioButton);
							
								// build the tempPanel
								tempPanel = new JPanel();
								tempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
								tempPanel.add(tempRadioButton);
								tempPanel.add(tempBox);
								mainBox.add(tempPanel);

								// add options to group
								tempRadioButton.setGroup(tempButton);	
								if( m_actionListener != null )
								{
									tempRadioButton.addActionListener(m_actionListener);
									tempBox.addActionListener(m_actionListener);
								}
							}
							else if ( option.getDefault().indexOf( "," ) != -1 )
							{
								// create popup list type option menu
								JLabel comboLabel = new JLabel(option.getDescription());
								mainBox.add(comboLabel);
								eMJComboBox comboBox = new eMJComboBox();
								comboBox.loadList(option.getDefault());
								comboBox.setPreferredSize(new Dimension(200,20));
								comboBox.setCommandOption(option);
								guiList.add(comboBox);
								mainBox.add(comboBox);
								if( m_actionListener != null )
								{
									comboBox.addActionListener(m_actionListener);
								}
							}
							else
							{
								tempLabel = new JLabel(option.getDescription());
								mainBox.add(tempLabel);
								tempBox = new eMJTextField(option.getDefault());
								tempBox.setPreferredSize(new Dimension(200,20));
								tempBox.setCommandOption(option);
								guiList.add(tempBox);
								mainBox.add(tempBox);
								tempBox.getDocument().addDocumentListener(this);
								if( m_actionListener != null )
								{
									tempBox.addActionListener(m_actionListener);
								}
							}
							break;
						// check box or radio button option
						case 2:
							if( ( m_group = option.getXorGroup() ) != null )
							{
								// is options are in a Mutual Exclusive group, create group
								eMButtonGroup bg = null;
								eMJRadioButton radioButton;
								int j = 0;
								while( ( bg == null ) || !(bg.getName().equals( m_group ) ) )
								{
									if( (groupList.size() == 0 ) || (j == groupList.size() ) )
									{
										bg = new eMButtonGroup( m_group );
										groupList.add(bg);
									}
									else
									{
										bg = (eMButtonGroup) groupList.get(j);
									}
									j++;
								}
									
								// For no-value options the default "present" means initially
								// selected.
								if( option.getDefault().equals("present") == true ) {
									radioButton = new eMJRadioButton(option.getDescription(), true);
								}
								else
								{
									radioButton = new eMJRadioButton(option.getDescription(), false);
								}
								radioButton.setCommandOption(option);
								guiList.add(radioButton);
								mainBox.add(radioButton);
								radioButton.setGroup(bg);	
								if( m_actionListener != null )
								{
									radioButton.addActionListener(m_actionListener);
								}
							}
							else
							{
								// Create Check Box
								eMJCheckBox checkBox;
								if( option.getDefault().equals("present") == true )
								{
									checkBox = new eMJCheckBox( option.getDescription(), true);
								}
								else
								{
									checkBox = new eMJCheckBox( option.getDescription(), false);
								}
								checkBox.setCommandOption(option);
								guiList.add(checkBox);
								mainBox.add(checkBox);
								if( m_actionListener != null )
								{
									checkBox.addActionListener(m_actionListener);
								}
							}
							break;
					}			
				}
				// go on to next option
				option = (GuiEventOption)option.getNextOption();
			}
		}
		// glue the options to the top of the space
		mainBox.add(Box.createVerticalGlue());
		// now we must walk through the components in the OptionList
		// to ensure that they match the dependency numbers
		for( int k = 0; k < guiList.size(); k++ )
		{
			// call setState for every GUI object to ensure enable/disable is correct
			((GuiEventOption)((DependancyGui)guiList.get(k)).getCommandOption()).setState();
		}
		validate();
		repaint();

		return;
    }
    
	/**
	 * Populate the option objects from the data stored in the GUI objects and
	 * set the value in the Options list.
	 */
    public void setValues()
    {
		DependancyGui guiObject;

		// Values are copied in guiList order. Options filtered out of the display keep whatever
		// value they had.
		for( int i = 0; i < guiList.size(); i++ )
		{
			guiObject = (DependancyGui)guiList.get(i);
			((EventOption)guiObject.getCommandOption()).setValue( guiObject.getGuiValue() );
		}	
    }

	/**
	 * Building the command line from the options list determined to be set by
	 * the dependancy rules and returning the string to the caller.
	 * @return 
	 *  String: The comand line built from the options
	 */
    public String getCmdLine()
    {
		DependancyGui guiObject;
		String cmdLine = new String();

		if( guiList.size() == 0 )
			return( "" );
		else
		{
			// Walk through the list and gather all the commandline options
			// together and return them to the caller
			for( int i = 0; i < guiList.size(); i++ )
			{
				guiObject = (DependancyGui)guiList.get(i);	
				// Empty pieces are skipped and each kept piece gets a trailing space, e.g. "-a -b
				// x ".
				if( guiObject.getCommandLineStr().compareTo("") != 0 )
				{
					cmdLine = cmdLine.concat(guiObject.getCommandLineStr() + " ");	
				}
			}
			return( cmdLine );
		}	
    }

	/**
	 * Sets the action listener that receives action events from the option objects.
	 * @param actionListener
	 *   The ActionListener object to be added.
	 */
	public void addActionListener( ActionListener actionListener )
	{	
		// Only one listener is kept, and a new one replaces the previous.
		m_actionListener = actionListener;
		return;
	}

	/**
	 * ChangeUpdate for DocumentListener Interface support
	 */
	public void changedUpdate( DocumentEvent e )
	{
		if( m_actionListener != null )
		{
			// Document changes reach the listener as an ActionEvent with id 0 and an empty
			// command, with the DocumentEvent as source.
			m_actionListener.actionPerformed( new ActionEvent( e, 0, "" ) );
		}
	}

	/**
	 * InsertUpdate for DocumentListener Interface support
	 */
	public void insertUpdate( DocumentEvent e )
	{
		if( m_actionListener != null )
		{
			m_actionListener.actionPerformed( new ActionEvent( e, 0, "" ) );
		}
	}

	/**
	 * RemoveUpdate for DocumentListener Interface support
	 */
	public void removeUpdate( DocumentEvent e )
	{
		if( m_actionListener != null )
		{
			m_actionListener.actionPerformed( new ActionEvent( e, 0, "" ) );
		}
	}
}
