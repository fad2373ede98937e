/*
 * Shows the detail entries of one GameItem as a vertical stack of ListPanels inside an 8-pixel
 * margin. The constructor sums the entry heights to size the view, capping it at 240 pixels and
 * recording how far the content can scroll. In state 1, update moves scrollOffset by 8 per frame
 * while up or down is held. paintContent shifts the stack by that offset and draws arrows when
 * more content lies above or below. Keys 16, 32, 64 and 16384 end the panel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListPanel3 extends ScrollPanel {
    private static final int[] heights = {
        30 * 4, 200, 200,
        30 * 4, 30 * 4, 30 * 4
    };
    private Vector items;
    
    private int scrollOffset;
    private int maxScroll;
    
    public ItemListPanel3(Scene scene, GameItem item) {
        super(scene);
        
        this.items = item.getDetailEntries();
        
        {
            int totalHeight = 0;
            for (int i = 0; i < items.size(); i++) {
                totalHeight += ((ListPanel) items.elementAt(i)).getContentHeight();
            }
            // The two 8s are the top and bottom margins. Entries totalling 150 give a 166-pixel
            // view with no scrolling; entries totalling 400 give a 240-pixel view and maxScroll
            // 400 - 224 = 176.
            if (totalHeight + 8 + 8 < 240) {
                this.setViewSize(Config.getScreenWidth(), totalHeight + 8 + 8);
                this.maxScroll = 0;
            } else {
                this.setViewSize(Config.getScreenWidth(), 240);
                this.maxScroll = totalHeight - (this.getViewHeight() - 8 - 8);
            }
        }
    }
    
    protected final void paintContent(OffsetGraphics g) {
        Rect saved = g.saveClip();
        g.setClip(8, 8, getWidth() - 8 - 8, getHeight() - 8 - 8);
        {
            // translated accumulates every vertical shift so the final translate undoes them
            // exactly, leaving g unshifted for the arrows.
            int translated = 8 - this.scrollOffset;
            g.translate(8, translated);
            for (int i = 0; i < items.size(); i++) {
                ListItem panel = (ListPanel) items.elementAt(i);
                panel.paintContent(g);
                int height = panel.getContentHeight();
                g.translate(0, height);
                translated += height;
            }
            g.translate(-8, -translated);
        }
        g.restoreClip(saved);
        
        // The up arrow shows only after scrolling down, and the down arrow only while scrollOffset
        // is below maxScroll.
        if (this.scrollOffset > 0) {
            UiRenderer.drawArrow(g, 3, getWidth() >> 1, 0, Graphics.BOTTOM | Graphics.HCENTER, 2);
        }
        if (this.scrollOffset < this.maxScroll) {
            UiRenderer.drawArrow(g, 1, getWidth() >> 1, getHeight(), Graphics.TOP | Graphics.HCENTER, 2);
        }
    }
    
    protected final boolean onKeyPress(int eventType, int code) {
        if (this.getState() == 1) {
            switch (eventType) {
                case (0): {
                    switch (code) {
                        case 16:
                        case 32:
                        case 64:
                        case 16384: {
                            this.markFinished();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return super.onKeyPress(eventType, code);
    }
    
    protected final void update() {
        super.update();
        
        switch (this.getState()) {
            case (1): {
                if (this.maxScroll > 0) {
                    if (Config.isUpHeld()) {
                        this.scrollOffset = Math.max(0, this.scrollOffset - 8);
                    } else if (Config.isDownHeld()) {
                        this.scrollOffset = Math.min(this.maxScroll, this.scrollOffset + 8);
                    }
                }
                break;
            }
        }
    }

}
