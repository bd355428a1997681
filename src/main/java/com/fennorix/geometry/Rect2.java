package com.fennorix.geometry;

/**
 * Represents the width, height and position of a rectangle.
 * 
 * @security(public)
 */
public final class Rect2 {
	/**
	 * 初始化类型<see cref="Rect2"/>的新实例。
	 */
	public Rect2() {
	}

	/**
	 * Initializes a instance of the type {@link Rect2} with the specified
	 * x, y, width and height.
	 * 
	 * @param x
	 *            Specifies the rectangle x-axis position.
	 * @param y
	 *            Specifies the rectangle y-axis position.
	 * @param width
	 *            Specifies the rectangle width.
	 * @param height
	 *            Specifies the rectangle height.
	 */
	public Rect2(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * An Empty Rect2 structure.
	 */
	public static final Rect2 EMPTY = new Rect2();

	/**
	 * <para>
	 * Gets the right position.
	 * </para>
	 * 
	 * @return The right position.
	 * @security(public)
	 */
	public final int getRight() {
		// Computed in int, so x + width can overflow and wrap for values near Integer.MAX_VALUE.
		return this.x + this.width;
	}

	/**
	 * <para>
	 * Get the bottom position.
	 * </para>
	 * 
	 * @return The bottom position.
	 * @security(public)
	 */
	public final int getBottom() {
		// Same overflow rule as getRight; y=5, height=10 gives 15.
		return this.y + this.height;
	}

	/**
	 * Gets a value that specifies whether the give point is included in the
	 * rectangle's bounds.
	 * 
	 * @param x
	 *            Specifies the X position of the test point.
	 * @param y
	 *            Specifies the Y position of the test point.
	 * @return Value that specifies whether the give point is included in the
	 *         rectangle's bounds.
	 * @security(public)
	 */
	public final boolean contains(int x, int y) {
		// The left and top edges are inclusive and the right and bottom edges exclusive. For x=0
		// and width=10, the point at 9 is inside and the one at 10 is not. A rect with width or
		// height of 0 or less contains no point.
		return this.x <= x && x < this.x + this.width && this.y <= y
				&& y < this.y + this.height;
	}

	/**
	 * Gets a value that specifies whether the specifies the give rectangle is
	 * included in the rectangle's bounds.
	 * 
	 * @param rect
	 *            Specifies the give rectangle to test.
	 * @return Value that specifies whether the specifies the give rectangle is
	 *         included in the rectangle's bounds.
	 * @security(public)
	 */
	public final boolean contains(Rect2 rect) {
		// Edges may coincide, so a rectangle contains itself. An empty rect inside the bounds also
		// counts as contained, because only edges are compared.
		return this.x <= rect.x && rect.x + rect.width <= this.x + this.width
				&& this.y <= rect.y
				&& rect.y + rect.height <= this.y + this.height;
	}

	/**
	 * Gets a value that specifies whether the specifies whether the give
	 * rectangle intersects with rectangle's bounds.
	 * 
	 * @param rect
	 *            Specifies the rectangle to check.
	 * @return Value specifies whether the give rectangle intersects with
	 *         rectangle's bounds.
	 * @security(public)
	 */
	public final boolean intersects(Rect2 rect) {
		// All comparisons are strict, so rectangles that only share an edge do not intersect. For
		// example, {0,0,10,10} and {10,0,5,5} give false.
		return rect.x < this.x + this.width && this.x < rect.x + rect.width
				&& rect.y < this.y + this.height && this.y < rect.y + rect.height;
	}

	/**
	 * Gets a value that specifies whether the specifies whether the give
	 * rectangle intersects with rectangle's bounds.
	 * 
	 * @param x
	 *            Specifies the x-axis position of rectangle.
	 * @param y
	 *            Specifies the y-axis position of rectangle.
	 * @param width
	 *            Specifies the width of rectangle.
	 * @param height
	 *            Specifies the height of rectangle.
	 * @return Value specifies whether the give rectangle intersects with
	 *         rectangle's bounds.
	 * @security(public)
	 */
	public final boolean intersects(int x, int y, int width, int height) {
		// Same strict test as intersects(Rect2), written out with raw values so no temporary
		// object is needed.
		return x < this.x + this.width && this.x < x + width && y < this.y + this.height && this.y < y + height;
	}

	/**
	 * Adjusts the absolute location of the rectangle by the given horizontal
	 * and vertical factors.
	 * 
	 * @param x
	 *            Specifies the horizontal factor to adjust.
	 * @param y
	 *            Specifies the vertical factor to adjust.
	 * @security(public)
	 */
	public final void offset(int x, int y) {
		// Only the position moves; width and height stay the same, so right and bottom shift by
		// the same amounts.
		this.x += x;
		this.y += y;
	}

	/**
	 * <para>
	 * Gets a value that indicates whether the rectangle has no area.
	 * </para>
	 * 
	 * @return Specifies whether the width or the height is not positive.
	 * @security(public)
	 */
	public final boolean isEmpty() {
		// A negative width or height also counts as empty, not only zero.
		return this.width <= 0 || this.height <= 0;
	}

	/**
	 * Copies the rectangle to the specified rectangle.
	 * 
	 * @param rect
	 *            Specifies the rectangle to be copied.
	 * @security(public)
	 */
	public final void copyTo(Rect2 rect) {
		// All four fields are overwritten; rect must not be null.
		rect.x = this.x;
		rect.y = this.y;
		rect.width = this.width;
		rect.height = this.height;
	}

	/**
	 * Specifies the x-axis position of the rectangle.
	 */
	public int x;

	/**
	 * Specifies the y-axis position of the rectangle.
	 */
	public int y;

	/**
	 * Specifies the width of the rectangle.
	 */
	public int width;

	/**
	 * Specifies the height of the rectangle.
	 */
	public int height;

	// #region override method

	/**
	 * Determines whether the specified object is equal to the current object.
	 * 
	 * @param obj
	 *            the specified object is equal to the current object.
	 * @return Value that specifies whether the specified object is equal to the
	 *         current object.
	 */
	@Override
	public final boolean equals(Object obj) {
		// All four public fields must match. hashCode is not overridden here, so equal rects may
		// still hash differently in hash-based collections.
		return (obj == this ? true
				: obj instanceof Rect2 
				&& (((Rect2)obj).x == this.x
				&& ((Rect2)obj).y == this.y
				&& ((Rect2)obj).width == this.width
						&& ((Rect2)obj).height == this.height));
	}

	/**
	 * Returns the string that represents the current object.
	 * 
	 * @return String that represents the current object.
	 */
	@Override
	public final String toString() {
		// Example output: {X=1,Y=2,Width=3,Height=4}.
		return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width
				+ ",Height=" + this.height + "}";
	}
	// #endregion
}
