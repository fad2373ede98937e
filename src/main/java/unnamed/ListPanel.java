/*
 * List entry holding one GameItem, stored by the constructor through the overridable setItem.
 */
package unnamed;

public class ListPanel extends ListItem {

	private GameItem item;

	public ListPanel(GameItem item) {
		setItem(item);
	}

	public final GameItem getItem() {
		return item;
	}

	public void setItem(GameItem item) {
		this.item = item;
	}
}
