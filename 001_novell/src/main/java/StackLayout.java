/*
 * Stacks a container's children in one column, each at its preferred size, with an optional left
 * indent and a vertical gap between them. The size methods report the column's extent so an
 * enclosing layout can reserve room for it.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class StackLayout implements LayoutManager
{
  private int m_vGap=0;
  private int m_hGap=0;

  public StackLayout()
  {
  }

  /**
   * The first argument is the horizontal gap (left indent); the second is the vertical gap between
   * children.
   */
  public StackLayout(int h, int v)
  {
    m_vGap = v;
    m_hGap = h;
  }

  public void addLayoutComponent(String name, Component comp){}
  public void removeLayoutComponent(Component comp){}

  public void layoutContainer(Container parent)
  {
    Insets insets = parent.getInsets();
    int ncomponents = parent.getComponentCount();
    Component comp;
    Dimension dim;

    int cxStart = insets.left;
    int cyStart = insets.top;

    for (int i = 0 ; i < ncomponents ; i++)
    {
      comp = parent.getComponent(i);
      dim = comp.getPreferredSize();
      // The horizontal gap is applied once, as an indent after the left inset; widths are never
      // stretched to fit the container.
      comp.setBounds(cxStart + m_hGap, cyStart,
                     dim.width, dim.height);
      // Example: heights 20 and 30 with a vertical gap of 5 place the children at top and top +
      // 25.
      cyStart += dim.height + m_vGap;
    }
  }

  /**
   * Sums the heights and takes the widest child, ignoring both gaps.
   */
  public Dimension minimumLayoutSize(Container parent)
  {
    Insets insets = parent.getInsets();
    Dimension dim = new Dimension();;
    Component comp;
    Dimension cDim;
    int ncomponents = parent.getComponentCount();

    dim.height = 0;
    dim.width = 0;

    for (int i = 0 ; i < ncomponents ; i++)
    {
      comp = parent.getComponent(i);
      cDim = comp.getPreferredSize();
      dim.height += cDim.height;
      dim.width = Math.max(dim.width, cDim.width);
    }
    dim.width += insets.right + insets.left;
    dim.height += insets.top + insets.bottom;

    return dim;
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    Insets insets = parent.getInsets();
    Dimension dim = new Dimension();;
    Component comp;
    Dimension cDim;
    int ncomponents = parent.getComponentCount();

    dim.height = 0;
    dim.width = 0;

    for (int i = 0 ; i < ncomponents ; i++)
    {
      comp = parent.getComponent(i);
      cDim = comp.getPreferredSize();
      // A gap follows every child, including the last: heights 20 and 30 with a gap of 5 give 60
      // before insets.
      dim.height += (cDim.height+m_vGap);
      dim.width = Math.max(dim.width, cDim.width);
    }
    dim.width += (insets.right + insets.left + m_hGap);
    dim.height += insets.top + insets.bottom;

    return dim;
  }

  public void setHorizontalGap(int gap)
  {
    m_hGap = gap;
  }

  public void setVerticalGap(int gap)
  {
    m_vGap = gap;
  }
}
