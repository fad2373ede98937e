package unnamed;

public class ListPanel extends ListItem {

	private GameItem state;

	public ListPanel(GameItem state) {
		setState(state);
	}

	public final GameItem getState() {
		return state;
	}

	public void setState(GameItem state) {
		this.state = state;
	}
}
