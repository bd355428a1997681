package com.fennorix.engine.addin.scene;

import com.fennorix.engine.actor.EntityFactory;
import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Archive;
import com.fennorix.engine.addin.path.PathManager;
import com.fennorix.engine.core.observer.ActorObserver;
import com.fennorix.engine.core.scene.ArchiveManager;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.loading.GameLoadHandler;
import com.fennorix.platform.b.Resources;

import java.io.DataInputStream;
import java.util.HashMap;

/**
 * The scene add-in: creates the scenes from scene/<id>.scn, keeps the current one, and gives the
 * actors what they share: the scene's animation set, its state and flag tables, its world, the
 * observers by actor kind and the paths.
 */
public final class GameContext extends Loader {
	private EntityFactory provider;
	private Archive archive;
	private Scene current;
	private int currentId = -1;
	/**
	 * Made with this context, so each context has its own; release drops it.
	 */
	private ArchiveManager archiveManager = new ArchiveManager(this);
	private HashMap<Short, ActorObserver> observers = new HashMap<Short, ActorObserver>();

	public final void setProvider(EntityFactory provider) {
		this.provider = provider;
	}

	final EntityFactory getProvider() {
		return provider;
	}

	final Archive getArchive() {
		return archive;
	}

	/**
	 * Replaces the current scene with scene id; the player is kept. A scene that cannot be read is
	 * reported to the handler, leaves the current scene as it was and gives null.
	 */
	public final Scene createScene(int id, GameLoadHandler handler, float factor) {
		// the scene being read is the current one: its actors take its animation and tables
		Scene previous = current;
		int previousId = currentId;
		Scene scene = new Scene(this);
		current = scene;
		currentId = id;
		try {
			DataInputStream in = new DataInputStream(Resources.open("scene/" + id + ".scn"));
			try {
				scene.read(in, handler, factor);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, not just I/O, brings back the previous scene and id.
			current = previous;
			currentId = previousId;
			// handler may be null; then the failure is only printed.
			if (handler != null)
				handler.onFailed();
			return null;
		}
		// The old scene is disposed only once the new one has read fully.
		if (previous != null)
			previous.dispose();
		return scene;
	}

	public final void disposeScene() {
		if (current != null) {
			current.dispose();
			// currentId still holds the disposed scene's id.
			current = null;
		}
	}

	public final Scene getCurrentScene() {
		return current;
	}

	public final int getCurrentSceneId() {
		return currentId;
	}

	public final int getDefaultShotId() {
		return Scene.getDefaults();
	}

	public final ArchiveManager getArchiveManager() {
		return archiveManager;
	}

	public final Animation getAnimation() {
		// This and the turn and table getters below need a current scene; between disposeScene and
		// the next createScene they throw.
		return current.getAnimation();
	}

	public final int getTurn() {
		return current.getTurn();
	}

	public final short[][] getStateTable(short table) {
		return current.getStateTable(table);
	}

	public final short[] getFlagTable(short table) {
		return current.getFlagTable(table);
	}

	/** the observers of the actors, by the actor's state table index. */
	public final HashMap<Short, ActorObserver> getObservers() {
		return observers;
	}

	public final PathManager getPaths() {
		// Component 8 of the engine must be the PathManager, or the cast fails.
		return (PathManager) GameEngine.getInstance().getComponent(8);
	}

	@Override
	public final void load() {
		notifyLoaded(this);
	}

	@Override
	public final void init(Object source) {
		// Any other source leaves the archive as it was.
		if (source instanceof Archive)
			archive = (Archive) source;
	}

	@Override
	public final void release() {
		disposeScene();
		// The player is kept across scenes by createScene, so it is freed only here.
		Scene.releasePlayer();
		observers.clear();
		// After release, getArchiveManager gives null.
		archiveManager = null;
	}
}
