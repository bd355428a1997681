package com.fennorix.engine.addin.scene;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Group;
import com.fennorix.engine.addin.condition.ConditionAddin;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.core.logic.ConditionBase;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.core.script.Action;
import com.fennorix.engine.core.script.InputBuffer;
import com.fennorix.engine.effect.SheetLoader;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.loading.GameLoadHandler;
import com.fennorix.geometry.Rect2;
import com.fennorix.platform.b.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A scene: its map, its actors with their rules, its events and its camera. The scene last
 * prepared is the active one, and the player actor is carried from scene to scene.
 *
 * Each tick every placed actor (flag 8) steps its animation, runs the rules of its id (the
 * commands of a rule run when all its conditions hold), takes its world step and timers, and
 * resets its motion. An event starts when the condition add-in answers its trigger code for its
 * actor, and runs its actions in order; an action that returns 1 waits until the engine is
 * advanced. An event starts again only after its trigger has been false once.
 *
 * Stream (see read): UTF animation path; short tileWidth, tileHeight, columns, rows, then
 * Viewport.LAYERS layers of columns x rows bytes; boolean autoScroll, byte scrollMode, short
 * scrollPeriod, int scrollAmount, short originX, originY; int limits, short speedPercent,
 * speedPercentY, byte n and n x short speeds; byte n shots of short cameraX, cameraY, playerX,
 * playerY, byte direction; byte n state tables, each byte groups, per group byte directions and
 * that many short frames, then groups x short flags; UTF portrait animation path ("" none); int
 * skip key mask; short n actors, each byte type, byte n and n x short attrs, byte n and n x int
 * customData, short portrait (-1 none), byte n rules, each byte n conditions and byte n commands,
 * each a byte type (the index in CONDITIONS or COMMANDS) and its data; short n events, each short
 * actor id, byte trigger code, short n actions, each a byte type (index in ACTIONS) and its data.
 */
public final class Scene {
	/**
	 * Names are picked by the index read from the stream and become the class
	 * conditions.<Name>Condition under com.fennorix.engine. Keep the order the data expects; a
	 * name added at the end leaves older data valid.
	 */
	private static final String CONDITIONS = "ActorRelation AngleRange Area ArrayValue ComputedValue ExtendedPosition FlagBit IndexedValue LocationType Mode MouseOver ObjectFlag OffsetComputed PositionCompare RangeCheck Tile Toggle ValueCompare ValueRange Visibility";
	/**
	 * Same scheme as CONDITIONS, giving action.effect.<Name>Command.
	 */
	private static final String COMMANDS = "ConditionalModify Damage GroupSelect ItemSelect Knockback LinkedMove MouseMove PlayEffect Refresh ScriptCall SetDirection SetVariable StatBoost Trigger";
	/**
	 * Indexed by an event's action type byte; create puts com.fennorix.engine in front of each
	 * entry.
	 */
	private static final String[] ACTIONS = { "core.script.action.ClipAction", "core.script.action.GroupAction", "core.script.action.MoveAction", "core.script.command.MessageCommand", "core.script.command.ShopCommand" };

	/**
	 * Static so the player outlives one scene. It is set by prepare and cleared only by
	 * releasePlayer.
	 */
	private static Actor player;
	private static Scene active;

	private final GameContext context;
	private Animation animation;
	private Viewport viewport;
	private int limits;
	private short speedPercent, speedPercentY;
	private short[] speeds;
	private short[][] shots;
	private short[][][] stateTables;
	private short[][] flagTables;
	private Resources resources;
	private ArrayList actors = new ArrayList();
	private Actor ownPlayer;
	private HashMap characters = new HashMap();
	private HashMap rules = new HashMap();
	private Event[] events;
	private Event running;
	private int step;
	private boolean waiting;
	private Rect2 clip;
	/**
	 * -1 means no shot, so prepare leaves the camera and the player where they are.
	 */
	private int shot = -1;
	/**
	 * Both start set so the first rebuildGrid and the first draw do their work.
	 */
	private boolean gridDirty = true;
	private boolean dirty = true;
	private boolean hasTarget;
	private int targetX, targetY;

	/** An actor of the scene with its portrait for the dialogs. */
	public static final class Role {
		private final Actor actor;
		private final short portraitIndex;

		Role(Actor actor, short portraitIndex) {
			this.actor = actor;
			this.portraitIndex = portraitIndex;
		}

		public final Actor getActor() {
			return actor;
		}

		public final short getPortraitIndex() {
			return portraitIndex;
		}
	}

	/** What the scene's tasks share: the skip input and the portraits. */
	public static final class Resources {
		private final InputBuffer inputBuffer;
		private final Animation portraitAnimation;

		Resources(InputBuffer inputBuffer, Animation portraitAnimation) {
			this.inputBuffer = inputBuffer;
			this.portraitAnimation = portraitAnimation;
		}

		public final InputBuffer getInputBuffer() {
			return inputBuffer;
		}

		public final Animation getPortraitAnimation() {
			return portraitAnimation;
		}
	}

	private static final class Rule {
		ConditionBase[] conditions;
		ScriptCommand[] commands;
	}

	private static final class Event {
		short actorId;
		byte code;
		Action[] actions;
		boolean armed = true;
	}

	Scene(GameContext context) {
		this.context = context;
	}

	/**
	 * Any failure to find or instantiate the class (it needs a public no-argument constructor)
	 * comes out as an IOException. A type name with no matching class therefore fails the read
	 * like a broken stream.
	 */
	private static Object create(String className) throws IOException {
		try {
			return Class.forName("com.fennorix.engine." + className).newInstance();
		} catch (Exception ex) {
			throw new IOException("cannot create " + className, ex);
		}
	}

	/**
	 * Reads the scene, reporting progress to the handler from 100 - 100 / factor up to 100 as the
	 * actors are read.
	 */
	final void read(DataInputStream in, GameLoadHandler handler, float factor) throws IOException {
		animation = context.getArchive().getAnimation(in.readUTF());
		SheetLoader.apply(animation.getSheets());
		// Java evaluates these initialisers left to right, so the four shorts are read in stream
		// order.
		short tileWidth = in.readShort(), tileHeight = in.readShort(), columns = in.readShort(), rows = in.readShort();
		// One byte per cell. readFully throws EOFException if the stream ends before a layer is
		// full.
		byte[][] cells = new byte[Viewport.LAYERS][columns * rows];
		for (int i = 0; i < cells.length; i++)
			in.readFully(cells[i]);
		viewport = new Viewport(tileWidth, tileHeight, columns, rows, cells);
		// Arguments are evaluated left to right, which keeps these reads in the stream's order.
		// Reordering the parameters means reordering the stream.
		Viewport.setScrolling(in.readBoolean(), in.readByte(), in.readShort(), in.readInt());
		Viewport.setOrigin(in.readShort(), in.readShort());
		limits = in.readInt();
		speedPercent = in.readShort();
		speedPercentY = in.readShort();
		// Counts read with readByte are signed, so a count above 127 comes out negative and the
		// allocation throws NegativeArraySizeException. A count of zero gives an empty table.
		speeds = new short[in.readByte()];
		for (int i = 0; i < speeds.length; i++)
			speeds[i] = in.readShort();
		// Each shot keeps cameraX, cameraY, playerX, playerY and the direction byte widened to a
		// short.
		shots = new short[in.readByte()][5];
		for (int i = 0; i < shots.length; i++) {
			for (int j = 0; j < 4; j++)
				shots[i][j] = in.readShort();
			shots[i][4] = in.readByte();
		}
		stateTables = new short[in.readByte()][][];
		flagTables = new short[stateTables.length][];
		for (int t = 0; t < stateTables.length; t++) {
			stateTables[t] = new short[in.readByte()][];
			for (int g = 0; g < stateTables[t].length; g++) {
				stateTables[t][g] = new short[in.readByte()];
				for (int d = 0; d < stateTables[t][g].length; d++)
					stateTables[t][g][d] = in.readShort();
			}
			// One flag per group of the table, read after all of its groups.
			flagTables[t] = new short[stateTables[t].length];
			for (int g = 0; g < flagTables[t].length; g++)
				flagTables[t][g] = in.readShort();
		}
		String portraits = in.readUTF();
		// An empty path leaves the portrait animation null. The int is the skip key mask for the
		// input buffer.
		resources = new Resources(new InputBuffer(in.readInt()), portraits.length() == 0 ? null : context.getArchive().getAnimation(portraits));
		// Progress runs from start to 100. With factor 4, start is 75; with 10 actors the first
		// reports 75 + (int) (10 / 4f) = 77 and the last 75 + 25 = 100. With no actors nothing is
		// reported.
		int start = (int) (100 - 100 / factor);
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			Actor actor = context.getProvider().create(context, in.readByte());
			short[] attrs = new short[in.readByte()];
			for (int j = 0; j < attrs.length; j++)
				attrs[j] = in.readShort();
			int[] custom = new int[in.readByte()];
			for (int j = 0; j < custom.length; j++)
				custom[j] = in.readInt();
			// The actor gets its scene first, then init, children and sprite, in this order.
			actor.setRelations(this);
			actor.init(attrs, custom);
			actor.initChildren();
			actor.ensureSprite();
			actors.add(actor);
			// Only the first actor of kind 0 becomes the scene's own player; later ones stay
			// ordinary actors.
			if (actor.attrs[0] == 0 && ownPlayer == null)
				ownPlayer = actor;
			// Keyed by the id attrs[1]. An actor with an id already used replaces the earlier Role
			// here and its rules below, though both stay in the actor list. The portrait short
			// follows customData in the stream.
			characters.put(Integer.valueOf(actor.attrs[1]), new Role(actor, in.readShort()));
			Rule[] list = new Rule[in.readByte()];
			for (int r = 0; r < list.length; r++) {
				list[r] = new Rule();
				list[r].conditions = new ConditionBase[in.readByte()];
				for (int c = 0; c < list[r].conditions.length; c++) {
					list[r].conditions[c] = (ConditionBase) create("conditions." + CONDITIONS.split(" ")[in.readByte()] + "Condition");
					list[r].conditions[c].read(in);
				}
				list[r].commands = new ScriptCommand[in.readByte()];
				for (int c = 0; c < list[r].commands.length; c++) {
					list[r].commands[c] = (ScriptCommand) create("action.effect." + COMMANDS.split(" ")[in.readByte()] + "Command");
					list[r].commands[c].read(in);
				}
			}
			rules.put(Integer.valueOf(actor.attrs[1]), list);
			// Reported after each actor, so the last report is exactly 100.
			if (handler != null)
				handler.onProgress(start + (int) ((i + 1) * 100 / count / factor));
		}
		events = new Event[in.readShort()];
		for (int i = 0; i < events.length; i++) {
			events[i] = new Event();
			events[i].actorId = in.readShort();
			events[i].code = in.readByte();
			events[i].actions = new Action[in.readShort()];
			for (int a = 0; a < events[i].actions.length; a++) {
				// An index past the end of ACTIONS throws ArrayIndexOutOfBoundsException, not
				// IOException.
				events[i].actions[a] = (Action) create(ACTIONS[in.readByte()]);
				events[i].actions[a].load(in);
			}
		}
	}

	// the player and the active scene

	public static Actor getPlayer() {
		return player;
	}

	public static Scene getActive() {
		return active;
	}

	/** the shot a scene starts from when none is given. */
	public static int getDefaults() {
		return 0;
	}

	/** Takes the player carried from another scene in place of the scene's own; null keeps the scene's own. */
	public final void setPlayer(Actor actor) {
		if (actor == null)
			return;
		// -1 (no portrait) unless the scene's own player is replaced, in which case its portrait
		// passes to the carried one.
		short portrait = -1;
		if (ownPlayer != null && ownPlayer != actor) {
			// The scene's own player leaves the actor list but keeps its entry in characters
			// unless the carried player has the same id.
			actors.remove(ownPlayer);
			portrait = getCharacter(ownPlayer.attrs[1]).getPortraitIndex();
		}
		ownPlayer = actor;
		characters.put(Integer.valueOf(actor.attrs[1]), new Role(actor, portrait));
		// Keeps the carried player from being listed twice when it is already in this scene.
		if (!actors.contains(actor))
			actors.add(actor);
		actor.setRelations(this);
	}

	public final void setShot(int shot) {
		this.shot = shot;
	}

	/** Places the player at the shot (none by default), gives it the values of a loaded archive, makes the scene the active one and points the camera. */
	public final void prepare() {
		// The static player becomes this scene's player, which is the carried one if setPlayer
		// took it.
		player = ownPlayer;
		context.getArchiveManager().restorePlayer(player);
		// An index out of range, including the default -1, leaves the camera and the player
		// untouched.
		if (shot >= 0 && shot < shots.length) {
			short[] s = shots[shot];
			Viewport.moveTo(s[0], s[1]);
			if (player != null) {
				player.setPosition(s[2], s[3]);
				player.setDirectionMode((byte) s[4]);
			}
		}
		active = this;
		// refreshGrid first, so rebuildGrid rewrites the marks even if it ran before.
		refreshGrid();
		rebuildGrid();
		sortActors();
		// When the player is in the actor list this centres on it and replaces the shot's camera
		// point. That point only stays when there is no such player and no scrollTo target.
		updateCamera();
		dirty = true;
	}

	// actors

	public final ArrayList getActors() {
		return actors;
	}

	/** A copy of the actor list, safe to walk while actors are added or removed. */
	public final ArrayList getActorsSnapshot() {
		return new ArrayList(actors);
	}

	public final int getActorCount() {
		return actors.size();
	}

	/** the number of actors of a kind (attrs[0]). */
	public final int getActorCount(int kind) {
		int count = 0;
		for (int i = 0; i < actors.size(); i++) {
			if (((Actor) actors.get(i)).attrs[0] == kind)
				count++;
		}
		return count;
	}

	/** the actor with the id (attrs[1]), or null. */
	public final Actor getActor(int actorId) {
		Role role = getCharacter(actorId);
		return role == null ? null : role.getActor();
	}

	public final Actor getSceneActor(int index) {
		return (Actor) actors.get(index);
	}

	public final Role getCharacter(int actorId) {
		return (Role) characters.get(Integer.valueOf(actorId));
	}

	/** Takes an actor out of the world. */
	public final void remove(Actor actor) {
		actor.setRemoved(true);
		actors.remove(actor);
		refreshGrid();
	}

	/** Draw order follows the actors' y. */
	public final void sortActors() {
		// Collections.sort is stable, so actors with the same y keep their list order.
		Collections.sort(actors, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return ((Actor) a).attrs[8] - ((Actor) b).attrs[8];
			}
		});
	}

	/** True if the actor touches the player: their collision boxes overlap. */
	public final boolean checkRelation(Actor actor) {
		Actor p = player;
		// The player itself, and actors no longer in the list, never count.
		return p != null && actor != p && actors.contains(actor) && p.getCollisionBox().intersects(actor.getCollisionBox());
	}

	/** the first other actor whose collision box overlaps the actor's, or null. */
	public final Actor findTrigger(Actor actor) {
		Rect2 box = actor.getCollisionBox();
		// Only placed actors (flag 8) count. The earliest in list order wins when several overlap.
		for (int i = 0; i < actors.size(); i++) {
			Actor other = (Actor) actors.get(i);
			if (other != actor && other.checkFlag(8) && box.intersects(other.getCollisionBox()))
				return other;
		}
		return null;
	}

	public final Resources getResources() {
		return resources;
	}

	// map and rules of movement

	public final Viewport getViewport() {
		return viewport;
	}

	public final Animation getAnimation() {
		return animation;
	}

	/** the rectangle actors may not leave, or null. */
	public final Rect2 getBounds() {
		return clip;
	}

	public final void setClip(Rect2 clip) {
		this.clip = clip;
	}

	/** True if the scene's limit bit is set: 4 actors stop on box-colliding actors, 16/32/64/128 let non-player actors leave the view at the top, bottom, left or right. */
	public final boolean hasLimit(int bit) {
		return (limits & bit) != 0;
	}

	public final short getSpeedPercent() {
		return speedPercent;
	}

	public final short getSpeedPercentY() {
		return speedPercentY;
	}

	public final short[] getSpeeds() {
		return speeds;
	}

	final short[][] getStateTable(short table) {
		return stateTables[table];
	}

	final short[] getFlagTable(short table) {
		return flagTables[table];
	}

	/** Asks for the actors' tile marks to be written again. */
	public final void refreshGrid() {
		gridDirty = true;
	}

	/** Writes the tile marks of the placed, solid actors (flags 8 and 1) again, if asked to. */
	public final void rebuildGrid() {
		// Does nothing before read has made the viewport, or when no refresh was asked.
		if (!gridDirty || viewport == null)
			return;
		gridDirty = false;
		// Layer 4 holds only these marks. It is cleared whole before the actors are marked again
		// with 1 at attrs[7], attrs[8], so marks of moved or removed actors disappear.
		for (int r = 0; r < viewport.getRows(); r++)
			for (int c = 0; c < viewport.getColumns(); c++)
				viewport.setCell((byte) 4, c, r, (byte) 0);
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.get(i);
			if (actor.checkFlag(8) && actor.checkFlag(1))
				viewport.setTile(actor.attrs[7], actor.attrs[8], (byte) 1);
		}
	}

	// updates

	public final void beginUpdate() {
		rebuildGrid();
	}

	public final void endUpdate() {
		rebuildGrid();
		dirty = true;
	}

	public final void repaint() {
		dirty = true;
	}

	/** One tick of play: actors, their rules, the world, then the events. */
	public final void tick() {
		beginUpdate();
		// A copy, so rules and commands that add or remove actors don't shift the loop. Actors
		// removed earlier in the same tick are skipped through isRemoved.
		ArrayList list = getActorsSnapshot();
		for (int i = 0; i < list.size(); i++) {
			Actor actor = (Actor) list.get(i);
			if (actor.isRemoved() || !actor.checkFlag(8))
				continue;
			actor.redrawFrame();
			Rule[] own = (Rule[]) rules.get(Integer.valueOf(actor.attrs[1]));
			// Rules run before the world step, and resetMotion comes last, so the step sees what
			// the rules did this tick.
			for (int r = 0; own != null && r < own.length; r++)
				runRule(own[r], actor);
			actor.step();
			actor.updateTimers();
			actor.updateEffects();
			actor.applyScrolling();
			actor.resetMotion();
		}
		// Events run after all actors have moved. endUpdate then rebuilds the grid and asks for a
		// redraw every tick.
		runEvents();
		endUpdate();
	}

	/**
	 * Conditions are tested in order and the first false one stops the rule, so later conditions
	 * are neither bound nor evaluated. A rule with no conditions always runs its commands.
	 */
	private static void runRule(Rule rule, Actor actor) {
		for (int c = 0; c < rule.conditions.length; c++) {
			rule.conditions[c].bind(actor);
			if (!rule.conditions[c].evaluate(actor))
				return;
		}
		for (int c = 0; c < rule.commands.length; c++) {
			rule.commands[c].bind(actor);
			rule.commands[c].execute(actor);
		}
	}

	private void runEvents() {
		ConditionAddin hub = (ConditionAddin) GameEngine.getInstance().getComponent(5);
		// Scanning stops once an event starts, so events after it are neither tested nor re-armed
		// this tick. While one runs, no scan is made at all.
		for (int i = 0; running == null && i < events.length; i++) {
			Actor actor = getActor(events[i].actorId);
			// A missing actor counts as false and re-arms the event.
			boolean holds = actor != null && hub.test(events[i].code, actor);
			// Starts only on a false-to-true change: armed is cleared here and set again only when
			// the trigger is seen false.
			if (holds && events[i].armed) {
				events[i].armed = false;
				running = events[i];
				step = 0;
				waiting = false;
			} else if (!holds) {
				events[i].armed = true;
			}
		}
		// Actions run back to back in the same tick until one returns 1 or the list ends. Then the
		// add-in is told the event is done.
		while (running != null && !waiting) {
			if (step >= running.actions.length) {
				running = null;
				hub.complete();
				break;
			}
			// The number of actions left including this one; e.g. 5 actions at step 2 gives 3.
			GameEngine.getInstance().skipTarget = running.actions.length - step;
			if (running.actions[step].execute(getActor(running.actorId)) == 1)
				waiting = true;
			else
				step++;
		}
	}

	/** The waiting event goes on, steps actions later (1 is the next action). */
	public final void advance(int steps) {
		// No effect when no event runs. The actions resume only at the next runEvents, and a step
		// past the end ends the event there.
		if (running != null) {
			step += steps;
			waiting = false;
		}
	}

	/** 1 while an event runs, else 0. */
	final int getTurn() {
		return running != null ? 1 : 0;
	}

	// camera and drawing

	/** Centres the camera on the point at the next updateCamera. */
	public final void scrollTo(int x, int y) {
		// One-shot: the next updateCamera uses the target and clears it.
		targetX = x;
		targetY = y;
		hasTarget = true;
	}

	/** Centres the camera on the point given to scrollTo, or else on the player, inside the map. */
	public final void updateCamera() {
		int x, y;
		if (hasTarget) {
			x = targetX;
			y = targetY;
			hasTarget = false;
		} else if (player != null && actors.contains(player)) {
			x = player.attrs[7];
			y = player.attrs[8];
		} else {
			return;
		}
		// The left edge is clamped to 0 .. map width - view width. With view 320 and map 1000, x
		// 100 gives 0, x 500 gives 340, x 950 gives 680. A map narrower than the view pins the
		// camera to 0.
		int left = Math.max(0, Math.min(x - (Viewport.getWidth() >> 1), viewport.getPixelWidth() - Viewport.getWidth()));
		int top = Math.max(0, Math.min(y - (Viewport.getHeight() >> 1), viewport.getPixelHeight() - Viewport.getHeight()));
		Viewport.moveTo(left, top);
	}

	/** Draws the map's two tile layers (group 0 of the scene's animation) and the visible actors, when something changed. */
	public final void draw(Graphics graphics) {
		// Draws nothing unless repaint, endUpdate or prepare has set dirty since the last draw.
		if (!dirty)
			return;
		dirty = false;
		int left = Viewport.getLeft(), top = Viewport.getTop();
		// The clip rectangle is in map coordinates and is shifted by the camera offset.
		if (clip != null)
			graphics.setClipRect(clip.x - left, clip.y - top, clip.width, clip.height);
		Group tiles = animation.getGroups().length > 0 ? animation.getGroups()[0] : null;
		for (byte layer = 0; tiles != null && layer < 2; layer++) {
			graphics.setSpriteColor(viewport.getLayerColor(layer));
			// c1 and r1 are inclusive, so the partly visible column and row at the right and
			// bottom edges are drawn. Left 10, view 320, tile 16 gives columns 0 to 20.
			int c0 = left / viewport.getTileWidth(), r0 = top / viewport.getTileHeight();
			int c1 = (left + Viewport.getWidth()) / viewport.getTileWidth(), r1 = (top + Viewport.getHeight()) / viewport.getTileHeight();
			for (int r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1; c++) {
					// Masked to 0..255 so bytes above 127 index frames instead of going negative.
					// 0 is an empty cell, n draws frame n - 1, and values past the frame count are
					// skipped.
					int cell = viewport.getTile(layer, c, r) & 0xff;
					if (cell == 0 || cell > tiles.getFrames().length)
						continue;
					Frame frame = tiles.getFrames()[cell - 1];
					if (frame.getCells().length > 0) {
						Cell image = frame.getCells()[0];
						image.draw(graphics, c * viewport.getTileWidth() - left, r * viewport.getTileHeight() - top, false);
					}
				}
			}
		}
		graphics.setSpriteColor(-1);
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.get(i);
			// Only placed actors, in list order, which sortActors keeps by y.
			if (actor.checkFlag(8))
				actor.drawAt(graphics, left, top);
		}
		if (clip != null)
			graphics.restoreClip();
	}

	/** Lets go of the player carried from scene to scene, when the scenes end. */
	static void releasePlayer() {
		if (player != null)
			player.dispose();
		player = null;
	}

	/** Releases the actors other than the player. */
	final void dispose() {
		// The carried player is left alive for the next scene; only releasePlayer disposes it.
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.get(i);
			if (actor != player)
				actor.dispose();
		}
		actors.clear();
		rules.clear();
		characters.clear();
		// Cleared only if this is the active scene, so disposing an older scene leaves a newer
		// active one.
		if (active == this)
			active = null;
	}
}
