/*
 * A widget in a tree of controls: each control keeps its position relative to its parent, an
 * optional child list, colors, text and a keyed event dispatcher inherited from ListenerBase.
 * Setters store the new value, mark the control or its parent dirty and fire the matching keyed
 * event. paint translates to the control and clips to its overlap with the parent. It then fires
 * the paint listeners, whose default draws background, border and text, and paints the visible
 * children in list order. dispatchTouchDown finds the topmost child under a touch and records it
 * in a shared id-to-control table, and dispatchTouchMove and dispatchTouchById route later moves
 * and the release to that recorded control. Disposal runs ControlDisposer, which clears the
 * control and its children.
 */
package com.fennorix.widget;

import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.gamedata.Index;
import com.fennorix.engine.gamedata.NumberDrawer;
import com.fennorix.platform.graphics.Font;
import com.fennorix.platform.b.Graphics;
import com.fennorix.geometry.Point;
import com.fennorix.geometry.Rect2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cloning goes through the clone override below, which builds a plain Control and copies settable
 * state into it.
 */
public class Control extends ListenerBase implements Cloneable {

	/**
	 * Each key below is a distinct Object used only as a tag to file listeners in the dispatcher;
	 * an add or remove method and the dispatchEvent call must use the same key for a listener to
	 * hear an event.
	 */
	private static final Object createdKey = new Object();

	private static final Object paintKey = new Object();

	private static final Object pointerKey = new Object();

	private static final Object parentKey = new Object();

	private static final Object focusKey = new Object();

	private static final Object clickKey = new Object();

	private static final Object moveKey = new Object();

	private static final Object sizeKey = new Object();

	private static final Object locationKey = new Object();

	private static final Object extentKey = new Object();

	private static final Object layoutKey = new Object();

	private static final Object backColorKey = new Object();

	private static final Object foreColorKey = new Object();

	private static final Object textKey = new Object();

	private static final Object touchKey = new Object();

	private static final Object touchReleaseKey = new Object();

	private static final Object pointerDownKey = new Object();

	private static final Object pointerHitKey = new Object();

	private static final Object dragKey = new Object();

	private static final Object pointerUpKey = new Object();

	private static final Object hoverKey = new Object();

	private static final Object hoverExitKey = new Object();

	private static final Object visibleKey = new Object();

	private static final Object enabledKey = new Object();

	private static final Object childAddedKey = new Object();

	private static final Object childRemovedKey = new Object();

	private static final Object loopKey = new Object();

	private boolean autoFocus;

	private boolean focusable;

	private boolean loopRefresh;

	private boolean checked;

	private Control parent;

	private Control owner;

	int frameIndex;

	/**
	 * Painter added by playAnimation; clearAnimation sets this back to null without removing it
	 * from the paint listeners.
	 */
	PaintListener animation;

	/**
	 * Touch point in this control's own coordinates when dispatchTouchDown claimed it;
	 * dispatchTouchMove adds each move's x and y to it.
	 */
	private int hitX;

	private int hitY;

	private int anchor;

	private short layer;

	private short textAlign;

	/**
	 * 0 ends a touch only when it is released inside the screen bounds, 1 ends it wherever it is
	 * released, and any other value leaves the release unhandled; see dispatchTouchById.
	 */
	private byte touchMode;

	/**
	 * Reused by getLocation; null until the first call and again after dispose.
	 */
	Point locationCache;

	MouseState touchPoint = new MouseState();

	PaintContext paintContext = new PaintContext();

	/**
	 * Updated with the affected child and passed as the data of child-added and child-removed
	 * events; the same object is passed every time.
	 */
	ControlList controlList = new ControlList();

	/**
	 * Chain index and mode default to -1 and are only stored, copied and returned in this class.
	 */
	private int chainIndex = -1;

	private int chainMode = -1;

	String text = "";

	/**
	 * Colors are 32-bit ints whose top byte notifyPositionChanged reads as alpha.
	 */
	private int backColor = 0xFFFFFFFF;

	private int borderColor = 0xFF000000;

	private int foreColor = 0xFF000000;

	private int foreBorderColor = 0x0;

	private byte fontSize = 12;

	private boolean enabled = true;

	boolean created = true;

	private boolean visible = true;

	/**
	 * Starts true, so the first paint passes the flag to the children; see refresh and paint.
	 */
	private boolean dirty = true;

	/**
	 * When true, drawText draws digitalRenderer's number instead of text; setDigitalText sets it
	 * and setText clears it.
	 */
	private boolean digitalMode = false;

	/**
	 * Shared scratch rectangle: fillBounds writes parent-relative bounds into it, getScreenBounds
	 * writes screen bounds and paint writes the local area, so a returned reference changes on the
	 * next such call.
	 */
	Rect2 boundsCache = new Rect2();

	/**
	 * Text area used by drawText; its size follows width and height through notifyExtentChanged,
	 * while its x and y stay at 0 unless copyFrom brings other values.
	 */
	Rect2 clientRectangle = new Rect2();

	NumberDrawer digitalRenderer;

	/**
	 * Children in paint order: later entries are painted over earlier ones and hit-tested first.
	 * Null when isContainer returns false.
	 */
	List controls;

	/**
	 * paintStates and uiPainters are both keyed by UIPainterDef and hold one AnimationPlayer and
	 * one painter per def.
	 */
	HashMap paintStates;

	HashMap uiPainters;

	private Listener disposer;

	private PaintListener painterHandler;

	private int left;

	private int top;

	private int width;

	private int height;

	private Object tag;

	protected Control() {
		super();
		// isContainer runs while the object is still being constructed, so an override runs before
		// subclass fields are initialised and must not rely on them.
		if (this.isContainer()) {
			this.controls = new ArrayList();
		}
		this.paintStates = new HashMap();
		this.uiPainters = new HashMap();
		// Registered under ListenerBase's dispose key, so dispose() runs it and clears this
		// control.
		this.disposer = new ControlDisposer(this);
		this.registerListener(this.disposer);

		// Default paint listener, which calls onPaint; removeBasePaintEvent takes it out.
		this.painterHandler = new ControlPainter(this);
		this.addPaintListener(this.painterHandler);
	}

	/**
	 * The client rectangle starts at (0,0) with the same size as the control.
	 */
	protected Control(int width, int height) {
		this();
		this.left = 0;
		this.top = 0;
		this.width = width;
		this.height = height;
		this.clientRectangle.width = width;
		this.clientRectangle.height = height;
	}

	/**
	 * Adds the left of every ancestor except the root.
	 */
	private int toAbsoluteX(int x) {
		// Example: root R at left 4, A a child of R at left 10, B a child of A. B.toAbsoluteX(5)
		// adds A's 10 because A has a parent, giving 15. A then adds nothing for R because R has
		// no parent, so the result is 15 and R's 4 is never counted.
		if (this.parent != null) {
			if (this.parent.parent != null) {
				x += this.parent.left;
			}
			x = this.parent.toAbsoluteX(x);
		}
		return x;
	}

	/**
	 * Same walk as toAbsoluteX, using top.
	 */
	private int toAbsoluteY(int y) {
		if (this.parent != null) {
			if (this.parent.parent != null) {
				y += this.parent.top;
			}
			y = this.parent.toAbsoluteY(y);
		}
		return y;
	}

	/**
	 * A move or resize changes what the parent shows, so the parent is marked dirty rather than
	 * this control.
	 */
	private void refreshParent() {
		if (this.parent != null) {
			this.parent.refresh();
		}
	}

	private void notifyPositionChanged(Event args) {
		// Size listeners hear of a position change as well, and before the location listeners do.
		this.dispatchEvent(Control.sizeKey, Event.EMPTY);
		final byte alpha = (byte) ((this.backColor >> 24) & 0xFFL);
		if (alpha < 0xFF) {
			this.refresh();
		}
		this.dispatchEvent(Control.locationKey, args);
	}

	private void notifyExtentChanged(Event args) {
		// Only width and height follow the control; the client rectangle's x and y are left alone.
		this.clientRectangle.width = this.width;
		this.clientRectangle.height = this.height;
		this.dispatchEvent(Control.extentKey, args);
	}

	private void notifyForeColorChanged(Event args) {
		this.dispatchEvent(Control.foreColorKey, args);
	}

	private void notifyTextChanged(Event args) {
		this.dispatchEvent(Control.textKey, args);
	}

	/**
	 * Drops the reference only; the painter stays among the paint listeners.
	 */
	static void clearAnimation(Control control) {
		control.animation = null;
	}

	/**
	 * Called on a touch release. An enabled control fires pointerDown and then pointer listeners,
	 * and a disabled one fires only pointerUp listeners, each with the same MouseState.
	 */
	private void notifyTouchEnd(MouseState touchPoint) {

		if (this.enabled) {
			this.dispatchEvent(Control.pointerDownKey, touchPoint);
			this.dispatchEvent(Control.pointerKey, touchPoint);
		} else {
			this.dispatchEvent(Control.pointerUpKey, touchPoint);
		}
	}

	protected void notifyMoved(Event args) {
		this.dispatchEvent(Control.moveKey, args);
	}

	protected void notifyCreated(Event args) {
		this.dispatchEvent(Control.createdKey, args);
	}

	protected void notifyPaint(PaintContext args) {
		this.dispatchEvent(Control.paintKey, args);
	}

	/**
	 * Writes parent-relative bounds into boundsCache and returns that same object.
	 */
	private Rect2 fillBounds() {
		this.boundsCache.x = this.left;
		this.boundsCache.y = this.top;
		this.boundsCache.width = this.width;
		this.boundsCache.height = this.height;
		return this.boundsCache;
	}

	/**
	 * Ends the touch with the given id for the control that holds it.
	 *
	 * @return True if a control held the touch and handled its end.
	 */
	protected static boolean dispatchTouchById(MouseState touch, int id,
			Hashtable touches) {
		boolean accepted = false;

		// The id leaves the table whether or not a control held it, so a later move with the same
		// id finds nothing.
		final Control target = (Control) touches.get(id);
		touches.remove(id);

		if (target != null) {
			MouseState touchPoint = target.touchPoint;
			// touchPoint is null after dispose; a fresh MouseState is used then and is not stored.
			if (touchPoint == null) {
				touchPoint = new MouseState();
			}
			touchPoint.setX(touch.getX());
			touchPoint.setY(touch.getY());
			// State 1 marks the release; dispatchTouchMove uses 2 for moves.
			touchPoint.setState(1);

			switch (target.touchMode) {
			case 0:
				// Mode 0 fires listeners only when the release lies inside the screen bounds, but
				// onPrepare runs and the touch counts as handled either way. Example: a control
				// spanning screen x 20 to 70 that is released at x 80 gets only onPrepare.
				if (target.getScreenBounds().contains(touch.getX(), touch.getY())) {
					target.notifyTouchEnd(touchPoint);
				}
				target.onPrepare();
				accepted = true;
				break;
			case 1:
				target.notifyTouchEnd(touchPoint);
				target.onPrepare();
				accepted = true;
				break;
			// Other modes get no callbacks and the method returns false, although the id is
			// already gone from the table.
			default:
				break;
			}
		}

		return accepted;
	}

	/**
	 * Works on the control that dispatchTouchDown recorded for id, not on this one, and never
	 * reads touch; x and y are offsets added to the recorded hit point.
	 */
	protected boolean dispatchTouchMove(MouseState touch, int id, int x, int y,
			Hashtable touches) {
		boolean accepted = false;

		final Control target = (Control) touches.get(id);

		// A disposed control has created set to false and is skipped, so a move after dispose
		// returns false.
		if ((target != null) && (target.created == true)) {
			target.touchPoint.setState(2);
			// Example: a hit at (5,5) followed by a move with x 3 and y -2 reports (8,3).
			target.touchPoint.setX(target.hitX + x);
			target.touchPoint.setY(target.hitY + y);
			MouseState pointer = target.touchPoint;
			if (target.enabled) {
				// Enabled controls get drag events, and disabled ones get hoverExit events
				// instead.
				target.dispatchEvent(Control.dragKey, pointer);
			} else {
				target.dispatchEvent(Control.hoverExitKey, pointer);
			}
			accepted = true;
		}
		return accepted;
	}

	/**
	 * Hit-tests with touch given in this control's own coordinates and rewrites touch in place
	 * while descending; returns true once a control in this subtree claims it.
	 */
	protected boolean dispatchTouchDown(MouseState touch, int id,
			Hashtable touches) {
		boolean accepted = false;
		if (this.controls != null && this.controls.size() > 0 && this.visible) {
			// Children are tried from last to first, so the one painted on top wins.
			int len = this.controls.size() - 1;
			for (int i = len; i >= 0; i--) {
				Control target = (Control) this.controls.get(i);
				if ((target.visible)
						&& (target.fillBounds().contains(touch.getX(),
								touch.getY()))) {

					// Shift the point into the child's coordinates before recursing; a child that
					// does not claim it shifts it back at its end.
					touch.setX(touch.getX() - target.left);
					touch.setY(touch.getY() - target.top);

					if (target.dispatchTouchDown(touch, id, touches)) {
						return true;
					}
				}
			}
		}

		// Back in the parent's coordinates, where fillBounds is expressed. Example: a child at
		// left 10 and top 20 that receives (5,5) tests (15,25) against its parent-relative bounds.
		final int targetX = touch.getX() + this.left;
		final int targetY = touch.getY() + this.top;
		if ((!accepted) && (this.fillBounds().contains(targetX, targetY))) {
			if (this.enabled) {
				this.dispatchEvent(Control.pointerHitKey, touch);
			} else {
				this.dispatchEvent(Control.hoverKey, touch);
			}

			// The claimed point stays in this control's coordinates as the base for later moves,
			// and the id now maps to this control in the shared table.
			this.hitX = touch.getX();
			this.hitY = touch.getY();
			this.touchPoint.setX(this.hitX);
			this.touchPoint.setY(this.hitY);
			touches.put(id, this);
			accepted = true;
		} else {
			// On a miss the point is left in the parent's coordinates, so the parent's loop can
			// test the next sibling with it.
			touch.setX(targetX);
			touch.setY(targetY);
		}
		return accepted;
	}

	/**
	 * Copies geometry, caches, flags, colors and text. Parent, owner, children, listeners, tag,
	 * layer, checked state and digitalRenderer are untouched, no event fires and nothing is marked
	 * dirty.
	 */
	public void copyFrom(Control from) {
		this.left = from.left;
		this.top = from.top;
		this.width = from.width;
		this.height = from.height;

		this.anchor = from.anchor;

		this.boundsCache.x = from.boundsCache.x;
		this.boundsCache.y = from.boundsCache.y;
		this.boundsCache.width = from.boundsCache.width;
		this.boundsCache.height = from.boundsCache.height;

		this.clientRectangle.x = from.clientRectangle.x;
		this.clientRectangle.y = from.clientRectangle.y;
		this.clientRectangle.width = from.clientRectangle.width;
		this.clientRectangle.height = from.clientRectangle.height;

		this.visible = from.visible;
		this.focusable = from.focusable;
		this.enabled = from.enabled;
		this.autoFocus = from.autoFocus;
		this.loopRefresh = from.loopRefresh;
		this.touchMode = from.touchMode;

		this.chainIndex = from.chainIndex;

		this.chainMode = from.chainMode;

		this.fontSize = from.fontSize;
		this.backColor = from.backColor;
		this.borderColor = from.borderColor;
		this.foreColor = from.foreColor;
		this.foreBorderColor = from.foreBorderColor;

		this.text = from.text;
		this.textAlign = from.textAlign;
		this.digitalMode = from.digitalMode;
	}

	/**
	 * Sets the owner on the whole subtree, children first. Passing this control itself does
	 * nothing at all, not even for the children.
	 */
	public final void setOwner(Control owner) {
		if (this != owner) {
			final List controls = this.getControls();
			if (controls != null) {
				for (final Iterator it = controls.iterator(); it.hasNext();) {
					final Control child = (Control) it.next();
					child.setOwner(owner);
				}
			}
			this.owner = owner;
		}
	}

	public final void setTouchMode(byte touchMode) {
		this.touchMode = touchMode;
	}

	public final void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	public final void setFocusable(boolean value) {
		this.focusable = value;
	}

	public final void addChildListener(ChildListener listener) {
		this.dispatcher().add(Control.childAddedKey, listener);
	}

	public final void addPaintListener(PaintListener listener) {
		this.dispatcher().add(Control.paintKey, listener);
	}

	public final void addCreatedListener(Listener listener) {
		this.dispatcher().add(Control.createdKey, listener);
	}

	public final void addPointerListener(PointerListener listener) {
		this.dispatcher().add(Control.pointerKey, listener);
	}

	public final void addTouchListener(TouchListener listener) {
		this.dispatcher().add(Control.touchKey, listener);
	}

	public final void addFocusListener(Listener listener) {
		this.dispatcher().add(Control.focusKey, listener);
	}

	public final void addPointerDownListener(PointerListener listener) {
		this.dispatcher().add(Control.pointerDownKey, listener);
	}

	public final void addDragListener(PointerListener listener) {
		this.dispatcher().add(Control.dragKey, listener);
	}

	public final void addPointerUpListener(PointerListener listener) {
		this.dispatcher().add(Control.pointerUpKey, listener);
	}

	public final void addHoverListener(PointerListener listener) {
		this.dispatcher().add(Control.hoverKey, listener);
	}

	public final void addHoverExitListener(PointerListener listener) {
		this.dispatcher().add(Control.hoverExitKey, listener);
	}

	public final void removeChildListener(ChildListener listener) {
		this.dispatcher().remove(Control.childAddedKey, listener);
	}

	public final void removePaintListener(PaintListener listener) {
		this.dispatcher().remove(Control.paintKey, listener);
	}

	public final void removePointerListener(PointerListener listener) {
		this.dispatcher().remove(Control.pointerKey, listener);
	}

	public final void removeTouchListener(TouchListener listener) {
		this.dispatcher().remove(Control.touchKey, listener);
	}

	public final void removePointerDownListener(PointerListener listener) {
		this.dispatcher().remove(Control.pointerDownKey, listener);
	}

	public final void addMoveListener(Listener listener) {
		this.dispatcher().add(Control.moveKey, listener);
	}

	public final void removeMoveListener(Listener listener) {
		this.dispatcher().remove(Control.moveKey, listener);
	}

	public final void removeDragListener(PointerListener listener) {
		this.dispatcher().remove(Control.dragKey, listener);
	}

	public final void removePointerUpListener(PointerListener listener) {
		this.dispatcher().remove(Control.pointerUpKey, listener);
	}

	public final void removeHoverListener(PointerListener listener) {
		this.dispatcher().remove(Control.hoverKey, listener);
	}

	public final void removeHoverExitListener(PointerListener listener) {
		this.dispatcher().remove(Control.hoverExitKey, listener);
	}

	public final void removeCreatedListener(Listener listener) {
		this.dispatcher().remove(Control.createdKey, listener);
	}

	public final void removeFocusListener(Listener listener) {
		this.dispatcher().remove(Control.focusKey, listener);
	}

	public final void addLayoutListener(Listener listener) {
		this.dispatcher().add(Control.layoutKey, listener);
	}

	public final void removeLayoutListener(Listener listener) {
		this.dispatcher().remove(Control.layoutKey, listener);
	}

	/**
	 * Only UI painters and their animation players are dropped: each player is released, each
	 * painter is removed from the paint listeners and both maps are emptied. Listeners added
	 * through the add methods stay.
	 */
	public final void clearListeners() {
		for (Iterator it = this.paintStates.entrySet().iterator(); it.hasNext();) {
			((AnimationPlayer) ((Map.Entry) it.next()).getValue()).release();
		}
		this.paintStates.clear();

		for (Iterator it = this.uiPainters.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			this.removePaintListener((PaintListener) entry.getValue());
		}
		this.uiPainters.clear();
	}

	/**
	 * frameListener is registered for the loop event fired by notifyChanged and stays registered
	 * even when no frame is found. animationType and frameType index the engine's arrays directly,
	 * so out-of-range values throw ArrayIndexOutOfBoundsException.
	 */
	public final void playAnimation(int animationType, int frameType,
			Listener frameListener) {

		Animation frameSet = GameEngine.getInstance().getGameDataAddin().getAnimations();

		if (frameListener != null) {
			this.dispatcher().add(Control.loopKey, frameListener);
		}

		this.frameIndex = 0;
		final Frame frame = frameSet.getGroups()[animationType].getFrames()[frameType];
		if (frame != null) {
			this.animation = new AnimationPainter(this, frame, frameListener);
			this.addPaintListener(this.animation);
		}
	}

	public final void addSizeListener(Listener listener) {
		this.dispatcher().add(Control.sizeKey, listener);
	}

	public final void removeSizeListener(Listener listener) {
		this.dispatcher().remove(Control.sizeKey, listener);
	}

	public final void addLocationListener(Listener listener) {
		this.dispatcher().add(Control.locationKey, listener);
	}

	public final void removeLocationListener(Listener listener) {
		this.dispatcher().remove(Control.locationKey, listener);
	}

	public final void addExtentListener(Listener listener) {
		this.dispatcher().add(Control.extentKey, listener);
	}

	public final void removeExtentListener(Listener listener) {
		this.dispatcher().remove(Control.extentKey, listener);
	}

	public final void addBackColorListener(Listener listener) {
		this.dispatcher().add(Control.backColorKey, listener);
	}

	public final void removeBackColorListener(Listener listener) {
		this.dispatcher().remove(Control.backColorKey, listener);
	}

	public final void addVisibleListener(Listener listener) {
		this.dispatcher().add(Control.visibleKey, listener);
	}

	public final void removeVisibleListener(Listener listener) {
		this.dispatcher().remove(Control.visibleKey, listener);
	}

	public final void removeLoopListener(Listener listener) {
		this.dispatcher().remove(Control.loopKey, listener);
	}

	public final void addPointerHitListener(PointerListener listener) {
		this.dispatcher().add(Control.pointerHitKey, listener);
	}

	public final void removePointerHitListener(PointerListener listener) {
		this.dispatcher().remove(Control.pointerHitKey, listener);
	}

	public final void addClickListener(Listener listener) {
		this.dispatcher().add(Control.clickKey, listener);
	}

	public final void removeClickListener(Listener listener) {
		this.dispatcher().remove(Control.clickKey, listener);
	}

	public final void addRemovedListener(ChildListener listener) {
		this.dispatcher().add(Control.childRemovedKey, listener);
	}

	public final void removeRemovedListener(ChildListener listener) {
		this.dispatcher().remove(Control.childRemovedKey, listener);
	}

	public final void addEnabledListener(Listener listener) {
		this.dispatcher().add(Control.enabledKey, listener);
	}

	public final void removeEnabledListener(Listener listener) {
		this.dispatcher().remove(Control.enabledKey, listener);
	}

	public final void addParentListener(Listener listener) {
		this.dispatcher().add(Control.parentKey, listener);
	}

	public final void removeParentListener(Listener listener) {
		this.dispatcher().remove(Control.parentKey, listener);
	}

	public final void addTouchReleaseListener(TouchListener listener) {
		this.dispatcher().add(Control.touchReleaseKey, listener);
	}

	public final void removeTouchReleaseListener(TouchListener listener) {
		this.dispatcher().remove(Control.touchReleaseKey, listener);
	}

	public void paint(PaintContext context) {
		final Graphics graphics = context.getGraphics();
		final Rect2 clipRectangle = context.getClipRectangle();
		final int offsetX = this.left;
		final int offsetY = this.top;
		graphics.translate(offsetX, offsetY);
		int translateX = graphics.getOffsetX();
		int translateY = graphics.getOffsetY();
		final int parentX = translateX - offsetX;
		final int parentY = translateY - offsetY;
		// When the incoming clip starts past this control's left, translateX is reduced by the
		// difference before the bounds are compared; the same holds for y below.
		if (clipRectangle.x > 0) {
			final int overlap = clipRectangle.x - offsetX;
			if (overlap > 0) {
				translateX -= overlap;
			}
		}
		if (clipRectangle.y > 0) {
			final int overlap = clipRectangle.y - offsetY;
			if (overlap > 0) {
				translateY -= overlap;
			}
		}
		// The clip is the overlap of the parent's area and this control, in this control's
		// coordinates. Example: getOffsetX gives 10 after the translate, left is 10, width is 50
		// and the parent clip has x 0 and width 40. Then parentX is 0, clipLeft is 10 and
		// clipRight is min(40, 60) = 40, so clipX is 0 and clipWidth is 30.
		final int clipLeft = parentX > translateX ? parentX : translateX;
		final int clipTop = parentY > translateY ? parentY : translateY;
		final int parentRight = clipRectangle.width + parentX;
		final int ownRight = this.width + translateX;
		final int clipRight = parentRight <= ownRight ? parentRight : ownRight;
		final int parentBottom = clipRectangle.height + parentY;
		final int ownBottom = this.height + translateY;
		final int clipX = clipLeft - translateX;
		final int clipY = clipTop - translateY;
		final int clipWidth = clipRight - clipLeft;
		final int clipHeight = (parentBottom <= ownBottom ? parentBottom
				: ownBottom) - clipTop;
		graphics.setClipRect(clipX, clipY, clipWidth, clipHeight);
		// This control's own context; the children receive it when they paint.
		this.paintContext.setGraphics(graphics);
		this.paintContext.setClip(clipX, clipY, clipWidth, clipHeight);
		this.notifyPaint(this.paintContext);
		graphics.restoreClip();
		if (this.controls != null) {
			// boundsCache serves as the local area here; child.fillBounds writes the child's own
			// cache, so area keeps its values through the loop.
			this.boundsCache.x = 0;
			this.boundsCache.y = 0;
			this.boundsCache.width = this.width;
			this.boundsCache.height = this.height;
			final Rect2 area = this.boundsCache;
			for (int i = 0; i < this.controls.size(); i++) {
				final Control child = (Control) this.controls.get(i);
				if (child.visible) {
					// A dirty parent marks each visible child dirty before painting it.
					if (this.dirty) {
						child.dirty = true;
					}
					// Children lying wholly outside this control's area are not painted.
					if (area.intersects(child.fillBounds())) {
						child.paint(this.paintContext);
					}
				}
			}
		}
		// With loopRefresh the control stays dirty after every paint, so its children are marked
		// dirty on every pass.
		if (this.loopRefresh) {
			this.dirty = true;
		} else {
			this.dirty = false;
		}
		// Undo the translate so that siblings are painted from the parent's origin.
		graphics.translate(-offsetX, -offsetY);
	}

	/**
	 * Default drawing run through ControlPainter: background and border first, then text on top.
	 */
	protected void onPaint(PaintContext args) {
		final Graphics main = args.getGraphics();
		this.drawBorder(main);
		this.drawText(main);
	}

	protected void onPrepare() {
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * layer is set to the child's index in the list. A control whose isContainer is false adds the
	 * new control to its own parent, which must exist, but the child-added event still fires on
	 * this control.
	 */
	public void addControl(Control control) {
		if (this.isContainer()) {
			control.layer = (short) this.controls.size();

			this.controls.add(control);
			control.setParent(this);
		} else {
			Control parent = this.parent;
			control.layer = (short) parent.controls.size();
			parent.controls.add(control);
			control.setParent(parent);
		}
		this.controlList.update(control);
		this.dispatchEvent(Control.childAddedKey, this.controlList);
	}

	/**
	 * The player and painter are created on the first call for a def and reused after that, so
	 * offsets passed on later calls are ignored; addPaintListener runs on every call.
	 */
	public void addUIPainter(UIPainterDef def, int offsetX, int offsetY) {
		PaintListener painter = (PaintListener) this.uiPainters.get(def);
		if (painter == null) {
			AnimationPlayer state = new AnimationPlayer(def.getAnimation());
			this.paintStates.put(def, state);

			painter = (new UIPainterListener(this, def, state, offsetX, offsetY));
			this.uiPainters.put(def, painter);
		}
		this.addPaintListener(painter);
	}

	/**
	 * Needs a child list; the event carries controlList updated for the removed control.
	 */
	public void removeControl(Control control) {
		this.controls.remove(control);
		this.controlList.update(control);
		this.dispatchEvent(Control.childRemovedKey, this.controlList);
	}

	public void removeBasePaintEvent() {
		this.removePaintListener(this.painterHandler);
	}

	public void removeUIPainter(UIPainterDef def) {
		PaintListener painter = (PaintListener) this.uiPainters.get(def);
		if (painter != null) {
			this.uiPainters.remove(def);
			this.removePaintListener(painter);
		}
		AnimationPlayer state = (AnimationPlayer) this.paintStates.get(def);
		if (state != null) {
			this.paintStates.remove(def);
		}
	}

	public void setAnchor(int value) {
		this.anchor = value;
	}

	public void setLayer(short value) {
		this.layer = value;
	}

	public void setTextAlign(short value) {
		this.textAlign = value;
	}

	public void setChecked(boolean value) {
		this.checked = value;
	}

	/**
	 * Unlike the other color setters, this fires no event and marks the control dirty even when
	 * the color is unchanged.
	 */
	public void setBorderColor(int value) {
		this.borderColor = value;
		this.refresh();
	}

	public void setFontSize(byte value) {
		this.fontSize = value;
	}

	public void setLoopRefresh(boolean value) {
		this.loopRefresh = value;
	}

	public void setTag(Object value) {
		this.tag = value;
	}

	/**
	 * Listeners are told only when the value actually changes.
	 */
	public void setEnabled(boolean value) {
		if (value != this.enabled) {
			this.enabled = value;
			this.refresh();
			this.dispatchEvent(Control.enabledKey, Event.EMPTY);
		}
	}

	public void setVisible(boolean value) {
		if (value != this.visible) {
			this.visible = value;
			this.refresh();
			this.dispatchEvent(Control.visibleKey, Event.EMPTY);
		}
	}

	/**
	 * Marks the parent dirty, then fires the size and location events.
	 */
	public void setLeft(int value) {
		if (value != this.left) {
			this.left = value;
			this.refreshParent();
			this.notifyPositionChanged(Event.EMPTY);
		}
	}

	public void setTop(int value) {
		if (value != this.top) {
			this.top = value;
			this.refreshParent();
			this.notifyPositionChanged(Event.EMPTY);
		}
	}

	/**
	 * The client rectangle's size follows the new width, and extent listeners are told rather than
	 * size listeners.
	 */
	public void setWidth(int value) {
		if (value != this.width) {
			this.width = value;
			this.refreshParent();
			this.notifyExtentChanged(Event.EMPTY);
		}
	}

	public void setHeight(int value) {
		if (value != this.height) {
			this.height = value;
			this.refreshParent();
			this.notifyExtentChanged(Event.EMPTY);
		}
	}

	public void setBackColor(int value) {
		if (value != this.backColor) {
			this.backColor = value;
			this.refresh();
			this.dispatchEvent(Control.backColorKey, Event.EMPTY);
		}
	}

	/**
	 * The cast keeps the low 32 bits of value; this setter and setForeBorderColor fire the same
	 * foreColor event.
	 */
	public void setForeColor(long value) {
		if (value != this.foreColor) {
			this.foreColor = (int) value;
			this.refresh();
			this.notifyForeColorChanged(Event.EMPTY);
		}
	}

	public void setForeBorderColor(long value) {
		if (value != this.foreBorderColor) {
			this.foreBorderColor = (int) value;
			this.refresh();
			this.notifyForeColorChanged(Event.EMPTY);
		}
	}

	public final void setChainIndex(int value) {
		this.chainIndex = value;
	}

	public final void setChainMode(int value) {
		this.chainMode = value;
	}

	public final int getChainIndex() {
		return this.chainIndex;
	}

	public final int getChainMode() {
		return this.chainMode;
	}

	/**
	 * Only sets the flag; paint copies it to the visible children and then clears it unless
	 * loopRefresh is set.
	 */
	public void refresh() {
		this.dirty = true;
	}

	public int getAnchor() {
		return this.anchor;
	}

	public int getBackColor() {
		return this.backColor;
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	/**
	 * Throws if index is out of range or if the control has no child list.
	 */
	public Control getControl(int index) {
		return (Control) this.controls.get(index);
	}

	public Rect2 getClientRectangle() {
		return this.clientRectangle;
	}

	public List getControls() {
		return this.controls;
	}

	public byte getFontSize() {
		return this.fontSize;
	}

	public int getForeBorderColor() {
		return this.foreBorderColor;
	}

	public int getForeColor() {
		return this.foreColor;
	}

	public int getHeight() {
		return this.height;
	}

	public short getLayer() {
		return this.layer;
	}

	public int getLeft() {
		return this.left;
	}

	/**
	 * Adds the left of this control and of every ancestor, the root included, unlike
	 * getScreenBounds. Example: B at 5 under A at 10 under a root at 4 gives 19, where
	 * getScreenBounds gives 15.
	 */
	public int getLeftToScreen() {
		int result = this.left;
		Control parent = this.parent;
		while (parent != null) {
			result += parent.left;
			parent = parent.parent;
		}
		return result;
	}

	public int getTop() {
		return this.top;
	}

	public int getTopToScreen() {
		int result = this.top;
		Control parent = this.parent;
		while (parent != null) {
			result += parent.top;
			parent = parent.parent;
		}
		return result;
	}

	public int getWidth() {
		return this.width;
	}

	public Control getParent() {
		return this.parent;
	}

	public Object getTag() {
		return this.tag;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Returns the same Point on every call, refreshed with the current left and top; keep a copy
	 * if the value must not change.
	 */
	public Point getLocation() {
		if (this.locationCache == null) {
			this.locationCache = new Point(this.left, this.top);
		} else {
			this.locationCache.setX(this.left);
			this.locationCache.setY(this.top);
		}
		return this.locationCache;
	}

	public short getTextAlign() {
		return this.textAlign;
	}

	/**
	 * Screen position that skips the root's own offset, with the size taken from width and height.
	 * Returns the shared boundsCache, or Rect2.EMPTY once dispose has cleared it.
	 */
	public final Rect2 getScreenBounds() {
		final int x = this.toAbsoluteX(this.left);
		final int y = this.toAbsoluteY(this.top);
		Rect2 result;
		if (this.boundsCache == null) {
			result = Rect2.EMPTY;
		} else {
			this.boundsCache.x = x;
			this.boundsCache.y = y;
			this.boundsCache.width = this.width;
			this.boundsCache.height = this.height;
			result = this.boundsCache;
		}
		return result;
	}

	protected final void drawText(Graphics graphic) {
		// Null or empty text draws nothing; the font size is set on the shared Font instance
		// before every draw.
		if ((this.text != null) && (this.text.equals("") == false)) {
			Font.getInstance().setSize(this.fontSize);

			final int width = this.clientRectangle.width;
			final int height = this.clientRectangle.height;

			int textX = this.clientRectangle.x;
			int textY = this.clientRectangle.y;

			int textAlign = 0;

			// Each case moves the anchor point within the client rectangle and picks the code for
			// the drawing call. 2, 32 and 512 take the horizontal center, 4, 64 and 1024 the right
			// edge, 16, 32 and 64 the vertical middle, and 256, 512 and 1024 the bottom. Example:
			// a 100 by 40 rectangle at (0,0) with 32 gives (50,20). Values not listed keep the
			// top-left and code 0.
			switch (this.textAlign) {
			case 2:
				textX += (width >> 1);
				textAlign = 17;
				break;
			case 1:
				textAlign = 20;
				break;
			case 4:
				textX += width;
				textAlign = 24;
				break;
			case 16:
				textY += (height >> 1);
				textAlign = 6;
				break;
			case 32:
				textX += (width >> 1);
				textY += (height >> 1);
				textAlign = 3;
				break;
			case 64:
				textX += width;
				textY += (height >> 1);
				textAlign = 10;
				break;
			case 256:
				textY += height;
				textAlign = 36;
				break;
			case 512:
				textX += (width >> 1);
				textY += height;
				textAlign = 33;
				break;
			case 1024:
				textX += width;
				textY += height;
				textAlign = 40;
				break;
			case 2048:
				// outlined text: four offset copies in the border color, then the text
				if (!this.digitalMode) {
					graphic.setColor(this.foreBorderColor);
					graphic.drawTextLimited(this.text, textX - 1, textY,
							this.clientRectangle.width,
							this.clientRectangle.height);
					graphic.drawTextLimited(this.text, textX + 1, textY,
							this.clientRectangle.width,
							this.clientRectangle.height);
					graphic.drawTextLimited(this.text, textX, textY - 1,
							this.clientRectangle.width,
							this.clientRectangle.height);
					graphic.drawTextLimited(this.text, textX, textY + 1,
							this.clientRectangle.width,
							this.clientRectangle.height);

					graphic.setColor(this.foreColor);
					graphic.drawTextLimited(this.text, textX, textY,
							this.clientRectangle.width,
							this.clientRectangle.height);

					return;
				}
				break;
			default:
				break;
			}

			// In digital mode the number stored in digitalRenderer is drawn, not text; only
			// setDigitalText creates that renderer.
			if (!this.digitalMode) {
				graphic.drawTextOutlined(this.text, textX, textY, textAlign,
						this.foreBorderColor, this.foreColor);
			} else {
				this.digitalRenderer.drawNumber(graphic, textX, textY,
						textAlign, false);
			}
		}
	}

	protected final void drawBorder(Graphics graphic) {
		// The background fills the whole control, and the outline is drawn over it with the same
		// width and height.
		graphic.setColor(this.backColor);
		graphic.fillRect(0, 0, this.width, this.height);
		graphic.setColor(this.borderColor);
		graphic.drawRect(0, 0, this.width, this.height);
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * Read by the constructor to decide whether a child list is created; an override returning
	 * false makes addControl add to the parent instead.
	 */
	public boolean isContainer() {
		return true;
	}

	public boolean isCreated() {
		return this.created;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isLoopRefresh() {
		return this.loopRefresh;
	}

	public boolean isVisible() {
		return this.visible;
	}

	protected final void notifyChanged(Event args) {
		// Fires the loop event, which reaches the listeners passed to playAnimation.
		this.dispatchEvent(Control.loopKey, args);
	}

	public void setParent(Control parent) {
		// Only records the parent and fires the parent event on a change; it does not add this
		// control to the parent's list.
		if (parent != this.parent) {
			this.parent = parent;
			this.dispatchEvent(Control.parentKey, Event.EMPTY);
		}
	}

	public void setText(String text) {
		// Leaves digital mode. When the new text is non-null and differs, each two-character
		// backslash-n sequence becomes a real line break: a string holding A, backslash, n, B
		// becomes A, line break, B. The refresh and the text event happen even when the text is
		// unchanged.
		if (this.digitalMode == true) {
			this.digitalMode = false;
		}
		final String currentText = this.text;
		this.text = text;
		if ((this.text != null && !this.text.equals(currentText)))
			if (this.text.contains("\\n")) {
				this.text = this.text.replace("\\n", "\n");
			}
		this.refresh();
		this.notifyTextChanged(Event.EMPTY);
	}

	/**
	 * Shows a number drawn with digit images.
	 *
	 * @param value the number to show.
	 * @param index index of the digit set in the game data.
	 */
	public void setDigitalText(int value, short index) {
		// The renderer is created once and reset on each call. index picks the entry from the
		// engine's index table, whose value is handed to the renderer with the number, and text
		// keeps the decimal form, so 42 becomes "42".
		if (this.digitalRenderer == null) {
			this.digitalRenderer = new NumberDrawer();
		}
		this.text = String.valueOf(value);
		this.digitalMode = true;

		final Index indexInfo = (Index) GameEngine.getInstance()
				.getGameDataAddin().getIndexes()[index];

		this.digitalRenderer.reset();
		this.digitalRenderer.setNumber(value, indexInfo.getValue());

		this.refresh();
		this.notifyTextChanged(Event.EMPTY);
	}

	public void setUIPainterAction(UIPainterDef def, short action) {
		// Has no effect for a def that was never added; otherwise the player restarts before the
		// action is set.
		AnimationPlayer state = (AnimationPlayer) paintStates.get(def);
		if (state != null) {
			state.reset();
			state.setAction(action);
		}
	}

	public void setUIPainterLoopCount(UIPainterDef def, int loopCount) {
		AnimationPlayer state = (AnimationPlayer) paintStates.get(def);
		if (state != null) {
			state.setLoopCount(loopCount);
		}
	}

	@Override
	public Object clone() {
		// Always returns a plain Control, even when called on a subclass, holding only what
		// copyFrom copies plus its own default listeners and no children.
		Control result = new Control();
		result.copyFrom(this);
		return result;
	}

}
