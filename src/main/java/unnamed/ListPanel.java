package unnamed;

public class ListPanel extends ListItem {

	private GameItem state;

	public ListPanel(GameItem state) {
		setItem(state);
	}

	public final GameItem getItem() {
		return state;
	}

	public void setItem(GameItem state) {
		this.state = state;
	}
}
