/*
 * A locked, screen-centred dialog. It shows a description in a RichTextView with a number below it
 * that keys step between minValue and maxValue. An arrow is drawn only on a side where the value
 * can still move. The confirm keys call onConfirm and then close the dialog. Subclasses override
 * onConfirm and read getValue. The starting value is stored exactly as passed, and clamping
 * happens only when the value is stepped.
 */
package unnamed;

public class NumberPickerDialog extends Widget {
    private int minValue;
    private int maxValue;

    private RichTextView content;
    private int value;
    public NumberPickerDialog(String desc, int value, int minValue, int maxValue){
        RichTextView.setDefaultColor(0xFFFFFF);
        this.content = new RichTextView(desc, Config.getScreenWidth() - 32, 10000);
        this.content.showLastPage();
        this.content.setInstant(true);
        this.content.setVisible(true);
        // The width adds 24 to the text width. The height adds 24 + 24 + 8 for the margins, the
        // number row and the bottom labels. For example, 200x40 of text gives a 224x96 dialog.
        setSize(this.content.getContentWidth() + 24, this.content.getContentHeight() + 24 + 24 + 8);
        setPosition((Config.getScreenWidth() - getWidth()) >> 1, (Config.getScreenHeight() - getHeight()) >> 1);
        this.content.setPosition((getWidth() - this.content.getContentWidth()) >> 1, 8);
        setLocked(true);
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    protected final void paintContent(OffsetGraphics graphics){
        UiRenderer.drawPaneLight(graphics, 0, 0, getWidth(), getHeight(), 0);
        content.paint(graphics);
        graphics.setColor(0xFFFFFF);
        // The value is drawn 30 pixels above the bottom edge, at the centre. The arrows sit 16
        // pixels to either side of that centre.
        graphics.drawText(String.valueOf(value), getWidth() >> 1, getHeight() - 30, 33);
        if(value > minValue){
            // frameCount % 8 flips the spacing every four frames, so the arrow shifts back and
            // forth by one space.
            if(Config.frameCount % 8 >= 4){
                graphics.drawText("< ", (getWidth() - 32) >> 1, getHeight() - 30, 40);
            }else{
                graphics.drawText("<  ", (getWidth() - 32) >> 1, getHeight() - 30, 40);
            }
        }
        if(value < maxValue){
            if(Config.frameCount % 8 >= 4){
                graphics.drawText(" >", (getWidth() + 32) >> 1, getHeight() - 30, 36);
            }else{
                graphics.drawText("  >", (getWidth() + 32) >> 1, getHeight() - 30, 36);
            }
        }

        // The confirm label is drawn at the bottom-left corner and the cancel label at the
        // bottom-right, each 6 pixels in from the edges.
        graphics.drawText("确定", 6, getHeight() - 6, 36);
        graphics.drawText("取消", getWidth() - 6, getHeight() - 6, 40);
    }
    public final int getValue(){
        return value;
    }

    protected final boolean dispatchKey(int event, int keyCode){
        // Only event 0 changes anything, but every key event returns true and so is treated as
        // handled.
        if(event == 0){
            switch(keyCode){
                case 4:
                case 8192:{
                    // Stepping down at minValue keeps the value at minValue. For example, with min
                    // 1 and value 1 the value stays 1.
                    value = Math.max(value - 1, minValue);
                    break;
                }
                case 8:
                case 32768:{
                    value = Math.min(value + 1, maxValue);
                    break;
                }
                case 16:
                case 32:
                case 16384:{
                    // There is no break here. After onConfirm, control falls into the 64 case and
                    // the dialog becomes unselectable, and the return value of onConfirm is
                    // ignored.
                    onConfirm();
                }
                case 64:{
                    setSelectable(false);
                    break;
                }
            }
        }

        return true;
    }

    /**
     * The default does nothing and returns true. Overrides act on the chosen value.
     */
    protected boolean onConfirm(){
        return true;
    }
}
