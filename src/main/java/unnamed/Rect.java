package unnamed;

public class Rect {

	public int centerX, centerY, halfWidth, halfHeight;

	public Rect(int cx, int cy, int hw, int hh) {
		centerX = cx;
		centerY = cy;
		halfWidth = hw;
		halfHeight = hh;
	}

	public Rect() {
	}

	// Overlap test on center distances against summed half-extents
	public final boolean intersects(Rect other) {
		int dx = Math.abs(centerX - other.centerX);
		int dy = Math.abs(centerY - other.centerY);
		int hw = halfWidth + other.halfWidth;
		int hh = halfHeight + other.halfHeight;
		if (dx <= hw && dy <= hh) {
			return true;
		}
		return false;
	}
}
