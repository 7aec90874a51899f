/**
 * Contract for option widgets: selection, enabling, linked option, value, command-line text.
 */
interface DependancyGui{
    boolean isSet();
    void enableGui();
    void disableGui();
    Object getCommandOption();
    String getGuiValue();
    String getCommandLineStr();
}
