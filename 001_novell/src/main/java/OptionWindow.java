/*
 * Builds a scrollable form for the options of the client's current tool event and turns the user's
 * input back into option values and a command line. refresh walks the linked option list and picks
 * a widget for each option type: text fields for required and value options, combo boxes for
 * comma-separated defaults, check boxes for flags, and radio buttons for options in an exclusive
 * group. Every widget is kept in guiList as a DependancyGui paired with its GuiEventOption, which
 * setValues and getCmdLine later read back. addActionListener must be called before refresh,
 * because the listener is attached to widgets only as they are built.
 */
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

class OptionWindow extends JPanel implements DocumentListener{
    private static final int LABEL_WIDTH = 400;
    private static final int LABEL_HEIGHT = 15;
    private static final int BOX_WIDTH = 400;
    private static final int BOX_HEIGHT = 15;
    private static final int TEXT_WIDTH = 200;
    private static final int TEXT_HEIGHT = 20;


    eMBoxClient client;
    ToolEvent curEvent;
    JPanel sPanel;
    JPanel tempP;
    JPanel mainPanel;
    /**
     * Holds the option widgets, stacked by StackLayout with 5-pixel gaps; it is cleared and
     * rebuilt on every refresh.
     */
    JPanel mainBox = new JPanel();
    /**
     * Widgets in display order, each implementing DependancyGui; this order decides the order of
     * command-line arguments.
     */
    Vector guiList = new Vector();
    /**
     * Button groups created so far in this refresh, looked up by name so options sharing an
     * exclusive group share one group.
     */
    Vector groupList = new Vector();
    /**
     * A single listener; text edits, button clicks and Enter presses all reach it.
     */
    ActionListener m_actionListener = null;

    public OptionWindow(eMBoxClient c){
	client = c;
	StackLayout sLayout = new StackLayout();
	sLayout.setHorizontalGap(5);
	sLayout.setVerticalGap(5);
	mainBox.setLayout(sLayout);
	setLayout(new BorderLayout());
	add(new JLabel(" Function Options"), BorderLayout.NORTH);
	add(new JScrollPane(mainBox), BorderLayout.CENTER);
    }

    public void clear(){
	mainBox.removeAll();
	guiList.clear();
	groupList.clear();
	validate();
	repaint();
    }

    /**
     * Hidden options are always skipped, and advanced ones unless showAdvanced is true. A null
     * current event leaves the form empty, and an event with no options shows a single notice.
     * Option types other than 0, 1 and 2 get no widget but the walk still moves on.
     */
    public void refresh(boolean showAdvanced){
	clear();
	curEvent = client.getCurToolEvent();
	if(curEvent == null){
	    return;
	}
	// The option list is cast to GuiEventOption, so the options must be of that class.
	GuiEventOption curOption = (GuiEventOption)curEvent.getOptionList();
	
	if(curOption == null){
	    mainBox.add(new JLabel("No options required"));
	}
	while(curOption != null){
	    if(curOption.getHidden()
	       || (curOption.getAdvanced() && !showAdvanced)){
		curOption = (GuiEventOption)curOption.getNextOption();
		continue;
	    }
	    JLabel label;
	    eMJTextField tf;
	    eMJComboBox comboBox;
	    eMJRadioButton radioB;
	    eMJCheckBox checkB;
	    eMButtonGroup bg;
	    String group;
	    switch(curOption.getType()){
	    case 1://Value option
		if((group = curOption.getXorGroup()) != null){//Exclusive group?
		    bg = null;
		    int i = 0;
		    // Finds or creates the group. With groups [A, B] and name "C", i goes 0 (A), then 1
		    // (B), then 2 equals the size, so a new group C is added and matches, ending the loop.
		    // For name "B" the loop stops at i = 1.
		    while(bg == null || !bg.getName().equals(group)){
			if(groupList.size() == 0 || i == groupList.size()){
			    bg = new eMButtonGroup(group);
			    groupList.add(bg);
			}else{
			    bg = (eMButtonGroup)groupList.get(i);
			}
			i++;
		    }
		    label = new JLabel(curOption.getDescription());
		    mainBox.add(label);
		    tf = new eMJTextField(curOption.getDefault());
		    tf.setPreferredSize(
			new Dimension(TEXT_WIDTH, TEXT_HEIGHT));
		    // An empty default leaves the radio button unselected; any default text selects it.
		    if(curOption.getDefault().equals("")){
			radioB = new eMJRadioButton(tf, false);
		    }else{
			radioB = new eMJRadioButton(tf, true);
		    }

		    radioB.setCommandOption(curOption);
		    guiList.add(radioB);
		    JPanel dpanel = new JPanel();
		    dpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		    dpanel.add(radioB);
		    dpanel.add(tf);
		    mainBox.add(dpanel);
		    radioB.setGroup(bg);
		    if(m_actionListener != null){
			radioB.addActionListener(m_actionListener);
			tf.addActionListener(m_actionListener);
		    }

		}else{
		    //If the default field has a comma it should be a combo box
		    if(curOption.getDefault().indexOf(",") != -1){
			label = new JLabel(curOption.getDescription());
			mainBox.add(label);
			comboBox = new eMJComboBox();
			comboBox.loadList(curOption.getDefault());
			comboBox.setPreferredSize(
			    new Dimension(TEXT_WIDTH, TEXT_HEIGHT));
			comboBox.setCommandOption(curOption);
			guiList.add(comboBox);
			mainBox.add(comboBox);
			if(m_actionListener != null){
			    comboBox.addActionListener(m_actionListener);
			}
			break;
		    }
		    label = new JLabel(curOption.getDescription());
		    mainBox.add(label);
		    tf = new eMJTextField(curOption.getDefault());
		    tf.setPreferredSize(
			new Dimension(TEXT_WIDTH, TEXT_HEIGHT));
		    tf.setCommandOption(curOption);
		    guiList.add(tf);
		    mainBox.add(tf);
		    // Only free-standing text fields forward edits through the document listener; the text
		    // field beside a grouped radio button does not.
		    tf.getDocument().addDocumentListener(this);
		    if(m_actionListener != null){
			tf.addActionListener(m_actionListener);
		    }
		}
		break;
	    case 2://Flag option
		if((group = curOption.getXorGroup()) != null){//Exclusive group?
		    bg = null;
		    int i = 0;
		    while(bg == null || !bg.getName().equals(group)){
			if(groupList.size() == 0 || i == groupList.size()){
			    bg = new eMButtonGroup(group);
			    groupList.add(bg);
			}else{
			    bg = (eMButtonGroup)groupList.get(i);
			}
			i++;
		    }
		    // A default of exactly "present" starts the flag selected.
		    if(curOption.getDefault().equals("present")){
			radioB = new eMJRadioButton(
			    curOption.getDescription(), true);
		    }else{
			radioB = new eMJRadioButton(
			    curOption.getDescription(), false);
		    }
		    radioB.setCommandOption(curOption);
		    guiList.add(radioB);
		    mainBox.add(radioB);
		    radioB.setGroup(bg);
		    if(m_actionListener != null){
			radioB.addActionListener(m_actionListener);
		    }
		}else{
		    if(curOption.getDefault().equals("present")){
			checkB = new eMJCheckBox(curOption.getDescription(), true);
		    }else{
			checkB = new eMJCheckBox(curOption.getDescription(), false);
		    }
		    checkB.setCommandOption(curOption);
		    guiList.add(checkB);
		    mainBox.add(checkB);
		    if(m_actionListener != null){
			checkB.addActionListener(m_actionListener);
		    }
		}
		break;
	    // Required options get the same text field as plain value options, with the description
	    // prefixed by "*".
	    case 0://Required option, marked with '*'
		label = new JLabel("*" + curOption.getDescription());
		mainBox.add(label);
		tf = new eMJTextField(curOption.getDefault());
		tf.setPreferredSize(
		    new Dimension(TEXT_WIDTH, TEXT_HEIGHT));
		tf.setCommandOption(curOption);
		guiList.add(tf);
		mainBox.add(tf);
		tf.getDocument().addDocumentListener(this);
		if(m_actionListener != null){
		    tf.addActionListener(m_actionListener);
		}
		break;
	    }
	    curOption = (GuiEventOption)curOption.getNextOption();
	}
	// Glue absorbs spare height so the widgets stay packed at the top.
	mainBox.add(Box.createVerticalGlue());
	//set the correct state of all the depandant (enable/disable) gui objects
	for(int i=0;i<guiList.size();i++){
	    GuiEventOption tempOption = 
		(GuiEventOption)((DependancyGui)guiList.get(i)).getCommandOption();
	    tempOption.setState();
	}
	validate();
	repaint();
    }


    /**
     * Copies each widget's current value into its option, in guiList order.
     */
    public void setValues(){
	for(int i=0;i<guiList.size();i++){
	    DependancyGui temp = (DependancyGui)guiList.get(i);
	    EventOption tempOption = (EventOption)temp.getCommandOption();
	    tempOption.setValue(temp.getGuiValue());
	}
    }

    /**
     * Joins each non-empty widget string followed by a space, so "-a" and "-b x" give "-a -b x ".
     * Returns "" when there are no widgets.
     */
    public String getCmdLine(){
	String cmdStrLine = new String();
	if(guiList.size() == 0){
	    return "";
	}
	for(int i=0;i<guiList.size();i++){
	    DependancyGui temp = (DependancyGui)guiList.get(i);
	    if(temp.getCommandLineStr().compareTo("") != 0){
		cmdStrLine = cmdStrLine + temp.getCommandLineStr() + " ";
	    }
	}
	return cmdStrLine;
    }

    public void addActionListener(ActionListener listener){
	m_actionListener = listener;
    }

    /**
     * Each document change is forwarded as an ActionEvent whose source is the DocumentEvent, with
     * id 0 and an empty command, so the listener also reacts to typing.
     */
    public void changedUpdate(DocumentEvent event){
	if(m_actionListener != null){
	    ActionEvent ae = new ActionEvent(event, 0, "");
	    m_actionListener.actionPerformed(ae);
	}
    }

    public void insertUpdate(DocumentEvent event){
	if(m_actionListener != null){
	    ActionEvent ae = new ActionEvent(event, 0, "");
	    m_actionListener.actionPerformed(ae);
	}
    }

    public void removeUpdate(DocumentEvent event){
	if(m_actionListener != null){
	    ActionEvent ae = new ActionEvent(event, 0, "");
	    m_actionListener.actionPerformed(ae);
	}
    }
}
