/*
 * A text field for an option that takes a value. Non-empty text becomes "-flag text" on the
 * command line and the GUI value, and empty text means unset. disableGui saves the text, clears it
 * and greys the field out, and enableGui puts the saved text back if the field is still empty.
 */
import javax.swing.JTextField;

class eMJTextField extends JTextField
                   implements DependancyGui {
    private GuiEventOption m_thisOption;
    private String m_saveString;

    public eMJTextField(String text) {
        super(text);
    }

    public eMJTextField(String text, int size) {
        super(text, size);
    }

    public void setCommandOption(GuiEventOption option) {
	m_thisOption = option;
        // Registers this field as the option's GUI component.
        option.setGuiComponent(this);
    }

    public Object getCommandOption() {
        return m_thisOption;
    }

    public String getCommandLineStr() {
        String text = getText();

        if (!text.equals("")) {
            return "-" + m_thisOption.getFlag() + " " + text;
        }
        else
            return "";
    }

    public String getGuiValue() {
        String text = getText();

        if (text.equals("")) {
             return null;
        }
        else {
             return text;
        }
    }
    public boolean isSet() {
        if (getText().equals("")) {
             return false;
        }
        else {
            return true;
        }
    }

    public void disableGui() {
        if (isEnabled()) {  // a second disable keeps the text saved by the first
            m_saveString = getText();
        }
        setText("");
        setEnabled(false);
    }

    public void enableGui() {
        // The saved text goes back only into an empty field, so text set while disabled is kept.
        if (getText().equals("")) {
            setText(m_saveString);
        }
        setEnabled(true);
    }
}
