/*
 * A check box for a flag option: when checked, it adds "-flag" to the command line and reports
 * "present" as its value. Checking or unchecking it enables or disables the option's dependants,
 * and disableGui and enableGui grey it out and later restore the checked state it had.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class eMJCheckBox extends JCheckBox implements DependancyGui, ActionListener {
    private GuiEventOption thisOption;
    private boolean m_saveSetting;
    
    public eMJCheckBox(String text, boolean set) {
        super(text, set);
        m_saveSetting = set; 
        // Listens to its own clicks so it can switch the dependants.
        addActionListener(this);
    }

    public void setCommandOption(GuiEventOption option) {
	this.thisOption = option;
        thisOption.setGuiComponent(this);
    }

    public Object getCommandOption() {
        return thisOption;
    }

    public String getCommandLineStr() {
        if (this.isSelected()) {
            // setCommandOption must have been called before a checked box builds its command line.
            return "-" + thisOption.getFlag();
        }
        else {
            return "";
        }
    }

    public String getGuiValue() {
         if (this.isSelected()) {
             return "present";
         }
         else {
            return null;
         }
    }
    public boolean isSet() {
        return this.isSelected();
    }

    public void disableGui() {
        // The checked state is saved before clearing so enableGui can restore it.
        m_saveSetting = this.isSelected();
        setEnabled(false);
        setSelected(false);
    }

    public void enableGui() {
        setEnabled(true);
        setSelected(m_saveSetting);
    }

    public void actionPerformed(ActionEvent e) {
        if (this.isSelected()) {
            thisOption.enableDependants();
        }
        else {
            thisOption.disableDependants();
        }
    }
}
