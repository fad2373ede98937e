/*
 * Container is a widget holding an ordered list of child widgets that it paints, ticks and routes
 * input to. Painting shifts the graphics by the container's position and then draws background,
 * content, children and overlay, so children use coordinates relative to the container. Children
 * are re-sorted by y only after markUnsorted, and children that stop being selectable are removed
 * during the update pass. Keys and commands go to children from the end of the list backwards, so
 * the last-drawn child is asked first.
 */
package unnamed;

import java.util.Vector;

public class Container extends Widget
{
    private Vector children = new Vector();
    private boolean needsSort;
    
    /**
     * Sorting is lazy: the flag is cleared on the next paintSorted, so a caller marks the list
     * after moving children.
     */
    public final void markUnsorted()
    {
        this.needsSort = true;
    }
    
    public final int getChildCount()
    {
        return this.children.size();
    }
    
    public final Widget getChild(final int index)
    {
        return (Widget)this.children.elementAt(index);
    }
    
    private void setChild(final Widget widget, final int index)
    {
        this.children.setElementAt(widget, index);
    }
    
    public final void removeChildAt(final int index)
    {
        final Widget child;
        if ((child = this.getChild(index)) != null) 
        {
            this.children.removeElementAt(index);
            child.onDetached();
            child.setParent(null);
        }
    }
    
    public final boolean removeChild(final Widget widget)
    {
        if (this.children.removeElement(widget)) 
        {
            widget.onDetached();
            widget.setParent(null);
            return true;
        }
        return false;
    }
    
    public final Widget addChild(final Widget widget) 
    {
        if (widget == null) 
        {
            return null;
        }
        this.children.addElement(widget);
        widget.setParent(this);
        // initState runs after setParent, so the parent link is already in place when the child
        // initialises.
        widget.initState();
        return widget;
    }
    
    public void paint(final OffsetGraphics offsetGraphics) 
    {
        if (this.isVisible()) 
        {
            final int x;
            final int y;
            offsetGraphics.translate(x = this.getX(), y = this.getY());
            this.paintBackground(offsetGraphics);
            this.paintContent(offsetGraphics);
            this.paintSorted(offsetGraphics);
            this.paintOverlay(offsetGraphics);
            offsetGraphics.translate(-x, -y);
        }
    }
    
    public void tick()
    {
        // While the delay is positive, only the parent tick runs. Once it reaches 0 or below, the
        // container updates itself and then its children.
        if (this.getDelay() <= 0)
        {
            this.update();
            this.updateChildren();
            return;
        }
        super.tick();
    }
    
    protected final void updateChildren()
    {
        int i = 0;
        while (true) 
        {
            if (i >= this.children.size()) 
            {
                return;
            }
            Widget child;
            if ((child = (Widget)this.children.elementAt(i)).isSelectable()) 
            {
                child.tick();
            }
            else 
            {
                this.removeChildAt(i);
                // Removing a child shifts the later children down one slot, so i is stepped back
                // to visit the child now at i.
                --i;
            }
            ++i;
        }
    }
    
    protected final void paintSorted(final OffsetGraphics offsetGraphics) 
    {
        if (this.needsSort) 
        {
            this.needsSort = false;
            final int count;
            if ((count = this.children.size()) >= 2) 
            {
                // order the children by their y position
                for (int i = count; --i >= 0; ) 
                {
                    // For each i from last to first, swapping whenever child i has a smaller y
                    // moves the largest y among slots 0..i into slot i, which gives ascending y.
                    // Example: ys [30, 10, 20] become [20, 10, 30] after i = 2 and [10, 20, 30]
                    // after i = 1, so lower children are painted later and appear on top.
                    for (int j = i + 1; --j >= 0; ) 
                    {
                        final Widget child = this.getChild(i);
                        final Widget child2 = this.getChild(j);
                        if (child.getY() < child2.getY()) 
                        {
                            this.setChild(child, j);
                            this.setChild(child2, i);
                        }
                    }
                }
            }
        }
        for (int k = 0; k < this.children.size(); ++k) 
        {
            this.getChild(k).paint(offsetGraphics);
        }
    }
    
    protected boolean dispatchKey(final int type, final int keys) 
    {
        for (int i = this.children.size(); --i >= 0; ) 
        {
            final Widget child;
            // Only locked children are offered the key. The first one that returns true ends the
            // search; otherwise the container's own onKeyPress decides.
            if ((child = this.getChild(i)).isLocked() && child.dispatchKey(type, keys)) 
            {
                return true;
            }
        }
        return this.onKeyPress(type, keys);
    }
    
    protected final boolean onCommand(final int command, final int param1, final int param2) 
    {
        for (int i = this.children.size(); --i >= 0; ) 
        {
            final Widget child;
            if ((child = this.getChild(i)).isLocked() && child.onCommand(command, param1, param2)) 
            {
                return true;
            }
        }
        return false;
    }
}
