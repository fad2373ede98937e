/*
 * Axis-aligned box stored as a center point plus half-extents, with an inclusive overlap test.
 */
package unnamed;

public class Rect {

	public int x, y, width, height;

	public Rect(int cx, int cy, int hw, int hh) {
		x = cx;
		y = cy;
		width = hw;
		height = hh;
	}

	public Rect() {
	}

	// Overlap test on center distances against summed half-extents
	public final boolean intersects(Rect other) {
		int dx = Math.abs(x - other.x);
		int dy = Math.abs(y - other.y);
		int hw = width + other.width;
		int hh = height + other.height;
		// Edges that only touch count: centers 5 apart with half-widths 2 and 3 overlap.
		if (dx <= hw && dy <= hh) {
			return true;
		}
		return false;
	}
}
