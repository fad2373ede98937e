package unnamed;

public class ListPanel extends ListItem {

	private GameItem state;

	public ListPanel(GameItem item) {
		setItem(item);
	}

	public final GameItem getItem() {
		return state;
	}

	public void setItem(GameItem item) {
		this.state = item;
	}
}
