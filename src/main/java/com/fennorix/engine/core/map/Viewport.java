package com.fennorix.engine.core.map;

import com.fennorix.geometry.Rect2;

/**
 * The tile map of the scene and, in its static part, the camera that looks at it.
 *
 * The map has layers of byte cells, columns x rows tiles of tileWidth x tileHeight pixels. Layer 2
 * holds the walls (1 and 127 block), layer 4 the marks of the actors standing on a tile.
 */
public final class Viewport {
	public static final int LAYERS = 5;
	private static final byte WALL_LAYER = 2, ACTOR_LAYER = 4;

	/**
	 * The camera state is static, so every map shares it. A new map sees the last camera until it
	 * is moved.
	 */
	private static int left, top, width, height, prevX, prevY, originX, originY;
	private static boolean autoScroll;
	private static byte scrollMode;
	private static short scrollPeriod;
	private static int scrollAmount;

	private final short tileWidth, tileHeight, columns, rows;
	private final byte[][] cells;
	/**
	 * -1 is 0xFFFFFFFF: full alpha over white.
	 */
	private final int[] layerColors = { -1, -1, -1, -1, -1 };
	private final Rect2 bounds = new Rect2();

	/** cells[layer][row * columns + column] */
	public Viewport(short tileWidth, short tileHeight, short columns, short rows, byte[][] cells) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.columns = columns;
		this.rows = rows;
		this.cells = cells;
	}

	// camera

	public static void setSize(int width, int height) {
		Viewport.width = width;
		Viewport.height = height;
	}

	/** Moves the camera, remembering where it was. */
	public static void moveTo(int x, int y) {
		// Keeps the previous position, so getPrevX and getPrevY give where the last move started.
		prevX = left;
		prevY = top;
		left = x;
		top = y;
	}

	/** Forgets the camera's last move, so nothing that follows it moves. */
	public static void reset() {
		// Sets the previous position to the current one, so the last move's change becomes 0.
		prevX = left;
		prevY = top;
	}

	public static void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** How the view scrolls by itself: mode 0 up, 1 down, 2 left, 3 right, by amount every period frames. */
	public static void setScrolling(boolean auto, byte mode, short period, int amount) {
		autoScroll = auto;
		scrollMode = mode;
		scrollPeriod = period;
		scrollAmount = amount;
	}

	public static int getLeft() {
		return left;
	}

	public static int getTop() {
		return top;
	}

	public static int getRight() {
		return left + width;
	}

	public static int getBottom() {
		return top + height;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static int getPrevX() {
		return prevX;
	}

	public static int getPrevY() {
		return prevY;
	}

	public static int getOriginXValue() {
		return originX;
	}

	public static int getOriginYValue() {
		return originY;
	}

	public static boolean isAutoScroll() {
		return autoScroll;
	}

	public static byte getScrollMode() {
		return scrollMode;
	}

	public static short getScrollPeriod() {
		return scrollPeriod;
	}

	public static int getScrollAmount() {
		return scrollAmount;
	}

	/** the view's rectangle on the screen: 0, 0 and the camera's size until script actions widen it; one live object. */
	public final Rect2 getBounds() {
		// An all-zero size counts as unset, so the camera size is filled in on first use. Callers
		// share this object, so changing it changes the view.
		if (bounds.width == 0 && bounds.height == 0) {
			bounds.width = width;
			bounds.height = height;
		}
		return bounds;
	}

	// map

	public final short getTileWidth() {
		return tileWidth;
	}

	public final short getTileHeight() {
		return tileHeight;
	}

	public final short getColumns() {
		return columns;
	}

	public final short getRows() {
		return rows;
	}

	public final int getPixelWidth() {
		// For example, 40 columns of 16 pixels give 640.
		return columns * tileWidth;
	}

	public final int getPixelHeight() {
		return rows * tileHeight;
	}

	/** Sets how opaque a layer is drawn, 0 to 255. */
	public final void setLayerAlpha(int layer, int alpha) {
		// Alpha goes in the top byte, with white below; for example, alpha 128 gives 0x80FFFFFF.
		// Only the low 8 bits of alpha survive the shift.
		layerColors[layer] = (alpha << 24) | 0xFFFFFF;
	}

	/** the sprite colour a layer is drawn with. */
	public final int getLayerColor(int layer) {
		return layerColors[layer];
	}

	/** the cell of a layer at a tile, 0 outside the map. */
	public final byte getTile(byte layer, int column, int row) {
		// Outside the map reads as 0, which is neither a wall nor an actor's mark.
		if (column < 0 || row < 0 || column >= columns || row >= rows)
			return 0;
		return cells[layer][row * columns + column];
	}

	public final void setCell(byte layer, int column, int row, byte value) {
		// Writes outside the map are ignored.
		if (column >= 0 && row >= 0 && column < columns && row < rows)
			cells[layer][row * columns + column] = value;
	}

	/** the cell of a layer under a pixel position. */
	public final byte getLayerAt(byte layer, short x, short y) {
		// Integer division picks the tile: x 47 with tileWidth 16 is column 2. x from -15 to -1
		// also gives column 0.
		return getTile(layer, x / tileWidth, y / tileHeight);
	}

	/** Marks the tile under a pixel position as taken by an actor. */
	public final void setTile(short x, short y, byte mark) {
		setCell(ACTOR_LAYER, x / tileWidth, y / tileHeight, mark);
	}

	public final void releaseTile(short x, short y) {
		setCell(ACTOR_LAYER, x / tileWidth, y / tileHeight, (byte) 0);
	}

	private boolean isWall(int x, int y) {
		byte cell = getTile(WALL_LAYER, x / tileWidth, y / tileHeight);
		return cell == 1 || cell == 127;
	}

	/** What stands at a pixel position: a wall (Map), an actor's mark (Actor) or nothing. */
	public final LocationKind locate(short x, short y) {
		// The edge test must come first. Outside the map isWall reads 0, and a pixel from -15 to
		// -1 maps to tile 0, so a body could leave the map.
		if (x < 0 || y < 0 || x >= getPixelWidth() || y >= getPixelHeight() || isWall(x, y))
			return LocationKind.Map;
		if (getLayerAt(ACTOR_LAYER, x, y) != 0)
			return LocationKind.Actor;
		return LocationKind.None;
	}

	/**
	 * True if a step in the given direction to the pixel position is blocked: by a wall or the
	 * map's edge when walls count, or by an actor's mark when actors count.
	 */
	public final boolean tryMove(short x, short y, boolean walls, byte direction, boolean actors) {
		LocationKind kind = locate(x, y);
		return walls && kind == LocationKind.Map || actors && kind == LocationKind.Actor;
	}

	/** True if the pixel position cannot take a body: outside the map, a wall, or an actor's mark when actors count. */
	public final boolean canPlace(short x, short y, boolean actors) {
		LocationKind kind = locate(x, y);
		return kind == LocationKind.Map || actors && kind == LocationKind.Actor;
	}
}
