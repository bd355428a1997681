package com.fennorix.geometry;

/**
 * 几何点。
 * 
 */
public final class Point {
	/**
	 * 初始化类型<see cref="Point"/>的新实例。
	 */
	public Point() {
	}

	/**
	 * 初始化类型<see cref="Point"/>的新实例。
	 * 
	 * @param x
	 * @param y
	 */
	public Point(int x, int y) {
		// Both coordinates are stored as given; any int is accepted, including negatives.
		this.x = x;
		this.y = y;
	}

	/**
	 * 横坐标。
	 */
	private int x;

	/**
	 * 获取横坐标。
	 * 
	 * @return 横坐标。
	 */
	public final int getX() {
		// Nothing here guarantees the point was set; a default-constructed point reads 0.
		return this.x;
	}

	/**
	 * 设置横坐标。
	 * 
	 * @param x
	 *            横坐标。
	 */
	public final void setX(int x) {
		this.x = x;
	}

	/**
	 * 纵坐标。
	 */
	private int y;

	/**
	 * 获取纵坐标。
	 * 
	 * @return 纵坐标。
	 */
	public final int getY() {
		return this.y;
	}

	/**
	 * 设置纵坐标。
	 * 
	 * @param y
	 *            纵坐标。
	 */
	public final void setY(int y) {
		this.y = y;
	}

}
