/*
 * Option that also drives its widget's enabled state from the prerequisite counter kept in
 * EventOption. enable lowers the count and enables the widget when the count reaches zero. disable
 * raises it, disables the widget and, if the option was set, passes the disable on to its
 * dependants. setState recomputes the counter and applies it directly.
 */
import com.novell.eMBoxSDK.EventOption;

class GuiEventOption extends EventOption{
    private DependancyGui guiComponent = null;

    public GuiEventOption(char flag, int type, String description,
			  String dtdItem, String defaultValue){
	super(flag, type, description, dtdItem, defaultValue);
    }

    public void setGuiComponent(DependancyGui gc){
	guiComponent = gc;
    }

    public DependancyGui getGuiComponent(){
	return guiComponent;
    }
  
    public void enable(){
	// A counter of -1 triggers checkPrerequisites before counting.
	if(prerequisites == -1)
	    checkPrerequisites();
	prerequisites--;
	// A counter of 2 needs two enable calls: the first brings it to 1 and changes nothing, the
	// second reaches 0 and enables the widget.
	if(prerequisites == 0 && guiComponent != null){
	    guiComponent.enableGui();
	}
    }

    public void disable(){
	if(prerequisites == -1)
	    checkPrerequisites();
	prerequisites++;
	if(guiComponent != null){
	    // Checked before disableGui so it reflects the state the option had while still active.
	    if(isSet()){//If it was active before
		disableDependants();
	    }
	    guiComponent.disableGui();
	}
    }

    public void enableDependants(){
	if(dependantList.size() == 0){
	    return;
	}
	for(int i = 0; i < dependantList.size(); i++){
	    ((GuiEventOption)dependantList.get(i)).enable();
	}
    }

    public void disableDependants(){
	if(dependantList.size() == 0){
	    return;
	}
	for(int i = 0; i < dependantList.size(); i++){
	    ((GuiEventOption)dependantList.get(i)).disable();
	}
    }

    public void setState(){
	checkPrerequisites();
	if(guiComponent != null){
	    if(prerequisites == 0)
		guiComponent.enableGui();
	    else
		guiComponent.disableGui();
	}
    }

    /**
     * With a widget, the widget's own state decides; without one, a non-null, non-empty value
     * counts as set.
     */
    public boolean isSet(){
	if(guiComponent != null){
	    return guiComponent.isSet();
	}else if(value == null || value.equals("")){
	    return false;
	}else{
	    return true;
	}
    }

}
