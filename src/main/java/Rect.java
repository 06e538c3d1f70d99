/**
 * Box with public fields; intersects is true only when two boxes share some area. A box whose
 * width or height is zero or less never intersects, and boxes that only touch at an edge do not
 * count: (0,0,10,10) against (10,0,5,5) gives false, while against (9,0,5,5) it gives true.
 */
public final class Rect
{
	public int x;

	public int y;

	public int width;

	public int height;

    public Rect() {
    }

    public Rect(int _x, int _y, int _width, int _height) {
        this.x = _x;
        this.y = _y;
        this.width = _width;
        this.height = _height;
    }

    public final boolean intersects(Rect r) {
        return overlaps(this.x, this.y, this.width, this.height, r.x, r.y, r.width, r.height);
    }

    private static boolean overlaps(int aX, int aY, int aWidth, int aHeight, int bX, int bY, int bWidth, int bHeight) {
        if (bWidth <= 0 || bHeight <= 0 || aWidth <= 0 || aHeight <= 0)
            return false;
        int x1 = bX;
        int y1 = bY;
        int x2 = bWidth + x1;
        int y2 = bHeight + y1;
        int x3 = aX;
        int y3 = aY;
        int x4 = aWidth + x3;
        int y4 = aHeight + y3;
        if ((x2 >= x1 && x2 <= x3) || (y2 >= y1 && y2 <= y3) || (x4 >= x3 && x4 <= x1) || (y4 >= y3 && y4 <= y1))
            return false;
        return true;
    }

}
