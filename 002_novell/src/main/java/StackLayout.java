import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the children top to bottom, each at its preferred size, and left-aligns them at the left
 * inset plus the horizontal gap. Children are never stretched to fill the container.
 */
class StackLayout implements LayoutManager
{
	private int m_vGap = 0;	//The amount of vertical space to put between components.
	private int m_hGap = 0;		//The amount of horizontal space to put between components.

	public StackLayout()
	{
	}


	public StackLayout(int hgap, int vgap)
	{
		m_vGap = vgap;
		m_hGap = hgap;
	}



	/** Implementation of the LayoutManager's method.
	*/
	public void addLayoutComponent(String name, Component comp)
	{
	}


	/** Implementation of the LayoutManager's method.
	*/
	public void removeLayoutComponent(Component comp)
	{
	}


	/**
	* performs the layout based on the preferred sizes of the child components
	*  and their container's insets.
	*/
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int count = parent.getComponentCount();
		int y = 0;
		Dimension d;
		Component c;

		y = insets.top;

		for (int i = 0; i < count; i++)
		{
			c = parent.getComponent(i);
			d = c.getPreferredSize();

			c.setBounds(insets.left + m_hGap, y, d.width, d.height);
			// The vertical gap is added after every child, including the last one.
			y += d.height + m_vGap;
		}

	}



	/**
	* Returns the amount of space the layout would require given the containers
	* size.
	*/
	public Dimension minimumLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		Dimension dim = new Dimension();
		int count = parent.getComponentCount();
		Component c;
		Dimension d;

		dim.height = 0;
		dim.width = 0;

		for (int i = 0; i < count; i++)
		{
			c = parent.getComponent(i);
			d = c.getPreferredSize();
			// The minimum size leaves out both gaps. With two children 20 high and a vertical gap
			// of 5, the minimum height is 40 and the preferred height is 50, each plus the insets.
			dim.height += d.height;
			dim.width = Math.max(dim.width, d.width);
		}


		dim.width += insets.right + insets.left;
		dim.height += insets.top + insets.bottom;;

		return dim;
	}


	/** Returns the preferred diension for this layout given the
	* components in the specfied container.
	*/
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		Dimension dim = new Dimension();
		int count = parent.getComponentCount();
		Component c;
		Dimension d;

		dim.height = 0;
		dim.width = 0;

		for (int i = 0; i < count; i++)
		{
			c = parent.getComponent(i);
			d = c.getPreferredSize();
			// The gap is counted once per child. Three children 10 high with a vertical gap of 4
			// give 42, plus the insets.
			dim.height += (d.height + m_vGap);
			dim.width = Math.max(dim.width, d.width);
		}



		// The horizontal gap is added once because layoutContainer indents only on the left.
		dim.width += insets.right + insets.left + m_hGap;
		dim.height += insets.top + insets.bottom;;

		return dim;
	}


	public void setHorizontalGap(int hgap)
	{
		m_hGap = hgap;
	}


	public void setVerticalGap(int vgap)
	{
		m_vGap = vgap;
	}






}

/**
* StackLayout is very similar to a vertical FlowLayout, however it can vertically
* stack a varying number of items.
*
*/
