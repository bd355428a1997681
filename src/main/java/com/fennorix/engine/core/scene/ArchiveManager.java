package com.fennorix.engine.core.scene;

import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.Inventory;
import com.fennorix.engine.actor.Inventory2;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.DataRecord;
import com.fennorix.engine.gamedata.ValueRecord;
import com.fennorix.platform.io.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The archive manager: saves and loads the game into numbered slots of a record store.
 *
 * Store "ssv" keeps the super system variables (kind 0, which no new game or scene clears): int
 * count, then their values. Any other store keeps a game: int scene id, int count and the values
 * of the other system variables, then the bag (Inventory2.writeTo), then the player: byte n and n int
 * properties, byte n and n int custom values, and its equipped slots (Inventory.writeSlots). The
 * player's values are given to the player of the scene the game is loaded into (restorePlayer).
 */
public final class ArchiveManager {
	private final GameContext context;
	private int sceneId;
	private byte[] player;

	public ArchiveManager(GameContext context) {
		this.context = context;
	}

	private static boolean isSaved(ValueRecord record, boolean superOnly) {
		// Super variables (kind 0) are saved only to "ssv", and all others only to game stores.
		return superOnly == (record.getKind() == 0);
	}

	public final void save(int slot, String store) {
		try {
			boolean superOnly = "ssv".equals(store);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (!superOnly)
				out.writeInt(context.getCurrentSceneId());
			DataRecord[] variables = GameEngine.getInstance().getGameDataAddin().getSystemVariates();
			int count = 0;
			// The count is written before the values so that load knows how many to read.
			for (int i = 0; i < variables.length; i++)
				if (isSaved((ValueRecord) variables[i], superOnly))
					count++;
			out.writeInt(count);
			for (int i = 0; i < variables.length; i++)
				if (isSaved((ValueRecord) variables[i], superOnly))
					((ValueRecord) variables[i]).write(out);
			if (!superOnly) {
				Inventory2.getInstance().writeTo(out);
				Actor actor = Scene.getPlayer();
				// The order must match restorePlayer: props, then custom data, then slots.
				writeInts(out, actor.props);
				writeInts(out, actor.customData);
				if (actor instanceof Inventory)
					((Inventory) actor).writeSlots(out);
			}
			out.close();
			byte[] buffer = bytes.toByteArray();
			// The store is touched only once the whole record is built, so a failure while
			// building leaves the slot as it was.
			RecordStore.open(store);
			RecordStore.write(slot, buffer, buffer.length);
			RecordStore.close();
		} catch (Exception ex) {
			// Failures are printed and dropped; save returns nothing to tell the caller.
			ex.printStackTrace();
		}
	}

	/** Loads the slot; false if it is empty or cannot be read. */
	public final boolean load(int slot, String store) {
		try {
			boolean superOnly = "ssv".equals(store);
			// An unopenable store or an empty slot gives false before anything is read.
			if (RecordStore.open(store) == null || !RecordStore.exists(slot))
				return false;
			byte[] buffer = RecordStore.read(slot);
			RecordStore.close();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
			if (!superOnly)
				sceneId = in.readInt();
			DataRecord[] variables = GameEngine.getInstance().getGameDataAddin().getSystemVariates();
			int count = in.readInt();
			// Values are given back in the order of the variables of the same kind, so a save
			// depends on that order. Saved values beyond the variables are left unread.
			for (int i = 0; i < variables.length && count > 0; i++) {
				if (isSaved((ValueRecord) variables[i], superOnly)) {
					((ValueRecord) variables[i]).load(in);
					count--;
				}
			}
			if (!superOnly) {
				Inventory2.getInstance().readFrom(in);
				// The rest of the record is the player's part. It is kept raw until restorePlayer
				// gets the player of the new scene.
				player = new byte[in.available()];
				in.readFully(player);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		// A null array is written as count 0.
		out.writeByte(values == null ? 0 : values.length);
		for (int i = 0; values != null && i < values.length; i++)
			out.writeInt(values[i]);
	}

	private static int[] readInts(DataInputStream in, int[] values) throws IOException {
		int count = in.readByte();
		// Count 0 keeps the actor's current array, so a saved null or empty list does not clear
		// it.
		if (count == 0)
			return values;
		values = new int[count];
		for (int i = 0; i < count; i++)
			values[i] = in.readInt();
		return values;
	}

	/** Gives the player the values of the game last loaded, once. */
	public final void restorePlayer(Actor actor) {
		if (player == null || actor == null)
			return;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(player));
			// Cleared before reading, so the values are given only once, even if reading fails.
			player = null;
			actor.props = readInts(in, actor.props);
			actor.customData = readInts(in, actor.customData);
			if (actor instanceof Inventory)
				((Inventory) actor).readSlots(in);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/** the scene id of the game last loaded. */
	public final int getSceneId() {
		return sceneId;
	}
}
