import com.novell.eMBoxSDK.EventOption;

/**
 * Extends the EventOption object to add Dependancy checking and Gui support
 */
class GuiEventOption extends EventOption
{
	private DependancyGui guiComponent = null;

	/**
	 * GuiEventOption Event class constructor.
	 * @param flag
	 *   The option letter
	 * @param type
	 *   The option type: 0 mandatory, 1 optional, 2 no value
	 * @param description
	 *   The options text prompt
	 * @param dtdItem
	 *   The DTD element or attribute the option fills
	 * @param defaultValue
	 *   The default data
	 */
	public GuiEventOption( char flag, int type, String description, String dtdItem, String defaultValue )
	{
		super( flag, type, description, dtdItem, defaultValue );
	}

	/**
	 * Adds a visual component to the object so value or dependancy
	 * triggered changes can be reflected on the screen.
	 * @param gui
	 *   The DependancyGui object to add to the EventOption
	 */
	public void setGuiComponent( DependancyGui gui )
	{
		guiComponent = gui;
		return;
	}

	/**
	 * Gets the DependancyGui component attached to this object.
	 * @return
	 *  DependancyGui:  The DependancyGui component associated with this object
	 */
	public DependancyGui getGuiComponent()
	{
		return ( guiComponent );
	}

	/**
	 * Pass a call of enable to this component. If the object is ready to enable
	 * the enableGui method will be triggered.  Otherwise the number of enabled
	 * prior conditions is incremented until all are set and the object triggers
	 * enableGui.
	 */
	public void enable()
	{
		// A counter of -1 has not been computed yet, so checkPrerequisites fills it before the
		// decrement.
		if( prerequisites == -1 )
		{
			checkPrerequisites();
		}

		prerequisites--;
		// The GUI is enabled only when the count lands exactly on zero. Surplus enables drive it
		// negative and trigger nothing more.
		if( prerequisites == 0 )
		{
			if( guiComponent != null )
			{
				guiComponent.enableGui();
			}
		}
		return;
	}

	/**
	 * Pass a call of disable to this object.  If this object is enabled, pass
	 * a call of disable to each dependant.  Call disableGui for the current object.
	 * This prevents the object and any following dependants from being changed
	 * while the actual enable and disable tracking is done.
	 */
	public void disable()
	{
		if( prerequisites == -1 )
		{
			checkPrerequisites();
		}

		prerequisites++;
		if( guiComponent != null )
		{
			// Dependants are disabled only while this option holds a value, since only a set
			// option has passed an enable down to them.
			if( isSet() )
			{
				disableDependants();
			}
			guiComponent.disableGui();
		}
		return;
	}

	/**
	 * Pass an enable to each dependant.
	 */
	public void enableDependants()
	{
		if( dependantList.size() == 0 )
		{
			return;
		}

		for( int i = 0; i < dependantList.size(); i++ )
		{
			// Every dependant must be a GuiEventOption; any other type throws ClassCastException
			// here.
			GuiEventOption opDep = (GuiEventOption)dependantList.get( i );
			opDep.enable();
		}
	}

	/**
	 * Pass a disable to each dependant.
	 */
	public void disableDependants()
	{
		if( dependantList.size() == 0 )
		{
			return;
		}

		for( int i = 0; i < dependantList.size(); i++ )
		{
			GuiEventOption opDep = (GuiEventOption)dependantList.get( i );
			opDep.disable();
		}
	}

	/**
	 * Set the base state of all objects and children to match the guiOption
	 * prerequisites counter.
	 */
	public void setState()
	{
		// Unlike enable and disable, this always recomputes the counter, discarding any earlier
		// increments.
		checkPrerequisites();

		if( guiComponent != null )
		{
			if( prerequisites == 0 )
			{
				guiComponent.enableGui();
			}
			else
			{
				guiComponent.disableGui();
			}
		}

		return;
	}

	/**
	 * Tests to see if the contained GUI object contains information.
	 */
	public boolean isSet()
	{
		// An attached component decides by its own content and the stored value is ignored.
		// Without one, null and "" both count as unset.
		if( guiComponent != null )
		{
			return( guiComponent.isSet() );
		}
		else
		{
			if( value != null && !value.equals( "" ) )
			{
				return( true );
			}
			else
			{
				return( false );
			}
		}
	}
}
