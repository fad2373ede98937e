package unnamed;

import java.util.Vector;

public class Container extends Widget
{
    private Vector children = new Vector();
    private boolean needsSort;
    
    public final void markUnsorted()
    {
        this.needsSort = true;
    }
    
    public final int getChildCount()
    {
        return this.children.size();
    }
    
    public final Widget getChild(final int n)
    {
        return (Widget)this.children.elementAt(n);
    }
    
    private void setChild(final Widget widget, final int n)
    {
        this.children.setElementAt(widget, n);
    }
    
    public final void removeChildAt(final int n)
    {
        final Widget child;
        if ((child = this.getChild(n)) != null) 
        {
            this.children.removeElementAt(n);
            child.onShow();
            child.setParent(null);
        }
    }
    
    public final boolean removeChild(final Widget widget)
    {
        if (this.children.removeElement(widget)) 
        {
            widget.onShow();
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
        int n = 0;
        while (true) 
        {
            if (n >= this.children.size()) 
            {
                return;
            }
            Widget child;
            if ((child = (Widget)this.children.elementAt(n)).isSelectable()) 
            {
                child.tick();
            }
            else 
            {
                this.removeChildAt(n);
                --n;
            }
            ++n;
        }
    }
    
    protected final void paintSorted(final OffsetGraphics offsetGraphics) 
    {
        if (this.needsSort) 
        {
            this.needsSort = false;
            final int n2;
            if ((n2 = this.children.size()) >= 2) 
            {
                // order the children by their y position
                for (int i = n2; --i >= 0; ) 
                {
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
    
    protected boolean dispatchKey(final int n, final int n2) 
    {
        for (int n3 = this.children.size(); --n3 >= 0; ) 
        {
            final Widget child;
            if ((child = this.getChild(n3)).isLocked() && child.dispatchKey(n, n2)) 
            {
                return true;
            }
        }
        return this.onKeyPress(n, n2);
    }
    
    protected final boolean onCommand(final int n, final int n2, final int n3) 
    {
        for (int n4 = this.children.size(); --n4 >= 0; ) 
        {
            final Widget child;
            if ((child = this.getChild(n4)).isLocked() && child.onCommand(n, n2, n3)) 
            {
                return true;
            }
        }
        return false;
    }
}
