package unnamed;

public class ListItem {
    public int getHeight() {
        return 0;
    }
    
    public void paint(OffsetGraphics canvas) {
    }
}
