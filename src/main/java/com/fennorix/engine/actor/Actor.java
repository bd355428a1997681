/*
 * Keeps a scene actor's state in a shared short record attrs and moves, draws and fights with it.
 * Position is in attrs[7] and attrs[8], facing in 14, move direction in 16, animation group in 9,
 * frame in 11, and 32-bit flags in 18 and 19; int stats are in props. init must run before
 * anything reads attrs, and setRelations must supply the Scene before any movement, hit or tile
 * call. loadSprite or setAnimationId must set the group before any frame is read. Movement goes
 * through moveOneStep, which scales speed, tests the map, tiles and other actors, then commits
 * through setPosition and rewrites the actor's viewport tile; combat runs from attack through
 * hitAll into each target's applyHit, adjustDamage and setPropertyValue, and timed effects, target
 * walks and paths advance through repeated calls to updateTimers, updateMovement and
 * advanceWaypoint.
 */
package com.fennorix.engine.actor;

import com.fennorix.widget.UIPainterDef;
import com.fennorix.widget.MouseState;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.core.entity.BaseEntity;
import com.fennorix.engine.core.observer.ActorObserver;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Group;
import com.fennorix.engine.gamedata.GameDataLoader;
import com.fennorix.engine.gamedata.NumberDrawer;
import com.fennorix.engine.core.map.LocationKind;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.addin.path.Path;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.geometry.Rect2;
import com.fennorix.common.util.CompareOps;
import com.fennorix.engine.util.DirectionUtil;
import com.fennorix.platform.b.Graphics;
import com.fennorix.platform.lifecycle.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Actor extends BaseEntity implements UIPainterDef, Drawable, Cloneable {
    public static final byte[] STEP_TABLE = {18, 19, 9, 2, 11, 7, 8, 14};
    public static final byte[] LEVEL_TABLE = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11};
    /**
     * One box shared by every actor and overwritten by probeStep, canStepTo and moveOneStep.
     * canStepTo relies on the tile width and height that probeStep wrote into it just before, so
     * that order must be kept.
     */
    private static Rect2 SCRATCH_BOX = new Rect2();
    /**
     * Read by adjustDamage, whose defence formula scales with getVersion().
     */
    protected GameDataLoader gameData;
    private GameContext context;
    /**
     * Reset to -1 both here and in init; this class never sets any other value.
     */
    public short index;
    /**
     * Adopted by reference in init, so writes here show in the caller's array and the other way
     * round. Index 18 holds the low and index 19 the high half of the flag word.
     */
    public short[] attrs;
    /**
     * Index 0 is kept within 0..props[1] and index 2 within 0..props[3] by setPropertyValue;
     * getProperty returns -1 while this is null.
     */
    public int[] props;
    public int[] customData;
    /**
     * Frames of this group are indexed by attrs[11]. It stays null until loadSprite or
     * setAnimationId runs; drawAt skips drawing while null, but getCurrentFrame needs it set.
     */
    private Group group;
    private AnimationPlayer player;
    /**
     * The scene used for the viewport, the actor lists, limits, speeds and bounds; almost every
     * movement and hit method dereferences it.
     */
    private Scene relations;
    private Path path;
    /**
     * Maps [group][facing] to a frame index; refreshFrame and applyDirectionState read it, and
     * applyHit and setBaseInfo use its length as the upper bound for a group.
     */
    private short[][] stateTable;
    /**
     * Per-group bit masks, read as unsigned 16-bit values by hasFlagBit.
     */
    private short[] flagTable;
    private ActorObserver observer;
    /**
     * A single reused rectangle returned by boundsOf(Cell, x, y), boundsAt, getCollisionBox and
     * getBaseBox, so each call overwrites the result a caller got earlier.
     */
    private Rect2 bounds;
    private int pathStep;
    private boolean pathDone;
    /**
     * Sprite colour applied while drawing; -1 means none.
     */
    private int pendingEffect;
    /**
     * Zero or negative. A negative value counts draws still to keep the current effect and blocks
     * unforced setPendingEffect calls until it climbs back to 0.
     */
    private byte pendingDelay;
    /**
     * A pool of ten drawers, created only by initChildren when flag 64 is set; addNumber takes the
     * first free slot.
     */
    private NumberDrawer[] numbers;
    private Actor parent;
    private int totalDamage;
    private int lastDamage;
    private short deltaX;
    private short deltaY;
    /**
     * The live speed used by moveOneStep. It can differ from attrs[15]: applySpeed swaps it
     * briefly and moveToward leaves it at the last axis component.
     */
    private short speed;
    /**
     * Result of the latest moveOneStep: None when the step was committed, otherwise what stopped
     * it.
     */
    private LocationKind locationKind;
    /**
     * Attack centre minus target body centre, written by hitAll on each hit; resetMotion sets both
     * offsets to Short.MAX_VALUE.
     */
    private short offsetX;
    private short offsetY;
    /**
     * Target walk state set by setTarget and consumed by updateMovement; stuckCount counts failed
     * steps and ends the walk at 4.
     */
    private short targetX;
    private short targetY;
    private byte targetMode;
    private short targetGroup;
    private boolean targetVertical;
    private short stuckCount;
    private ArrivalListener arrival;
    /**
     * Timed effect state set by startTimedEffect and consumed by updateTimers; savedGroup and
     * savedDirection are restored when a mode-0 effect ends.
     */
    private short savedGroup;
    private byte savedDirection;
    private byte mode;
    private byte repeatCount;
    private short delayTicks;
    private short pendingGroup;
    private short lastGroup;
    private ActionCallback callback;
    private boolean selected;
    private ProgressListener listener;

    /**
     * attrs stays null until init, so no method that reads it may run before that; gameData comes
     * from the GameEngine singleton, not from context.
     */
    protected Actor(GameContext context) {
        this.context = context;
        this.index = -1;
        this.bounds = new Rect2();
        this.player = new AnimationPlayer(context.getAnimation());
        this.gameData = GameEngine.getInstance().getGameDataAddin();
    }

    /**
     * Takes the frame for the current group attrs[9] and facing attrs[14] from stateTable, e.g.
     * group 2 facing 3 gives stateTable[2][3]. It stores that frame in attrs[11] and resets the
     * player so the new frame starts from its beginning; flag 16384 is cleared on every refresh.
     */
    private void refreshFrame() {
        short var1 = this.attrs[14];
        short var2 = this.attrs[9];
        short var3 = this.stateTable[var2][var1];
        if (this.checkFlag(16384)) {
            this.clearFlag(16384);
        }

        this.attrs[11] = var3;
        this.player.reset();
    }

    /**
     * Tests the box at the tentative posX/posY against every other actor, scanning the list from
     * its end. Only actors with flags 16, 1 and 1024 set and attrs[2] not 0, not 99 and below 100
     * count. An actor whose own attrs[2] is 99 is never blocked.
     */
    private boolean isBlockedByActor() {
        if (this.attrs[2] == 99) {
            return false;
        } else {
            ArrayList var1 = this.relations.getActors();
            Rect2 var2 = this.boundsAt(this.posX, this.posY);
            int var3 = var1.size();

            while (true) {
                --var3;
                if (var3 < 0) {
                    return false;
                }

                Actor var4 = (Actor) var1.get(var3);
                if (var4 != null && var4 != this && var4.checkFlag(16) && var4.checkFlag(1) && var4.checkFlag(1024) && var4.attrs[2] != 0 && var4.attrs[2] != 99 && var4.attrs[2] < 100 && var2.intersects(var4.getCollisionBox())) {
                    return true;
                }
            }
        }
    }

    /**
     * Plain int arithmetic that wraps on overflow; coefficients {1, 0, 0, 5} with x = 2 gives 8 +
     * 5 = 13.
     */
    public static final int evaluateCubic(int x, int[] coefficients) {
        return coefficients[0] * x * x * x + coefficients[1] * x * x + coefficients[2] * x + coefficients[3];
    }

    /**
     * Copies the cell's collision box into the shared bounds rectangle, so the result is valid
     * only until the next such call.
     */
    private Rect2 boundsOf(Cell cell, short x, short y) {
        cell.collisionBoxAt(x, y, this.attrs[14]).copyTo(this.bounds);
        return this.bounds;
    }

    /**
     * Turns the tentative posX/posY into a tile column and row, steps one tile on the horizontal
     * axis when var1 is true (else the vertical one) in the direction of var2's sign, and tests
     * that tile. With 16-pixel tiles and posX 40, column 2 becomes 1 when moving left. A zero var2
     * or a column or row outside the checked range gives None; a solid tile gives Map before other
     * actors are tested.
     */
    private LocationKind probeStep(boolean var1, int var2) {
        Viewport var4 = this.relations.getViewport();
        short var5 = var4.getTileWidth();
        short var6 = var4.getTileHeight();
        // canStepTo reads these sizes to place SCRATCH_BOX over each tile it tests.
        SCRATCH_BOX.width = var5;
        SCRATCH_BOX.height = var6;
        int var7 = this.posX / var5;
        int var8 = this.posY / var6;
        short var9 = var4.getColumns();
        if (var1) {
            if (var2 < 0) {
                if (var7 - 1 < 0) {
                    return LocationKind.None;
                }

                --var7;
                if (this.canStepTo(var4, var7, var8, var1)) {
                    return LocationKind.Map;
                }

                if (this.isBlockedByActor()) {
                    return LocationKind.Actor;
                }
            } else if (var2 > 0) {
                if (var7 + 1 > var9) {
                    return LocationKind.None;
                }

                ++var7;
                if (this.canStepTo(var4, var7, var8, var1)) {
                    return LocationKind.Map;
                }

                if (this.isBlockedByActor()) {
                    return LocationKind.Actor;
                }
            }
        } else if (var2 < 0) {
            if (var8 - 1 < 0) {
                return LocationKind.None;
            }

            --var8;
            if (this.canStepTo(var4, var7, var8, var1)) {
                return LocationKind.Map;
            }

            if (this.isBlockedByActor()) {
                return LocationKind.Actor;
            }
        } else if (var2 > 0) {
            if (var8 + 1 > var4.getRows()) {
                return LocationKind.None;
            }

            ++var8;
            if (this.canStepTo(var4, var7, var8, var1)) {
                return LocationKind.Map;
            }

            if (this.isBlockedByActor()) {
                return LocationKind.Actor;
            }
        }

        return LocationKind.None;
    }

    /**
     * Runs only when a group is loaded and either var3 forces it or flag 16 is set. The condition
     * comes from the cell of the current frame attrs[11], while the player advances through frame
     * var2 of the group.
     */
    private void applyFrame(AnimationPlayer var1, int var2, boolean var3) {
        if (this.group != null && (var3 || this.checkFlag(16))) {
            Frame var4 = this.group.getFrames()[var2];
            this.applyCondition(this.getCurrentFrame());
            var1.advance(var4);
        }

    }

    private void applyEffect(Graphics graphics) {
        if (this.pendingEffect != -1) {
            graphics.setSpriteColor(this.pendingEffect);
        }

    }

    /**
     * Draws unflipped between the tint and endEffect, so the pending delay counts down once per
     * sequence drawn.
     */
    private void drawSequence(Graphics var1, AnimationPlayer var2, int var3, int var4, Frame var5) {
        this.applyEffect(var1);
        var2.draw(var1, var5, var3, var4, false);
        this.endEffect(var1);
    }

    /**
     * Checks the tile at (var2, var3) and its two neighbours across the movement axis: rows
     * var3-1..var3+1 for a horizontal step, columns var2-1..var2+1 for a vertical one. A tile
     * counts only when its layer-2 value is 1 or 127 and the actor's box at posX/posY overlaps
     * that tile's pixel rectangle; tiles outside the grid are skipped.
     */
    private boolean canStepTo(Viewport var1, int var2, int var3, boolean var4) {
        Rect2 var5 = this.boundsAt(this.posX, this.posY);

        int var6;
        for (var6 = -1; var6 <= 1; ++var6) {
            int var7;
            int var8;
            if (var4) {
                var7 = var3 + var6;
                var8 = var2;
            } else {
                var8 = var2 + var6;
                var7 = var3;
            }

            if (var8 >= 0 && var8 < var1.getColumns() && var7 >= 0 && var7 < var1.getRows()) {
                byte var9 = var1.getTile((byte) 2, var8, var7);
                if (var9 == 1 || var9 == 127) {
                    SCRATCH_BOX.x = var8 * SCRATCH_BOX.width;
                    SCRATCH_BOX.y = var7 * SCRATCH_BOX.height;
                    if (var5.intersects(SCRATCH_BOX)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An out-of-range group index throws, because no bounds check is made before reading
     * flagTable.
     */
    private boolean hasFlagBit(short group, int flag) {
        int flags = 0;
        flags |= this.flagTable[group] & '\uffff';
        return (flags & flag) != 0;
    }

    public static final boolean isNonZero(int[] values) {
        return values[0] != 0 || values[1] != 0 || values[2] != 0 || values[3] != 0;
    }

    /**
     * Frees the viewport tile at the committed position attrs[7], attrs[8], not at posX/posY.
     */
    private void releaseTileOwnership() {
        Viewport map = this.relations.getViewport();
        map.releaseTile(this.attrs[7], this.attrs[8]);
    }

    /**
     * An invalid cell changes nothing. A valid one moves the actor by the cell's offset through
     * applySpeed, hands the cell to the scene and queues its effect unforced with no delay, so
     * that effect is dropped while a delayed one is still counting.
     */
    private final void applyCondition(Cell var1) {
        if (var1.isValid()) {
            this.applySpeed(var1.getMoveOffset());
            this.setFrameOf(this.relations, var1);
            this.setPendingEffect(var1.getEffect(), (byte) 0, false);
        }

    }

    /**
     * The effect is visible on delay + 1 draws. With delay 2, pendingDelay goes -2 to -1 to 0 over
     * two draws, and the third draw still tints, then clears pendingEffect. The sprite colour is
     * reset to -1 on every call, so a tint never leaks into the next sprite.
     */
    private void endEffect(Graphics graphics) {
        if (this.pendingDelay < 0) {
            ++this.pendingDelay;
        } else if (this.pendingEffect != -1) {
            this.pendingEffect = -1;
        }

        graphics.setSpriteColor(-1);
    }

    /**
     * -1 means no group and gives null; any other id indexes the animation's group array directly.
     */
    private final Group lookupGroup(short id) {
        return id != -1 ? this.context.getAnimation().getGroups()[id] : null;
    }

    /**
     * Changing the facing calls refreshFrame, which resets the animation player; setting the same
     * facing again keeps the frame running.
     */
    private final void applyDirection(byte direction) {
        if (this.attrs[14] != direction) {
            this.attrs[14] = direction;
            this.refreshFrame();
        }

    }

    /**
     * Moves the occupancy value from the old tile to the new one. The layer-4 value is read before
     * the old tile is released, then written at the new position. Unlike setPosition, no clamping
     * to the map is done.
     */
    private void relocate(short var1, short var2) {
        Viewport var3 = this.relations.getViewport();
        byte var4 = var3.getLayerAt((byte) 4, this.attrs[7], this.attrs[8]);
        this.releaseTileOwnership();
        this.attrs[7] = var1;
        this.posX = var1;
        this.attrs[8] = var2;
        this.posY = var2;
        this.relations.getViewport().setTile(this.attrs[7], this.attrs[8], var4);
    }

    /**
     * Uses the current frame's cell, so the box changes with the animation, and returns the shared
     * bounds rectangle.
     */
    private Rect2 boundsAt(short x, short y) {
        return this.boundsOf(this.getCurrentFrame(), x, y);
    }

    /**
     * Same lookup as refreshFrame but without resetting the player, so the animation keeps its
     * timing when the facing changes through setBaseInfo.
     */
    private void applyDirectionState(byte var1) {
        if (this.attrs[14] != var1) {
            this.attrs[14] = var1;
            short var2 = this.attrs[14];
            short var3 = this.attrs[9];
            short var4 = this.stateTable[var3][var2];
            if (this.checkFlag(16384)) {
                this.clearFlag(16384);
            }

            this.attrs[11] = var4;
        }

    }

    // Moves one step at the given speed along the facing direction; a negative speed moves backwards.
    private void applySpeed(short var1) {
        // The facing attrs[14] is left alone; only the move direction attrs[16] is changed, and it
        // stays changed after the call while speed is restored.
        byte var2 = (byte) this.attrs[14];
        short var3 = this.speed;
        if (var1 < 0) {
            var1 = (short) (-var1);
            var2 = DirectionUtil.opposite(var2);
        }

        this.speed = var1;
        this.setMoveDir(var2);
        this.moveOneStep();
        this.speed = var3;
    }

    /**
     * Tests the flag bits of the current group attrs[9].
     */
    private boolean groupHasFlag(int flag) {
        return this.hasFlagBit(this.attrs[9], flag);
    }

    /**
     * Not forced, so nothing happens unless flag 16 is set.
     */
    public final void redrawFrame() {
        short frame = this.attrs[11];
        this.applyFrame(this.player, frame, false);
    }

    public final boolean isAnimationDone() {
        return this.player.isDone();
    }

    /**
     * Acts only when attrs[17] is not negative, the entity is not already removed and flag 8192 is
     * clear. It takes the speed from the scene's table at attrs[17], removes the actor from the
     * current scene, and forgets the pending and last group. The result is whatever isRemoved
     * reports after the removal.
     */
    public final boolean tryRespawn() {
        if (this.attrs[17] >= 0 && !super.isRemoved() && !this.checkFlag(8192)) {
            short var1 = this.attrs[17];
            this.setSpeed(this.relations.getSpeeds()[var1]);
            this.context.getCurrentScene().remove(this);
            this.pendingGroup = -1;
            this.lastGroup = -1;
            return super.isRemoved();
        } else {
            return false;
        }
    }

    /**
     * Moves along attrs[16] only (0 and 1 change y, 2 and 3 change x), so each call changes just
     * one axis. It returns true when the step was committed; on false, getMoveResult tells what
     * stopped it.
     */
    public final boolean moveOneStep() {
        boolean var1 = false;
        boolean var5 = false;
        this.locationKind = LocationKind.None;
        short var6 = this.speed;
        if (var6 == 0) {
            return var1;
        } else {
            // The tentative position always starts from the committed one, so leftovers from a
            // failed step are dropped.
            short var7 = this.attrs[7];
            this.posX = var7;
            short var9 = this.attrs[8];
            this.posY = var9;
            boolean var4;
            // Tile and actor probing below, and the full-box map test, run only when the scene has
            // limit 4 and this actor has flag 1024.
            if (this.relations.hasLimit(4) && this.checkFlag(1024)) {
                var4 = true;
            } else {
                var4 = var5;
            }

            Viewport var14 = this.relations.getViewport();
            Rect2 var12 = this.relations.getBounds();
            // Saved before the tile is released so the same value can be written back at the final
            // position.
            byte var15 = var14.getLayerAt((byte) 4, var7, var9);
            switch (this.attrs[16]) {
                case 0:
                    // The delta is speed times the scene's percentage, truncated. With speed 3 and
                    // 30 percent it is 90 / 100 = 0, which is raised to one pixel so a nonzero
                    // speed always moves.
                    this.deltaY = (short) (-var6 * this.relations.getSpeedPercent() / 100);
                    if (this.deltaY == 0) {
                        this.deltaY = -1;
                    }

                    this.posY += this.deltaY;
                    // Leaving the map or the scene's bounds rectangle fails at once with Map,
                    // before any tile is touched.
                    if (this.posY >= 0 && (var12 == null || this.posY >= var12.y)) {
                        break;
                    }

                    this.locationKind = LocationKind.Map;
                    return false;
                case 1:
                    this.deltaY = (short) (var6 * this.relations.getSpeedPercent() / 100);
                    if (this.deltaY == 0) {
                        this.deltaY = 1;
                    }

                    this.posY += this.deltaY;
                    if (this.posY >= var14.getPixelHeight() || var12 != null && this.posY >= var12.getBottom()) {
                        this.locationKind = LocationKind.Map;
                        return false;
                    }
                    break;
                case 2:
                    this.deltaX = (short) (-var6 * this.relations.getSpeedPercentY() / 100);
                    if (this.deltaX == 0) {
                        this.deltaX = -1;
                    }

                    this.posX += this.deltaX;
                    if (this.posX < 0 || var12 != null && this.posX < var12.x) {
                        this.locationKind = LocationKind.Map;
                        return false;
                    }
                    break;
                case 3:
                    this.deltaX = (short) (var6 * this.relations.getSpeedPercentY() / 100);
                    if (this.deltaX == 0) {
                        this.deltaX = 1;
                    }

                    this.posX += this.deltaX;
                    if (this.posX >= var14.getPixelWidth() || var12 != null && this.posX >= var12.getRight()) {
                        this.locationKind = LocationKind.Map;
                        return false;
                    }
            }

            // With probing on, the whole collision box, not only the position, must stay inside
            // the map's pixel area.
            if (var4) {
                short var11 = this.posX;
                short var8 = this.posY;
                SCRATCH_BOX.x = 0;
                SCRATCH_BOX.y = 0;
                SCRATCH_BOX.width = var14.getPixelWidth();
                SCRATCH_BOX.height = var14.getPixelHeight();
                if (!SCRATCH_BOX.contains(this.boundsAt(var11, var8))) {
                    this.locationKind = LocationKind.Map;
                    return false;
                }
            }

            // The actor's tile is released before the checks and rewritten at the end with the layer
            // value saved above, so the occupancy follows the final position. A step off the map
            // has returned above with the tile kept.
            var14.releaseTile(var7, var9);
            LocationKind var13 = LocationKind.None;
            LocationKind var10 = LocationKind.None;
            // Actors with attrs[2] of 100 or more skip all map and actor checks. Those with 99
            // ignore an Actor result, passing through other actors but not through the map.
            if (this.attrs[2] < 100) {
                if (var7 != this.posX) {
                    var13 = var14.locate(this.posX, var9);
                    if (this.attrs[2] == 99 && var13 == LocationKind.Actor) {
                        var13 = LocationKind.None;
                    }

                    // When locate finds nothing, the tile probe is tried only in probing mode; it
                    // gets the signed distance moved, e.g. posX 52 from 48 passes +4.
                    if (var4 && var13 == LocationKind.None) {
                        var13 = this.probeStep(true, this.posX - var7);
                    }
                }

                if (var9 != this.posY) {
                    var10 = var14.locate(var7, this.posY);
                    if (this.attrs[2] == 99 && var10 == LocationKind.Actor) {
                        var10 = LocationKind.None;
                    }

                    if (var4 && var10 == LocationKind.None) {
                        var10 = this.probeStep(false, this.posY - var9);
                    }
                }
            }

            // For an Inventory actor while the scene's player is not one, crossing a viewport edge
            // blocks the step. A set scene limit bit lifts the block for that edge: 16 top, 32
            // bottom, 64 left, 128 right.
            if (this instanceof Inventory && !(this.relations.getPlayer() instanceof Inventory)) {
                if (!this.relations.hasLimit(16) && this.posY < Viewport.getTop() || !this.relations.hasLimit(32) && this.posY > Viewport.getBottom()) {
                    var10 = LocationKind.Map;
                }

                if (!this.relations.hasLimit(64) && this.posX < Viewport.getLeft() || !this.relations.hasLimit(128) && this.posX > Viewport.getRight()) {
                    var13 = LocationKind.Map;
                }
            }

            // Each axis commits through setPosition, which clamps to the map; a blocked axis keeps
            // its old coordinate and records the reason, the vertical one winning if both were
            // set.
            if (var13 == LocationKind.None) {
                this.setPosition(this.posX, this.attrs[8]);
            } else {
                this.locationKind = var13;
            }

            if (var10 == LocationKind.None) {
                this.setPosition(this.attrs[7], this.posY);
            } else {
                this.locationKind = var10;
            }

            var14.setTile(this.attrs[7], this.attrs[8], var15);
            if (this.locationKind == LocationKind.None) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Runs only for actors with flag 128. Without auto-scroll the actor shifts by the camera's
     * movement since the previous frame, so it keeps its place on screen.
     */
    public final void applyScrolling() {
        if (this.checkFlag(128)) {
            if (!Viewport.isAutoScroll()) {
                this.releaseTileOwnership();
                this.attrs[7] += Viewport.getLeft() - Viewport.getPrevX();
                this.attrs[8] += Viewport.getTop() - Viewport.getPrevY();
            } else {
                // With auto-scroll the shift happens only on frames where frameCount is a multiple
                // of the scroll period (period 4: frames 0, 4, 8, ...). It also needs the camera
                // not yet at the map edge in the scroll direction; a period of 0 disables it.
                Viewport var1 = this.relations.getViewport();
                short var2 = Viewport.getScrollPeriod();
                int var3 = Viewport.getScrollAmount();
                int var4 = GameEngine.getInstance().frameCount;
                switch (Viewport.getScrollMode()) {
                    case 0:
                        if (Viewport.getTop() > 0 && var2 > 0 && var4 % var2 == 0) {
                            this.releaseTileOwnership();
                            this.attrs[8] -= var3;
                        }
                        break;
                    case 1:
                        if (Viewport.getBottom() < var1.getPixelHeight() && var2 > 0 && var4 % var2 == 0) {
                            this.releaseTileOwnership();
                            this.attrs[8] += var3;
                        }
                        break;
                    case 2:
                        if (Viewport.getLeft() > 0 && var2 > 0 && var4 % var2 == 0) {
                            this.releaseTileOwnership();
                            this.attrs[7] -= var3;
                        }
                        break;
                    case 3:
                        if (Viewport.getRight() < var1.getPixelWidth() && var2 > 0 && var4 % var2 == 0) {
                            this.releaseTileOwnership();
                            this.attrs[7] += var3;
                        }
                }
            }
        }

    }

    /**
     * The player chooses the cell inside frame attrs[11]; this throws while group is null.
     */
    public final Cell getCurrentFrame() {
        short var1 = this.attrs[11];
        Frame var2 = this.group.getFrames()[var1];
        Cell var3 = this.player.getCurrentCell(var2);
        return var3;
    }

    /**
     * A box computed by the cell, not the shared bounds rectangle, so it is not overwritten by
     * boundsOf(Cell, x, y).
     */
    public final Rect2 getBoundsAtCurrentFrame() {
        return this.getCurrentFrame().bodyBoxAt(this.attrs[7], this.attrs[8], this.attrs[14]);
    }

    public final Rect2 getScreenBounds() {
        return this.boundsOf(this.getCurrentFrame());
    }

    public final Rect2 getCollisionBox() {
        return this.boundsOf(this.getCurrentFrame(), this.attrs[7], this.attrs[8]);
    }

    /**
     * Builds the box from attrs[3..6] into the shared bounds rectangle; getAttribute keys 17 and
     * 18 give its right and bottom edges.
     */
    public final Rect2 getBaseBox() {
        this.bounds.x = this.attrs[3];
        this.bounds.y = this.attrs[4];
        this.bounds.width = this.attrs[5];
        this.bounds.height = this.attrs[6];
        return this.bounds;
    }

    public final Scene getScene() {
        return this.relations;
    }

    public final Viewport getMap() {
        return this.relations.getViewport();
    }

    public final LocationKind getMoveResult() {
        return this.locationKind;
    }

    /**
     * Integer.MIN_VALUE marks an invalid cell or an empty box. Otherwise the result is the left
     * edge plus half the width rounded down, e.g. x 10 and width 7 give 13.
     */
    public final int getCenterX() {
        int var1 = Integer.MIN_VALUE;
        Cell var2 = this.getCurrentFrame();
        if (var2.isValid()) {
            Rect2 var3 = this.boundsOf(var2);
            if (!var3.isEmpty()) {
                var1 = var3.x + (var3.width >> 1);
            }
        }

        return var1;
    }

    public final int getCenterY() {
        int var1 = Integer.MIN_VALUE;
        Cell var2 = this.getCurrentFrame();
        if (var2.isValid()) {
            Rect2 var3 = this.boundsOf(var2);
            if (!var3.isEmpty()) {
                var1 = var3.y + (var3.height >> 1);
            }
        }

        return var1;
    }

    public final void updateEffects() {
        if (this.numbers != null) {
            for(int var1 = 0; var1 < this.numbers.length; ++var1) {
                this.numbers[var1].resetIfGroupMatches();
            }

        }
    }

    /**
     * Only one level is followed; a parent's own parent is not consulted.
     */
    public final Actor getRootActor() {
        return this.parent != null ? this.parent : this;
    }

    public final boolean isSpecialState() {
        return this.selected;
    }

    /**
     * Kinds 1 to 3 read props 0, 2 and 16 and give 0 while props is null; setStatKind writes the
     * same three. Kinds outside 0 to 8 give 0.
     */
    public final int getStat(int var1) {
        int var2 = 0;
        switch (var1) {
            case 0:
                var2 = this.totalDamage;
                break;
            case 1:
                if (this.props != null) {
                    var2 = this.props[0];
                }
                break;
            case 2:
                if (this.props != null) {
                    var2 = this.props[2];
                }
                break;
            case 3:
                if (this.props != null) {
                    var2 = this.props[16];
                }
                break;
            case 4:
                var2 = this.lastDamage;
                break;
            case 5:
                var2 = this.offsetX;
                break;
            case 6:
                var2 = this.offsetY;
                break;
            case 7:
                var2 = this.deltaX;
                break;
            case 8:
                var2 = this.deltaY;
        }

        return var2;
    }

    /**
     * Defence comes from props[6] for kind 0, props[8] for kind 1, and none for other kinds or
     * when var4 is set. With var5 the attacker's props[18] adds a percentage first, e.g. props[18]
     * 50 turns 20 into 150 * 20 / 100 = 30.
     */
    protected int adjustDamage(Actor var1, int var2, byte var3, boolean var4, boolean var5) {
        int var6;
        if (!var4) {
            switch (var3) {
                case 0:
                    var6 = this.props[6];
                    break;
                case 1:
                    var6 = this.props[8];
                    break;
                default:
                    var6 = 0;
                    break;
            }
        } else {
            var6 = 0;
        }

        if (var5) {
            var2 = (var1.props[18] + 100) * var2 / 100;
        }

        // Defense scales the damage down; a positive hit always deals at least 1.
        if (var6 != 0) {
            // Damage becomes k * d / (6 * defence + k) with k = version * 100, multiplied in long
            // so it cannot overflow. Version 1, defence 50 and damage 30 give 3000 / 400 = 7.
            int var7 = this.gameData.getVersion() * 100;
            long var8 = (long) var7 * var2;
            var2 = (int) (var8 / (var6 * 6 + var7));
            if (var2 == 0 && var8 > 0L) {
                var2 = 1;
            }
        }

        return var2;
    }

    public final Rect2 boundsOf(Cell cell) {
        return cell.frameBoxAt(this.attrs[7], this.attrs[8], this.attrs[14]);
    }

    @Override
    public final short getX() {
        return this.attrs[7];
    }

    /**
     * Uses the current frame, position and facing, with the critical roll enabled and the
     * turn-to-face step of hitAll allowed.
     */
    public final void attack(byte var1, int var2, HitCallback var3, boolean var4, boolean var5) {
        this.hitAll(this.getCurrentFrame(), var1, var2, this.attrs[7], this.attrs[8], this.attrs[14], var4, var5, true, false, var3);
    }

    /**
     * Skipped while a delayed effect is still counting, unless forced. The delay is stored negated
     * for endEffect to count up.
     */
    public final void setPendingEffect(int effect, byte delay, boolean force) {
        if (this.pendingDelay >= 0 || force) {
            this.pendingEffect = effect;
            this.pendingDelay = (byte) (-delay);
        }

    }

    public final void setStatKind(int index, int value) {
        switch (index) {
            case 1:
                this.setPropertyValue(0, value, true);
                break;
            case 2:
                this.setPropertyValue(2, value, true);
                break;
            case 3:
                this.setPropertyValue(16, value, true);
        }

    }

    /**
     * Negative values become 0 before anything else. For indexes 0, 2 and 16, notify passes
     * onAttribute the requested change, measured before clamping to props[1] or props[3].
     * onHit(index) runs whenever the stored value ends up different, whether notify is set or not.
     * Example: props[0] 10, props[1] 12, value 20 gives onAttribute(0, 10), stores 12, then
     * onHit(0).
     */
    public void setPropertyValue(int var1, int var2, boolean var3) {
        if (var2 < 0) {
            var2 = 0;
        }

        int var4 = this.props[var1];
        switch (var1) {
            case 0:
                if (var3) {
                    this.onAttribute(var1, var2 - var4);
                }

                this.props[var1] = var2;
                if (this.props[0] < 0) {
                    this.props[0] = 0;
                } else if (this.props[0] > this.props[1]) {
                    this.props[0] = this.props[1];
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            default:
                this.props[var1] = var2;
                break;
            case 2:
                if (var3) {
                    this.onAttribute(var1, var2 - var4);
                }

                this.props[var1] = var2;
                if (this.props[2] < 0) {
                    this.props[2] = 0;
                } else if (this.props[2] > this.props[3]) {
                    this.props[2] = this.props[3];
                }
                break;
            case 16:
                if (var3) {
                    this.onAttribute(var1, var2 - var4);
                }

                this.props[var1] = var2;
        }

        if (this.props[var1] != var4) {
            this.onHit(var1);
        }

    }

    /**
     * Does nothing without a pool or when var2 is -1, and drops the number when all ten drawers
     * are busy; var6 must hold at least two entries.
     */
    public final void addNumber(int var1, short var2, short var3, short var4, byte var5, short[] var6, short[] var7) {
        if (this.numbers != null && var2 != -1) {
            NumberDrawer var8 = null;

            for(int var9 = 0; var9 < this.numbers.length; ++var9) {
                var8 = this.numbers[var9];
                if (!var8.hasNumber()) {
                    var8.reset();
                    var8.setMode(var5);
                    var8.setOffset(var7);
                    var8.setAnimation(var6[0], var6[1]);
                    var8.setNumberAt(var1, var2, var3, var4);
                    return;
                }
            }

        } else {
            return;
        }
    }

    /**
     * Positions of Short.MIN_VALUE and mode 0 are passed through to setNumberAt unchanged.
     */
    public final void addNumber(int var1, short var2, short[] var3, short[] var4) {
        this.addNumber(var1, var2, (short) Short.MIN_VALUE, (short) Short.MIN_VALUE, (byte) 0, var3, var4);
    }

    /**
     * Tests the first getActorCount entries of the scene snapshot. A target qualifies when it is
     * not this actor, target.canStack(this) holds (visible and on another team), and its body box
     * meets this cell's frame box at (var4, var5) with facing var6.
     */
    public final void hitAll(Cell var1, byte var2, int var3, short var4, short var5, short var6, boolean var7, boolean var8, boolean var9, boolean var10, HitCallback var11) {
        if (var1.isValid()) {
            Rect2 var12 = var1.frameBoxAt(var4, var5, var6);
            if (!var12.isEmpty()) {
                ArrayList var13 = this.relations.getActorsSnapshot();
                int var14 = this.relations.getActorCount();
                int var16 = 0;

                for(int var21 = 0; var21 < var14; ++var21) {
                    Actor var15 = (Actor) var13.get(var21);
                    if (var15 != this && var15.canStack(this)) {
                        Rect2 var18 = var15.getBoundsAtCurrentFrame();
                        if (!var18.isEmpty() && var12.intersects(var18)) {
                            // Targets with flag 4096 take no damage. They are still marked, get
                            // offsets and reach the callback, but are not counted for the
                            // listener.
                            boolean var19 = var15.checkFlag(4096);
                            if (!var19) {
                                int var20 = var15.props[10] - this.props[9];
                                // Unless var10 is set, while the context turn is 0 a target with
                                // flag 256 turns toward the attacker: facing 3 when it stands left
                                // of it, else 2.
                                if (!var10 && var15.context.getTurn() == 0 && var15.checkFlag(256)) {
                                    if (var15.attrs[7] < this.attrs[7]) {
                                        var15.setDirectionMode((byte) 3);
                                    } else {
                                        var15.setDirectionMode((byte) 2);
                                    }
                                }

                                boolean var17 = true;
                                // Evade check when var7 is set: chance is the target's props[10]
                                // minus the attacker's props[9], rolled against 10000. An evading
                                // target may switch to the cell's loot group unless flag 262144, a
                                // -1 item or its group's bit 4 stops it. It is then skipped
                                // entirely, with no mark, callback or count.
                                if (var7 && CompareOps.roll(var20, '\u2710')) {
                                    byte var22 = var1.getLootItem();
                                    if (!var15.checkFlag(262144) && var22 != -1 && !var15.groupHasFlag(4)) {
                                        var15.setGroup((short) var22);
                                    }

                                    var17 = false;
                                } else {
                                    boolean var23;
                                    // The critical chance is the attacker's props[11] minus the
                                    // target's props[17], rolled only when var9 is set.
                                    if (var9) {
                                        var23 = CompareOps.roll(this.props[11] - var15.props[17], '\u2710');
                                    } else {
                                        var23 = false;
                                    }

                                    var15.applyHit(this, var3, var2, var1, var8, var23);
                                    // After the hit, a flag-256 target's move direction is
                                    // reversed; unless flag 512 is set, it is pushed by the cell's
                                    // knockback through applySpeed along that direction.
                                    if (var15.checkFlag(256)) {
                                        var15.setMoveDir(DirectionUtil.opposite((byte) var15.attrs[14]));
                                    }

                                    if (!var15.checkFlag(512)) {
                                        var15.applySpeed(var1.getKnockback());
                                    }
                                }

                                if (!var17) {
                                    continue;
                                }
                            }

                            var15.setFlag(131072);
                            // Offsets are the attack box centre minus the target body centre. An
                            // attack box at x 10 width 20 (centre 20) against a body at x 30 width
                            // 10 (centre 35) gives offsetX -15.
                            int var25 = var12.x + (var12.width >> 1);
                            int var26 = var12.y + (var12.height >> 1);
                            int var27 = var18.x + (var18.width >> 1);
                            int var28 = var18.y + (var18.height >> 1);
                            var15.offsetX = (short) (var25 - var27);
                            var15.offsetY = (short) (var26 - var28);
                            if (!var19) {
                                ++var16;
                            }

                            if (var11 != null) {
                                var11.onHit(this, var15);
                            }
                        }
                    }
                }

                // Called once per hitAll that gets this far, even when no target was damaged
                // (count 0).
                if (this.listener != null) {
                    this.listener.onProgress(var16);
                }

            }
        }
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public final void setRelations(Scene relations) {
        this.relations = relations;
    }

    /**
     * Screen position is world position minus the camera offset (var2, var3), mirrored when facing
     * 3. Number drawers are drawn even when flag 16 hides the sprite, and finished ones are reset
     * so addNumber can reuse their slot.
     */
    public void drawAt(Graphics var1, int var2, int var3) {
        boolean var4 = this.attrs[14] == 3;
        short var5 = this.attrs[11];
        if (this.group != null) {
            short var6 = this.attrs[7];
            short var7 = this.attrs[8];
            int var10;
            if (this.checkFlag(16)) {
                Frame var8 = this.group.getFrames()[var5];
                this.applyEffect(var1);
                this.player.draw(var1, var8, var6 - var2, var7 - var3, var4);
                this.endEffect(var1);
            }

            if (this.numbers != null) {
                NumberDrawer[] var9 = this.numbers;
                int var11 = var9.length;

                for (var10 = 0; var10 < var11; ++var10) {
                    NumberDrawer var12 = var9[var10];
                    if (var12.hasNumber()) {
                        var12.drawAligned(var1, var6 - var2, var7 - var3, var4);
                        if (var12.isFinished()) {
                            var12.reset();
                        }
                    }
                }

            }
        }
    }

    @Override
    public final void render(Graphics var1, AnimationPlayer var2, int var3, int var4) {
        // At stage 0 with a positive first count, and at a later stage once the count drops to 0
        // or below, the current cell's condition is applied and drawn without advancing. Every
        // other case advances the player through applyFrame, forced, before drawing. A looping
        // player loses one count per call at stages above 0.
        short var5 = var2.getFrameIndex();
        int var6 = var2.getStage();
        Frame var7 = this.group.getFrames()[var5];
        if (var6 == 0) {
            if (var2.getCounts()[0] > 0) {
                this.applyCondition(var2.getCurrentCell(var7));
                this.drawSequence(var1, var2, var3, var4, var7);
                return;
            }
        } else if (var6 > 0) {
            if (var2.isLooping()) {
                --var2.count;
            }

            if (var2.count <= 0) {
                this.applyCondition(var2.getCurrentCell(var7));
                this.drawSequence(var1, var2, var3, var4, var7);
                return;
            }
        }

        this.applyFrame(var2, var5, true);
        this.drawSequence(var1, var2, var3, var4, var7);
    }

    /**
     * Leaves attrs[15] alone; setBaseInfo index 15 updates both.
     */
    public final void setSpeed(short speed) {
        this.speed = speed;
    }

    public final void setMoveDir(byte direction) {
        this.attrs[16] = direction;
    }

    /**
     * Flag 8192 marks the effect as running, which makes tryRespawn refuse, until updateTimers
     * clears it. savedDirection is later fed to setDirectionMode, so it is a direction mode, not a
     * plain facing.
     */
    public final void startTimedEffect(short group, byte directionMode, byte savedDirection, byte mode, byte repeatCount, short delayTicks, ActionCallback callback) {
        this.savedGroup = this.attrs[9];
        this.setGroup(group);
        this.setDirectionMode(directionMode);
        this.savedDirection = savedDirection;
        this.mode = mode;
        this.repeatCount = repeatCount;
        this.delayTicks = delayTicks;
        this.callback = callback;
        this.setFlag(8192);
    }

    /**
     * Clamps to 0..width-1 and 0..height-1, e.g. x 400 on a 320-pixel map becomes 319. It does not
     * touch posX/posY or any tile.
     */
    public final void setPosition(short x, short y) {
        Viewport map = this.relations.getViewport();
        if (x < 0) {
            x = 0;
        } else if (x >= map.getPixelWidth()) {
            x = (short) (map.getPixelWidth() - 1);
        }

        if (y < 0) {
            y = 0;
        } else if (y >= map.getPixelHeight()) {
            y = (short) (map.getPixelHeight() - 1);
        }

        this.attrs[7] = x;
        this.attrs[8] = y;
    }

    /**
     * Starts a walk that updateMovement drives. Flag 8192 marks it as running, and arrival fires
     * when it is cleared on reaching the target or after 4 failed steps.
     */
    public final void setTarget(short targetX, short targetY, byte directionMode, byte targetMode, short group, short targetGroup, boolean targetVertical, ArrivalListener arrival) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetMode = targetMode;
        this.targetGroup = targetGroup;
        this.targetVertical = targetVertical;
        this.arrival = arrival;
        this.setGroup(group);
        this.setDirectionMode(directionMode);
        this.stuckCount = 0;
        this.setFlag(8192);
    }

    /**
     * The tile is released first. Mode 0 places absolutely, with clamping, and -1, -1 keeps the
     * current spot; mode 1 places relative to the camera's top-left without clamping; other modes
     * keep the position. The visibility flag 16 follows var5, flag 8 is set, and the scene grid is
     * refreshed and rebuilt last so it sees the new state.
     */
    public final void moveTo(short var1, short var2, byte var3, byte var4, boolean var5) {
        Viewport var18 = this.relations.getViewport();
        var18.releaseTile(this.attrs[7], this.attrs[8]);
        switch (var3) {
            case 0:
                if (var1 == -1 && var2 == -1) {
                    var1 = this.attrs[7];
                    var2 = this.attrs[8];
                }

                this.setPosition(var1, var2);
                break;
            case 1:
                this.attrs[7] = (short) (Viewport.getLeft() + var1);
                this.attrs[8] = (short) (Viewport.getTop() + var2);
                break;
            default:
                break;
        }

        if (var5) {
            this.setFlag(16);
        } else {
            this.clearFlag(16);
        }

        this.setFlag(8);
        this.setDirectionMode(var4);
        this.relations.refreshGrid();
        this.relations.rebuildGrid();
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * An animation id of -1 leaves stateTable, flagTable and observer as they were and skips
     * refreshFrame. The group itself is not loaded here, so ensureSprite or loadSprite must follow
     * before frames are read. stepMode 6 matches resetSpeedStep and clearFlag(2).
     */
    public void init(short[] var1, int[] var2) {
        this.parent = null;
        this.index = -1;
        this.attrs = var1;
        this.customData = var2;
        short var3 = this.attrs[10];
        if (var3 != -1) {
            this.stateTable = this.context.getStateTable(var3);
            this.flagTable = this.context.getFlagTable(var3);
            this.observer = this.context.getObservers().get(var3);
            this.refreshFrame();
        }

        this.stepMode = 6;
        this.speed = this.attrs[15];
        this.posX = this.attrs[7];
        this.posY = this.attrs[8];
    }

    @Override
    public final boolean advanceStep(byte var1, boolean var2) {
        boolean var5 = true;
        Viewport var6 = this.relations.getViewport();
        byte var3 = var6.getLayerAt((byte) 4, this.attrs[7], this.attrs[8]);
        // A step off the map leaves the tile taken; otherwise it is released for the check and
        // rewritten at the end.
        if (this.posY >= 0 && this.posY < var6.getPixelHeight()) {
            var6.releaseTile(this.attrs[7], this.attrs[8]);
            boolean var4 = var6.tryMove(this.attrs[7], this.posY, true, var1, var2);
            if (this instanceof Inventory && !(this.relations.getPlayer() instanceof Inventory) && (!this.relations.hasLimit(16) && this.posY < Viewport.getTop() || !this.relations.hasLimit(32) && this.posY > Viewport.getBottom() || !this.relations.hasLimit(64) && this.posX < Viewport.getLeft() || !this.relations.hasLimit(128) && this.posX > Viewport.getRight())) {
                var4 = true;
            }

            if (!var4) {
                this.setPosition(this.attrs[7], this.posY);
            } else {
                int var7;
                // The row offset comes from stepMode: -1 for 3, 4 and 6, +1 for 1, and 0
                // otherwise.
                switch (this.stepMode) {
                    case 3:
                    case 4:
                    case 6:
                        var7 = -1;
                        break;
                    case 5:
                    default:
                        var7 = 0;
                        break;
                    case 1:
                        var7 = 1;
                }

                // Snap to the edge of the blocking tile row.
                this.posY = (short) ((this.posY / var6.getTileHeight() + var7) * var6.getTileHeight() + (var6.getTileHeight() + var7));
                this.setPosition(this.attrs[7], this.posY);
            }

            var6.setTile(this.attrs[7], this.attrs[8], var3);
            var5 = var4;
        }

        return var5;
    }

    /**
     * Only the position point is tested, not the actor's box.
     */
    public final boolean overlapsRect(int left, int top, int width, int height) {
        return CompareOps.pointInRect(this.attrs[7], this.attrs[8], left, top, width, height);
    }

    /**
     * Needs flags 8 and 16. The collision box is moved into screen space by subtracting the
     * camera's top-left; this edits the shared bounds rectangle in place.
     */
    public final boolean isHovered(MouseState var1) {
        if (this.checkFlag(8) && this.checkFlag(16)) {
            Rect2 var2 = this.getCollisionBox();
            var2.x -= Viewport.getLeft();
            var2.y -= Viewport.getTop();
            return var2.contains(var1.getX(), var1.getY());
        } else {
            return false;
        }
    }

    public final boolean isSameKind(Actor other) {
        return this.attrs[0] == other.attrs[0];
    }

    /**
     * Damage goes through adjustDamage first. A flag-65536 target credits the amount to the
     * attacker's totalDamage. The health write passes notify false, so onAttribute is skipped but
     * onHit still runs on change.
     */
    protected boolean applyHit(Actor var1, int var2, byte var3, Cell var4, boolean var5, boolean var6) {
        boolean var11 = true;
        var2 = this.adjustDamage(var1, var2, var3, var5, var6);
        if (this.checkFlag(65536)) {
            var1.totalDamage += var2;
        }

        this.lastDamage = var2;
        this.setPropertyValue(0, this.props[0] - var2, false);
        // A survivor gets the cell's hit effect, forced with its delay, and may switch to the hit
        // group unless flag 262144, a -1 or out-of-range item, or its group's bit 2 prevents it. A
        // defeated actor may switch to the secondary group and the method returns false.
        if (this.props[0] > 0) {
            byte var10 = var4.getHitItem();
            int var7 = var4.getHitEffect();
            byte var8 = var4.getHitEffectDelay();
            this.setPendingEffect(var7, var8, true);
            if (!this.checkFlag(262144) && var10 != -1 && var10 < this.stateTable.length && !this.groupHasFlag(2)) {
                this.setGroup((short) var10);
            }
        } else {
            byte var9 = var4.getSecondaryItem();
            var11 = false;
            if (!this.checkFlag(262144) && var9 != -1 && var9 < this.stateTable.length) {
                this.setGroup((short) var9);
            }
        }

        return var11;
    }

    public final boolean overlapsBox(short var1, short var2, short var3, short var4) {
        // Uses the same tests isBlockedByActor applies to other actors: visible, flags 1 and 1024,
        // attrs[2] not 0, not 99 and below 100.
        return this.checkFlag(16) && this.checkFlag(1) && this.checkFlag(1024) && this.attrs[2] != 0 && this.attrs[2] != 99 && this.attrs[2] < 100 && this.getCollisionBox().intersects(var1, var2, var3, var4);
    }

    @Override
    public void dispose() {
        this.observer = null;
        this.attrs = null;
        this.props = null;
        this.group = null;
        this.bounds = null;
        this.stateTable = null;
        this.customData = null;
        this.player.release();
        this.player = null;
        if (this.numbers != null) {
            for(int var1 = 0; var1 < this.numbers.length; ++var1) {
                this.numbers[var1].release();
            }

            this.numbers = null;
        }

    }

    /**
     * Modes 0 to 3 set the facing directly; any real change resets the animation through
     * refreshFrame.
     */
    public final void setDirectionMode(byte mode) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.applyDirection(mode);
                return;
            case 4:
                // Mode 4 picks a random direction from 0 to 3, and mode 6 takes
                // DirectionUtil.opposite of the current one. Mode 5 and unknown modes leave
                // the direction unchanged.
                this.applyDirection((byte) ((int) (Math.random() * 4.0)));
                return;
            case 5:
            default:
                return;
            case 6:
                this.applyDirection(DirectionUtil.opposite((byte) this.attrs[14]));
        }

    }

    @Override
    public final void addStep(int var1) {
        if (!this.checkFlag(2)) {
            super.addStep(var1);
        }

    }

    /**
     * Hook called by setPropertyValue, for indexes 0, 2 and 16 with notify set, with the requested
     * change before clamping.
     */
    public void onAttribute(int index, int change) {
    }

    /**
     * A group whose flag bit 1 is set is refused outright, leaving pendingGroup and lastGroup
     * untouched. Otherwise both are recorded even when the group does not change, and the frame is
     * refreshed only on a real change.
     */
    public final void setGroup(short group) {
        if (!this.hasFlagBit(group, 1)) {
            this.pendingGroup = group;
            this.lastGroup = this.attrs[9];
            if (this.attrs[9] != group) {
                this.attrs[9] = group;
                this.refreshFrame();
            }

        }
    }

    /**
     * Path steps are read from index 1 on; advanceWaypoint increments pathStep before using it.
     */
    public final void setPath(short group, short index) {
        this.path = this.context.getPaths().getPaths(group)[index];
        this.pathStep = 0;
        this.pathDone = false;
    }

    public boolean isSameTeam(Actor other) {
        return this.attrs[12] == other.attrs[12];
    }

    @Override
    public final short getY() {
        return this.attrs[8];
    }

    @Override
    public final Animation getAnimation() {
        return this.context.getAnimation();
    }

    /**
     * Hook called by setPropertyValue with the index of any property whose stored value changed.
     */
    public void onHit(int index) {
    }

    public final void moveToward(int var1, int var2) {
        // Splits attrs[15] into x and y parts by the angle to the target and makes one horizontal,
        // then one vertical moveOneStep. Speed 10 toward (3, 4) gives cos 0.6 and sin 0.8, so 6
        // right then 8 down. A zero part means speed 0 and that step does nothing. speed and
        // attrs[16] stay at the vertical step's values.
        int var3 = var1 - this.attrs[7];
        int var4 = var2 - this.attrs[8];
        if (var3 != 0 || var4 != 0) {
            double var5 = Math.atan2((double) var4, (double) var3);
            if (var5 < 0.0D) {
                var5 += 6.283185307179586D;
            }

            int var10 = (int) ((double) this.attrs[15] * Math.cos(var5));
            double var7 = (double) this.attrs[15];
            double var9 = Math.sin(var5);
            int var11 = (int) (var9 * var7);
            this.speed = (short) Math.abs(var10);
            this.attrs[16] = var10 > 0 ? (short) 3 : (short) 2;
            this.moveOneStep();
            this.speed = (short) Math.abs(var11);
            this.attrs[16] = var11 > 0 ? (short) 1 : (short) 0;
            this.moveOneStep();
        }

    }

    /**
     * Decides, on the target, whether hitAll may strike it: it must be visible (flag 16) and on
     * another team than the attacker.
     */
    public boolean canStack(Actor other) {
        return this.checkFlag(16) && !this.isSameTeam(other);
    }

    // Flags are kept as two 16-bit halves in attrs[18] (low) and attrs[19] (high).
    public final boolean checkFlag(int flag) {
        int flags = 0;
        flags |= this.attrs[18] & '\uffff';
        // Flag 131072 (1 << 17), for instance, lands in bit 1 of attrs[19].
        flags |= this.attrs[19] << 16 & -65536;
        return (flags & flag) != 0;
    }

    /**
     * The side effects fire only for the exact values 16 and 2: clearing 16 releases the tile,
     * clearing 2 restores stepMode 6. A combined mask such as 18 clears both bits without them.
     */
    public void clearFlag(int var1) {
        short[] var10000 = this.attrs;
        var10000[18] &= (short) (~(var1 & '\uffff'));
        short[] var2 = this.attrs;
        var2[19] &= (short) (~(var1 >> 16 & '\uffff'));
        if (var1 == 16) {
            this.releaseTileOwnership();
        } else if (var1 == 2) {
            this.stepMode = 6;
        }

    }

    @Override
    public abstract Object clone();

    public final int computeDelta(int var1) {
        // props[15] is a spread in thousandths. For example, value 1000 with spread 100 gives the
        // bounds 900 and 1100 before being passed to randomBetween.
        int var2 = this.props[15] * var1 / 1000;
        int var3 = var1 - var2;
        int var4 = var1 + var2;
        // Negative input clamps both bounds to 0: value -50 with spread 100 gives -45 and -55, so
        // randomBetween(0, 0).
        var3 = var3 < 0 ? 0 : var3;
        var4 = var4 >= 0 ? var4 : 0;
        var3 = CompareOps.randomBetween(var3, var4);
        return var3;
    }

    /**
     * Source 0 reads attrs. Indexes 17 and 18 give the base box's right and bottom edges, 19 gives
     * props[13] for Inventory actors only, and 20 and 21 give the position relative to the camera
     * minus its origin. Sources 1, 2 and 5 read props, customData and getStat; other sources give
     * 0.
     */
    public final int getAttribute(int var1, int var2) {
        int var3 = 0;
        switch (var1) {
            case 0:
                if (var2 < 17) {
                    var3 = this.attrs[var2];
                } else {
                    int var4;
                    switch (var2) {
                        case 17:
                            var3 = this.attrs[3] + this.attrs[5];
                            break;
                        case 18:
                            var3 = this.attrs[4] + this.attrs[6];
                            break;
                        case 19:
                            if (this instanceof Inventory) {
                                var3 = this.props[13];
                            }
                            break;
                        case 20:
                            var4 = Viewport.getLeft() - Viewport.getOriginXValue();
                            var3 = this.attrs[7] - var4;
                            break;
                        case 21:
                            var4 = Viewport.getTop() - Viewport.getOriginYValue();
                            var3 = this.attrs[8] - var4;
                    }
                }
                break;
            case 1:
                var3 = this.props[var2];
                break;
            case 2:
                var3 = this.customData[var2];
                break;
            case 5:
                var3 = this.getStat(var2);
        }

        return var3;
    }

    protected final GameContext getEngine() {
        return this.context;
    }

    public final void setParent(Actor parent) {
        this.parent = parent;
    }

    /**
     * Sets the same stepMode value as init and clearFlag(2).
     */
    public final void resetSpeedStep() {
        this.stepMode = 6;
    }

    public abstract void onEntityPassed(Actor var1);

    @Override
    public final void notifyOthers() {
        ArrayList var1 = this.relations.getActors();
        Iterator var2 = var1.iterator();

        while(true) {
            Actor var3;
            do {
                do {
                    if (!var2.hasNext()) {
                        return;
                    }

                    var3 = (Actor)var2.next();
                } while(var3 == null);
            } while(var3 == this);

            var3.setFlag(32768);
        }
    }

    /**
     * Only with flag 64. Calling it again replaces the pool without releasing the old drawers.
     */
    public final void initChildren() {
        if (this.checkFlag(64)) {
            this.numbers = new NumberDrawer[10];

            for(int var1 = 0; var1 < 10; ++var1) {
                this.numbers[var1] = new NumberDrawer();
            }
        }

    }

    public short getBaseInfo(int index) {
        return this.attrs[index];
    }

    public int getCustomData(int index) {
        return this.customData[index];
    }

    /**
     * Since setPropertyValue never stores a negative value, -1 here means props is not set.
     */
    public int getProperty(int index) {
        return this.props != null ? this.props[index] : -1;
    }

    public final void ensureSprite() {
        if (this.group == null) {
            this.loadSprite();
        }

    }

    /**
     * Reads attrs[10], which init also uses for the state and flag tables.
     */
    public final void loadSprite() {
        this.group = this.lookupGroup(this.attrs[10]);
    }

    public final void notifyParentChanged() {
        if (this.observer != null) {
            this.observer.onChanged(this);
        }

    }

    @Override
    public final boolean isFacingRight() {
        return this.attrs[14] == 3;
    }

    public final short getSpeed() {
        return this.speed;
    }

    public final short getDirection() {
        return this.attrs[16];
    }

    /**
     * Clearing 16 releases the actor's tile as a side effect.
     */
    public final void resetFlags() {
        this.clearFlag(16);
        this.clearFlag(8);
    }

    public final short getState() {
        return this.attrs[2];
    }

    public abstract byte[][] getFrameMap();

    /**
     * Step offsets are relative and step 0 is never applied. For a path of length 4, successive
     * calls apply steps 1, 2 and 3, mark it done on 3, then wrap to 1. pathDone is cleared at the
     * start of each call, so it is true only right after the last step.
     */
    public final void advanceWaypoint() {
        if (this.path != null) {
            this.pathDone = false;
            short[] var1 = this.path.getXSteps();
            short[] var2 = this.path.getYSteps();
            ++this.pathStep;
            if (this.pathStep == var1.length - 1) {
                this.pathDone = true;
            } else if (this.pathStep == var1.length) {
                this.pathStep = 1;
            } else if (this.pathStep > var1.length) {
                return;
            }

            short var3 = this.attrs[7];
            this.posX = var3;
            short var4 = this.attrs[8];
            this.posY = var4;
            Viewport var5 = this.relations.getViewport();
            byte var10 = var5.getLayerAt((byte) 4, var3, var4);
            var5.releaseTile(var3, var4);
            boolean var6;
            short var7 = this.posX;
            this.posX = (short) (var1[this.pathStep] + var7);
            this.posY += var2[this.pathStep];
            // A true result from canPlace keeps the actor in place. Actors with attrs[2] of 100 or
            // more move without a map test, except Inventory ones, which take the viewport test
            // below.
            if (this.attrs[2] < 100) {
                var6 = var5.canPlace(this.posX, this.posY, true);
            } else if (this instanceof Inventory) {
                var6 = false;
            } else {
                CompareOps.pointInRect(this.posX, this.posY, 0, 0, var5.getPixelWidth(), var5.getPixelHeight());
                var6 = false;
            }

            // An Inventory actor that is not the scene's player may not step outside the viewport.
            if (this instanceof Inventory && this.relations.getPlayer() != this && !CompareOps.pointInRect(this.posX, this.posY, Viewport.getLeft(), Viewport.getTop(), Viewport.getWidth(), Viewport.getHeight())) {
                var6 = true;
            }

            if (!var6) {
                this.attrs[7] = this.posX;
                this.attrs[8] = this.posY;
            }

            // An attrs[2] of exactly 100 leaves the tile released.
            if (this.attrs[2] != 100) {
                var5.setTile(this.attrs[7], this.attrs[8], var10);
            }

        }
    }

    public final boolean isMoveFinished() {
        return this.pathDone;
    }

    public final void updateMovement() {
        int var1 = 0;
        // With targetVertical, y is settled first: below the target moves down (1), above it moves
        // up (0), level with it moves horizontally. Otherwise x is settled first. Being exactly on
        // target picks 3.
        if (this.targetVertical) {
            if (this.attrs[8] < this.targetY) {
                var1 = 1;
            } else if (this.attrs[8] <= this.targetY) {
                if (this.attrs[7] < this.targetX) {
                    var1 = 3;
                } else if (this.attrs[7] > this.targetX) {
                    var1 = 2;
                } else {
                    var1 = 3;
                }
            }
        } else if (this.attrs[7] < this.targetX) {
            var1 = 3;
        } else if (this.attrs[7] > this.targetX) {
            var1 = 2;
        } else if (this.attrs[8] < this.targetY) {
            var1 = 1;
        } else if (this.attrs[8] <= this.targetY) {
            var1 = 3;
        }

        if (var1 != this.attrs[14]) {
            this.setDirectionMode((byte) var1);
        }

        if (var1 != this.attrs[16]) {
            this.attrs[16] = (short) var1;
        }

        // Failed steps add up across calls; they are not reset on success.
        if (!this.moveOneStep()) {
            ++this.stuckCount;
        }

        // Do not overshoot the target: snap back onto it.
        switch (this.attrs[16]) {
            case 0:
                if (this.posY < this.targetY) {
                    this.relocate(this.attrs[7], this.targetY);
                }
                break;
            case 1:
                if (this.posY > this.targetY) {
                    this.relocate(this.attrs[7], this.targetY);
                }
                break;
            case 2:
                if (this.posX < this.targetX) {
                    this.relocate(this.targetX, this.attrs[8]);
                }
                break;
            case 3:
                if (this.posX > this.targetX) {
                    this.relocate(this.targetX, this.attrs[8]);
                }
        }

        // Arrival also happens after 4 failed steps, even off target. The target group and mode
        // are applied every time this holds, but arrival fires only once, while flag 8192 is still
        // set.
        if (this.stuckCount >= 4 || this.attrs[7] == this.targetX && this.attrs[8] == this.targetY) {
            this.setGroup(this.targetGroup);
            this.setDirectionMode(this.targetMode);
            if (this.checkFlag(8192)) {
                this.clearFlag(8192);
                if (this.arrival != null) {
                    this.arrival.onArrive();
                }
            }
        }

    }

    /**
     * Sets the group and tables but leaves attrs[10] and the frame index attrs[11] unchanged; only
     * the player is reset.
     */
    public final void setAnimationId(short animationId) {
        this.group = this.lookupGroup(animationId);
        this.stateTable = this.context.getStateTable(animationId);
        this.flagTable = this.context.getFlagTable(animationId);
        this.player.reset();
    }

    /**
     * Index 2 is stored raw. Indexes 7 and 8 clamp to 0..width or 0..height inclusive, release the
     * old tile and do not rewrite it. Index 9 accepts only groups inside stateTable. Indexes 15
     * and 16 set speed with attrs[15] and the move direction 0 to 3. Indexes 20 and 21 place
     * relative to the camera through setPosition; other indexes are ignored.
     */
    public void setBaseInfo(int var1, short var2) {
        short var3 = 0;
        switch (var1) {
            case 2:
                this.attrs[var1] = var2;
                break;
            case 7:
                Viewport var7 = this.relations.getViewport();
                if (var2 < 0) {
                    var2 = 0;
                } else if (var2 > var7.getPixelWidth()) {
                    var2 = (short) var7.getPixelWidth();
                }

                var7.releaseTile(this.attrs[7], this.attrs[8]);
                this.attrs[var1] = var2;
                break;
            case 8:
                Viewport var8 = this.relations.getViewport();
                if (var2 < 0) {
                    var2 = var3;
                } else if (var2 > var8.getPixelHeight()) {
                    var2 = (short) var8.getPixelHeight();
                }

                var8.releaseTile(this.attrs[7], this.attrs[8]);
                this.attrs[var1] = var2;
                break;
            case 9:
                if (var2 >= 0 && var2 < this.stateTable.length) {
                    this.setGroup(var2);
                }
                break;
            case 14:
                // Same modes as setDirectionMode, but applied without resetting the animation
                // player. Values 4 to 6 are modes and are never stored in attrs[14], and mode 5
                // changes nothing.
                if (var2 >= 0 && var2 <= 6) {
                    byte var6 = (byte) var2;
                    switch (var6) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.applyDirectionState(var6);
                            break;
                        case 4:
                            this.applyDirectionState((byte) ((int) (Math.random() * 4.0)));
                            break;
                        case 6:
                            this.applyDirectionState(DirectionUtil.opposite((byte) this.attrs[14]));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 15:
                this.speed = var2;
                this.attrs[var1] = var2;
                break;
            case 16:
                if (var2 >= 0 && var2 < 4) {
                    this.setMoveDir((byte) var2);
                }
                break;
            case 20:
                this.relations.getViewport().releaseTile(this.attrs[7], this.attrs[8]);
                this.setPosition((short) (Viewport.getLeft() + var2), this.attrs[8]);
                break;
            case 21:
                this.relations.getViewport().releaseTile(this.attrs[7], this.attrs[8]);
                this.setPosition(this.attrs[7], (short) (Viewport.getTop() + var2));
                break;
            default:
                break;
        }

    }

    public void setCustomData(int index, int value) {
        this.customData[index] = value;
    }

    /**
     * Only the exact value 2 sets stepMode to 0; clearFlag(2) puts back 6.
     */
    public void setFlag(int flag) {
        this.attrs[18] = (short) (this.attrs[18] | flag & '\uffff');
        this.attrs[19] = (short) (this.attrs[19] | flag >> 16 & '\uffff');
        if (flag == 2) {
            this.stepMode = 0;
        }

    }

    /**
     * No onAttribute notification; onHit still fires when the value changes.
     */
    public void setProperty(int index, int value) {
        this.setPropertyValue(index, value, false);
    }

    public final void updateTimers() {
        // The delay runs out before any repeat is counted. A repeatCount of 0 means no effect is
        // running.
        if (this.delayTicks > 0) {
            --this.delayTicks;
        } else if (this.repeatCount != 0) {
            switch (this.mode) {
                // Mode 0 counts finished animations. When the last repeat finishes it clears flag
                // 8192, restores the saved group and direction and calls the callback, which must
                // then be non-null.
                case 0:
                    if (this.player.isDone()) {
                        if (this.repeatCount == 1) {
                            this.clearFlag(8192);
                            this.setGroup(this.savedGroup);
                            this.setDirectionMode(this.savedDirection);
                            this.callback.onEffectEnd();
                        }

                        --this.repeatCount;
                    }
                    break;
                // Mode 1 counts loops and, on the last one, ends the effect without restoring the
                // saved group or direction.
                case 1:
                    if (this.player.isLooping()) {
                        if (this.repeatCount == 1) {
                            this.clearFlag(8192);
                            this.callback.onEffectEnd();
                        }

                        --this.repeatCount;
                    }
            }

        }
    }

    @Override
    public String toString() {
        return "actor[" + (int) this.attrs[1] + "]";
    }

    /**
     * Returns the facing attrs[14], the same value isFacingRight compares with 3.
     */
    public final short getActionState() {
        return this.attrs[14];
    }

    /**
     * Returns the current animation group attrs[9].
     */
    public final short getSpriteId() {
        return this.attrs[9];
    }

    public final short getAnimationId() {
        return this.attrs[10];
    }

    public final void resetFrameTimer() {
        this.player.reset();
    }

    /**
     * hitAll overwrites the Short.MAX_VALUE offsets on the next hit that reaches this actor.
     */
    public void resetMotion() {
        this.totalDamage = 0;
        this.deltaX = 0;
        this.deltaY = 0;
        if (this.observer != null) {
            this.observer.onReset(this);
        }

        this.lastDamage = 0;
        this.offsetX = 32767;
        this.offsetY = 32767;
    }

    /**
     * Converts to camera-relative coordinates the same way as getAttribute keys 20 and 21, then
     * tests against the viewport's bounds rectangle.
     */
    public final boolean isAtPlayerSpot() {
        Viewport var1 = this.relations.getViewport();
        int var2 = Viewport.getLeft() - Viewport.getOriginXValue();
        int var3 = Viewport.getTop() - Viewport.getOriginYValue();
        int var4 = this.attrs[7] - var2;
        int var5 = this.attrs[8] - var3;
        return var1.getBounds().contains(var4, var5);
    }

}
