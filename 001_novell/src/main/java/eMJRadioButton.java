/*
 * A radio button for an option, which may be linked to a text field. state remembers whether this
 * button was the active one, so actionPerformed can tell a new selection from a repeat click. A
 * new selection enables the linked field and the option's dependants, then calls buttonChanged on
 * every button in its eMButtonGroup, and the button that lost the selection disables its own field
 * and dependants. When a field is linked, the button's value is the field's value; otherwise it is
 * "present" while selected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JRadioButton;

class eMJRadioButton extends JRadioButton implements DependancyGui, ActionListener {
    private GuiEventOption thisOption;
    private eMButtonGroup m_group;
    private boolean state;
    private eMJTextField m_textField;

    public eMJRadioButton(String text, boolean set) {
        super(text, set);
        state = set;
        addActionListener(this);
        m_group = null;
        thisOption = null;
        m_textField = null;
    }

    public eMJRadioButton(eMJTextField textField, boolean set) {
        super("",set);
        state = set;
        m_textField = textField;
        addActionListener(this);
        m_group     = null;
        thisOption  = null;

        // If I start false disable my linked textField
        if (set == false) {
            // The linked field starts disabled so that it matches an unselected button.
            m_textField.disableGui();
        }
    }

    public void setGroup(eMButtonGroup grp) {
        m_group = grp;
	// setGroup must be called before a click can select this button, because actionPerformed goes
	// through m_group.
	m_group.add(this);
    }

    public void setCommandOption(GuiEventOption option) {
	this.thisOption = option;
        thisOption.setGuiComponent(this);
    }

    public String getGuiValue() {
        // A linked field's value is returned whether or not the button is selected.
        if (m_textField != null) {
            return m_textField.getGuiValue();
        }

        if (this.isSelected()) {
             return "present";
        }
        else {
            return null;
        }

    }
    public Object getCommandOption() {
        return thisOption;
    }

    public String getCommandLineStr() {

        // Selected, return the command flag
        if (this.isSelected()) {
            // Only the flag is returned; the linked field's text is not added here.
            return "-" + thisOption.getFlag();
        }

        // Not selected, return empty string
        else {
            return "";
        }
    }
    public boolean isSet() {
        if (m_textField != null) {
            return m_textField.isSet();
        }
        else {
            return this.isSelected();
        }
    }

    /**
     * Clearing state as well means the next click counts as a new selection.
     */
    public void disableGui() {
        if (m_textField != null) {
            m_textField.disableGui();
        }
        setEnabled(false);
        setSelected(false);
        state = false;
    }

    public void enableGui() {
        // The field is re-enabled only if the button is still selected. After disableGui it is
        // not, so the field stays disabled until the button is clicked.
        if ((m_textField != null) && this.isSelected()) {
            m_textField.enableGui();
        }
        setEnabled(true);
    }

    public void buttonChanged() {
        // Acts only when the button goes from selected to unselected, so the newly selected
        // button, which the group loop also visits, is left alone.
        if (this.isSelected() == false &&
            state == true) {
            state = false;
            if (m_textField != null) {
                 m_textField.disableGui();
            }
            if (thisOption != null) {
                thisOption.disableDependants();
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (this.isSelected() == true 
            && state == false) {
            if (m_textField != null) {
                 m_textField.enableGui();
            }
            if (thisOption != null) {
                thisOption.enableDependants();
            }
            state = true;
    		// The loop includes this button, which buttonChanged skips because it is selected.
    		Enumeration e0 = m_group.getElements();
    		while (e0.hasMoreElements()) {
                eMJRadioButton b = (eMJRadioButton)e0.nextElement();
                b.buttonChanged();
    		}
        }
        else if (this.isSelected() == true
                 && state == true) {
                 // Reset me as active
                 m_group.setDeadButton();
        }
           
    }
}
