/*
 * Callback interface with three no-argument notifications: open, close and change.
 */
package unnamed;

public interface StateListener {
	void onOpen();

	void onClose();

	void onChange();
}
