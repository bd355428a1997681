/*
 * Runs a 2D game: startEngine builds the add-in components from AddinFactory, wires the scene,
 * resource, condition and script add-ins, and creates a fixed array of Task states whose index is
 * the state number. Each frame, the game form's paint listener calls gamePaint, which updates the
 * current state and any state it switches to, then draws the last one. Scene loads started by
 * newGameLoad, continueGameLoad and switchGameLoad run on new threads. loadGame and enterScene
 * lock the engine, and runFrame holds the same lock while it drains queued tasks and updates the
 * UI, so scene changes fall between frames. setApplication must come before startEngine, which
 * reads the screen from the application.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.condition.ConditionAddin;
import com.fennorix.engine.core.script.condition.ConditionEvaluator;
import com.fennorix.engine.gamedata.DataRecord;
import com.fennorix.engine.gamedata.GameDataLoader;
import com.fennorix.engine.gamedata.ValueRecord;
import com.fennorix.engine.core.account.Account;
import com.fennorix.engine.addin.resource.ResourceAddin;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.addin.scene.Scene;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.Inventory2;
import com.fennorix.engine.addin.script.ScriptAddin;
import com.fennorix.engine.addin.script.bridge.JsChargeCallback;
import com.fennorix.engine.addin.script.bridge.JsGameLoadHandler;
import com.fennorix.engine.addin.script.bridge.JsInputCallback;
import com.fennorix.engine.addin.script.bridge.JsRankingCallback;
import com.fennorix.engine.addin.script.bridge.ui.DigitalTextUpdater;
import com.fennorix.engine.addin.script.bridge.ui.JsNotifyUpdateUIHandler;
import com.fennorix.engine.addin.script.bridge.ui.ProgressBarUpdater;
import com.fennorix.engine.addin.script.bridge.ui.TextUpdater;
import com.fennorix.engine.core.text.TextLoader;
import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.engine.addin.ui.ProgressBar;
import com.fennorix.engine.addin.ui.TextBox;
import com.fennorix.engine.addin.ui.Tips;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.engine.core.stats.Statistics;
import com.fennorix.engine.core.map.Viewport;
import com.fennorix.engine.config.AddinFactory;
import com.fennorix.engine.config.ConditionProvider;
import com.fennorix.engine.config.ResourceProvider;
import com.fennorix.engine.config.SceneProvider;
import com.fennorix.engine.input.KeyState;
import com.fennorix.engine.loading.GameLoadHandler;
import com.fennorix.platform.b.Graphics;
import com.fennorix.platform.io.RecordStore;
import com.fennorix.platform.lifecycle.Drawable;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.Screen;
import com.fennorix.platform.purchase.PurchaseCallback;
import com.fennorix.widget.Control;
import com.fennorix.ui.widget.KeyListener;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.PaintContext;
import com.fennorix.widget.PaintListener;
import com.fennorix.widget.PointerListener;
import com.fennorix.widget.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawable half of the engine; releaseResources drops the states, components and handlers, after
 * which no frame can run.
 */
public class GameEngine implements Drawable
{
	/**
	 * Mirrors the size of pendingTasks so runFrame can skip the queue cheaply; both are changed
	 * only under the engine lock.
	 */
	private int pendingCount;
	/**
	 * Target milliseconds per frame used by runFrame's sleep; setFps(60) in the constructor gives
	 * 1000 / 60 = 16.
	 */
	private int frameIntervalMs;	// 帧频间隔
	/**
	 * Starts at 0, so the first runFrame sees a huge elapsed time and does not sleep.
	 */
	private long lastFrameTime;
	private boolean sceneDirty;
	
	private Screen screen;
	/**
	 * Set by enterBaseTask to the state that was current before it switched to state 1.
	 */
	public int previousState;	// 前一个状态
	private Application application;

	/**
	 * Add-ins by fixed slot; startEngine casts slots 0, 2, 4, 5, 6, 7, 10, 11 and 12 to their
	 * types, and null slots are skipped on initialize and release.
	 */
	private Loader[] components;

	private UIAddin uiAddin;	// 用户界界面功能件

	private TextLoader textResources;	// 文本数据功能件

	GameContext sceneAddin;	// 游戏场景功能件

	private ScriptAddin jsBridge;	// 脚本接口功能件
	private GameDataLoader gameDataAddin;	// 游戏数据读取器
	private Statistics userAddin;
	private Account weakNetworkingAddin;

	/**
	 * Filled in startEngine in class-list order: 0 MainTask, 1 BaseTask, 9 TextPager, 10
	 * InteractiveDialogTask, 11 ShopDialog, which the setter methods below rely on.
	 */
	private Task[] states;
	int currentState;	// 当前状态
	/**
	 * lastState and nextState record the two ends of the latest switchState call.
	 */
	private int lastState;	// 最后状态
	private int nextState;  // 跳转到的状态
	/**
	 * While true gamePaint still draws the current state but skips its update; every load entry
	 * point clears it.
	 */
	private boolean paused;	// 是否暂停
	private int screenWidth;	// 屏幕的宽和高
	private int screenHeight;
	/**
	 * Virtual size is the coordinate space of the UI and scene viewports; pointer positions are
	 * scaled into it from the screen size.
	 */
	private int virtualWidth;	// 虚拟尺寸
	private int virtualHeight;
	/**
	 * The last MouseState passed to gameTouch; null until the first touch and again after
	 * releaseResources.
	 */
	private MouseState touchHandler;
	/**
	 * Queued by enterScene and run by the next runFrame, after the new scene is in place.
	 */
	private Runnable afterSwitchTask;
	/**
	 * Filled by parseIpLocation; stays null until a response containing the marker arrives.
	 */
	String ipLocation = null;
	GameLoadHandler gameLoadHandler;
	private PurchaseCallback chargeHandler;
	private JsNotifyUpdateUIHandler notifyUiHandler;
	/**
	 * switchGameLoad and switchSceneLoad both set this to 2 before loading.
	 */
	private byte gameLoadType;
	private Form gameForm;
	/** the wait form switchSceneLoad shows until the game form comes back. */
	Form waitForm;

	/**
	 * Set by the constructor, so it refers to the most recently constructed engine.
	 */
	private static GameEngine instance;

	/** the engine last created; the engine is created once. */
	public static GameEngine getInstance()
	{
		return instance;
	}

	public GameEngine()
	{
		instance = this;

		// The listeners are built here but attached to a form only by setGameForm or
		// showGameEngineForm.
		afterSwitchTask = new AfterSwitchRunner(this);

		gameTouchListener = new GameTouchListener(this);
		gamePaintListener = new GamePaintListener(this);
		gameKeyListener = new GameKeyListener(this);
		gameEventListener = new GameEventListener(this);

		// -1 in both angle fields means no angle is set, the same marker setAngleRadians passes
		// through.
		initialState = 0;
		angleDegrees = -1;
		angleRadians = -1;
		// Must exist before the first addPendingTask; initTask and updateTask are already built
		// because field initialisers run before this body.
		pendingTasks = new ArrayList();

		setFps(60);

		// Key tables must be ready before keyPressed, keyReleased or gamePaint touch them.
		KeyState.init();

		System.out.println(new StringBuilder().append("QuickDevelop2D Engine, ").append(getVersion()).toString());
	}

	/**
	 * 创建场景并重置系统变量，然后让所有状态使用新场景并切回状态0
	 * @param sceneId 场景ID
	 * @param newGame 为true时类型1的系统变量也清零
	 * @param handler 游戏读取事件处理器
	 * @param factor 传给场景功能件的参数
	 * @return 新建的场景; null if it cannot be read, which leaves the game as it was
	 */
	private Scene createScene(int sceneId, boolean newGame, GameLoadHandler handler, float factor)
	{
		// The scene add-in returns null when the scene cannot be read; nothing below has run yet
		// in that case.
		Scene scene = sceneAddin.createScene(sceneId, handler, factor);
		if (scene == null)
			return null;

		// Sizing the viewport to the virtual size keeps map drawing in the same coordinates as the
		// UI.
		scene.getViewport().setSize(virtualWidth, virtualHeight);

		// Reads the system variables from the slot-4 data loader, the same object startEngine
		// stores in gameDataAddin.
		DataRecord[] valList = ((GameDataLoader)components[4]).getSystemVariates();
		int len = valList.length;
		// Kind 2 system variables are always cleared on a new scene; kind 1 is cleared only when
		// newGame is true; any other kind keeps its value.
		for (int i = 0; i < len; ++i) {
			ValueRecord record = (ValueRecord)valList[i];
			switch (record.getKind()) {
			case 2:
				record.setValue(0);
				break;
			case 1:
				if (!newGame)
					continue;
				record.setValue(0);
			}

		}

		// Every state gets the new scene before the switch, so state 0's onEnter already sees it;
		// switchState(0) runs onExit and onEnter even when state 0 is already current.
		for (int idx = 0; idx < states.length; ++idx) {
			states[idx].setScene(scene);
		}
		switchState(0);
		return scene;
	}

	/** false if the scene cannot be read. */
	static boolean loadGame(GameEngine engine, int sceneId, int shotId, boolean newGame, GameLoadHandler handler, float factor)
	{
		// Loader threads change the scene while no frame runs (see runFrame).
		synchronized (engine) {
			// On null nothing has changed: variables are reset only after a scene exists.
			Scene scene = engine.createScene(sceneId, newGame, handler, factor);
			if (scene == null)
				return false;
			// The shot chosen by the caller, or the scene add-in's default when newGameLoad(int)
			// is used.
			scene.setShot(shotId);
			// a new game starts with the scene's own player and an empty bag; a continue carries the player
			scene.setPlayer(newGame ? null : Scene.getPlayer());
			if (newGame)
				Inventory2.getInstance().empty();
			scene.prepare();
			scene.getViewport();
			Viewport.reset();
		}
		return true;
	}

	/**
	 * Static entry for helper classes; the task runs on the render side at the next runFrame, not
	 * on the caller's thread.
	 */
	static void postTask(GameEngine engine, Runnable task)
	{
		engine.addPendingTask(task);
	}

	// 取两个 "ipAddress" 标记之间的文本
	static void parseIpLocation(GameEngine engine, String response)
	{
		// Example: for "aipAddressCityipAddress" the marker is at 1, 1 + 9 = 10 skips it, and the
		// text up to the next marker at 14 gives "City"; with no marker ipLocation is left as it
		// was.
		int index = response.indexOf("ipAddress");
		if (index != -1) {
			index += 9;
			engine.ipLocation = response.substring(index, response.indexOf("ipAddress", index));
		}
	}

	/**
	 * Synchronised on the engine, the lock runFrame takes, so a loader thread never adds to the
	 * list while a frame drains it.
	 */
	private synchronized void addPendingTask(Runnable task) {
		pendingTasks.add(task);
		pendingCount++;
	}

	static void resetAngleDegrees(GameEngine engine)
	{
		engine.angleDegrees = -1;
	}

	static void resetAngleRadians(GameEngine engine)
	{
		engine.angleRadians = -1.0;
	}

	// 记下当前状态并切换到状态1
	static void enterBaseTask(GameEngine engine)
	{
		// The guard keeps previousState from becoming 1 when the base task is entered again while
		// already current.
		if (engine.currentState != 1) {
			engine.previousState = engine.currentState;
			engine.switchState(1);
		}
	}

	public final Application getApplication()
	{
		return application;
	}

	public final void setAngleRadians(double angle)
	{
		angleRadians = angle;
		// Radians are scaled to degrees and truncated: 1.0 gives 57 and 3.14159 gives 179; -1.0 is
		// kept as the unset marker -1 instead.
		angleDegrees = (angle == -1.0D) ? -1 : (short)(int)(57.29577951308232 * angle);
	}

	public final void switchState(int state)
	{
		// Does nothing before startEngine builds the states. The old state's onExit runs before
		// the new state's onEnter, and currentState changes only after both, so onEnter still sees
		// the old state number.
		if (states != null) {
			lastState = currentState;
			states[lastState].onExit();
			nextState = state;
			states[nextState].onEnter();
			currentState = nextState;
		}
	}

	/**
	 * Changes the scale used by the dispatchUi methods from the next event on.
	 */
	public final void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}

	public final void onPointerDown(int x, int y, float pressure)
	{
		// gamePause sends a pointer down and up through here with pressure -1.
		application.onPointerDown(x, y, pressure);
	}

	public final void dispatchUiPress(int x, int y, int eventType)
	{
		// The zero checks avoid dividing by zero and drop events before startEngine. Example:
		// screen 1280x720, virtual 640x360, touch at (400, 300) reaches the UI as (200, 150) with
		// event code 0; release uses 1 and drag 2.
		if ((screenWidth == 0) || (screenHeight == 0) || (uiAddin == null))
			return;
		int ux = virtualWidth * x / screenWidth;
		int uy = virtualHeight * y / screenHeight;
		uiAddin.dispatchPointer(0, ux, uy, eventType);
	}

	public final void startEngine(int screenWidth, int screenHeight, int virtualWidth, int virtualHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;

		// Needs setApplication to have been called.
		screen = application.getScreen();

		AddinFactory factory = new AddinFactory();
		// Order matters: the add-ins are created, configured as a set, each non-null one
		// initialised, and then the factory finishes, before any slot is cast and wired.
		components = factory.createAddins();

		factory.configure(components);

		for (int i = 0; i < components.length; ++i) {
			if (components[i] != null) {
				components[i].initialize();
			}
		}
		factory.finish();

		textResources = ((TextLoader)components[0]);

		sceneAddin = ((GameContext)components[6]);
		// The scene provider must be set before any scene is created by a load.
		sceneAddin.setProvider(new SceneProvider());	// 初始化游戏场景功能件

		((ResourceAddin)components[7]).setProvider(new ResourceProvider());

		// Three handlers are registered on the slot-5 condition add-in, the last one bound to this
		// engine.
		ConditionAddin conditionHub = (ConditionAddin)components[5];
		conditionHub.register(new ConditionEvaluator());
		conditionHub.register(new ConditionProvider());
		conditionHub.register(new ResetListener(this));

		uiAddin = ((UIAddin)components[2]);

		gameDataAddin = ((GameDataLoader)components[4]);

		jsBridge = ((ScriptAddin)components[10]);
		// If registering "hs_main" fails the stack trace is printed and the engine starts without
		// that script binding.
		try {
			jsBridge.register("hs_main", this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		userAddin = ((Statistics)components[11]);
		weakNetworkingAddin = ((Account)components[12]);

		try
		{
			// This order fixes the state numbers; each class is built with newInstance, so each
			// needs an accessible no-argument constructor.
			Class[] classes = { MainTask.class, BaseTask.class, 
				MoveTask.class, HomingTask.class, ControllerTask.class, FadeTask.class, 
				BatchTask.class, DelayTask.class, DialogTask.class, TextPager.class, InteractiveDialogTask.class, 
				ShopDialog.class };

			states = new Task[classes.length];

			for (int i = 0; i < states.length; ++i)
				states[i] = ((Task)classes[i].newInstance());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Slot 0 of store "ssv" holds the values saveSuperSystemVariates writes back.
		sceneAddin.getArchiveManager().load(0, "ssv");	// 读取超级系统变量

		// Reports a "start" tag with value "1"; the callback receives the engine.
		userAddin.sendTag("start", String.valueOf(1), new StartReportCallback(this));
	}

    /**
     * 进入指定场景
     * @param sceneId 场景ID
     * @param gridX 角色在网格上的x坐标
     * @param gridY 角色在网格上的y坐标
     * @param dir 角色的朝向
     */
	public final synchronized void enterScene(int sceneId, short gridX, short gridY, byte dir) {
		// Synchronised with runFrame, so the scene swap never overlaps a frame's task run or UI
		// update.
		paused = false;
		// The player is read before createScene, so it is the actor carried over from the scene
		// being left.
		Actor actor = Scene.getPlayer();
		Scene scene = createScene(sceneId, false, gameLoadHandler, 1.0F);
		if (scene == null)
			return;
		scene.setPlayer(Scene.getPlayer());
		// Grid position is turned into pixels by tile size: gridX 3 with 32-pixel tiles puts the
		// actor at x 96.
		actor.setPosition((short)(gridX * scene.getViewport().getTileWidth()), (short)(gridY * scene.getViewport().getTileHeight()));
		actor.setDirectionMode(dir);
		actor.redrawFrame();
		scene.prepare();
		scene.getViewport();
		Viewport.reset();
                
		// The reentrant lock lets this synchronised call run inside the synchronised enterScene.
		addPendingTask(afterSwitchTask);
	}

	public final void notifyUpdateUI(Actor actor, byte streamType, int handlerId)
	{
		// No-op until setJsNotifyUpdateUIEventHandler has installed a handler.
		if (notifyUiHandler != null)
			notifyUiHandler.notifyUpdate(actor, streamType, handlerId);
	}

	public final void runFrame(Graphics graphics)
	{
		synchronized (this) {
			if (pendingCount > 0) {
				// Tasks queued while scene loading or switching ran since the previous frame execute
				// here, so scene changes land between frames. The queue is emptied first, so a task
				// that queues another leaves it for the next frame.
				Runnable[] tasks = (Runnable[]) pendingTasks.toArray(new Runnable[0]);
				pendingTasks.clear();
				pendingCount = 0;
				for (Runnable task : tasks) {
					task.run();
				}
			}
			// The UI update runs inside the lock too, so a loader thread cannot swap the scene
			// mid-draw.
			uiAddin.updateFrame(graphics);
		}
		// 按帧频补足本帧剩余的时间
		long elapsed = System.currentTimeMillis() - lastFrameTime;
		// Example with a 16 ms interval: a frame that took 5 ms sleeps 11 ms; one that took 20 ms
		// does not sleep.
		long remaining = frameIntervalMs - elapsed;
		if (remaining > 0L) {
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// Taken after the sleep, so the next elapsed time also counts the work done between
		// runFrame calls.
		lastFrameTime = System.currentTimeMillis();
	}

	public final void setApplication(Application app)
	{
		application = app;
	}

	public void addUpdateProgressBarHandler(ProgressBar component, Actor actor, byte streamType, int handlerId, int percent, int argb)
	{
		// These registrations use notifyUiHandler directly, so setJsNotifyUpdateUIEventHandler
		// must have run first.
		notifyUiHandler.addHandler(actor, streamType, handlerId, new ProgressBarUpdater(component, percent, argb));
	}

	public void addUpdateProgressBarHandler(ProgressBar component, Actor actor, byte streamType, int handlerId, Actor actor1, byte streamType1, int handlerId1)
	{
		notifyUiHandler.addHandler(actor, streamType, handlerId, new ProgressBarUpdater(component, actor1, streamType1, handlerId1));
	}

	public void addUpdateProgressBarHandler(ProgressBar component, Actor actor, byte streamType, int handlerId, Actor actor1, byte streamType1, int handlerId1, Actor actor2, byte streamType3, int handlerId2)
	{
		notifyUiHandler.addHandler(actor, streamType, handlerId, new ProgressBarUpdater(component, actor1, streamType1, handlerId1, actor2, streamType3, handlerId2));
	}

	public void addUpdateUIDigitalTextHandler(Control target, Actor digitalSetter, byte streamType, int handlerId, short digitalCell) {
		notifyUiHandler.addHandler(digitalSetter, streamType, handlerId, new DigitalTextUpdater(target, digitalCell));
	}

	public void addUpdateUITextHandler(Control target, Actor digitalSetter, byte streamType, int handlerId)
	{
		notifyUiHandler.addHandler(digitalSetter, streamType, handlerId, new TextUpdater(target));
	}

	public final Task getState(int idx)
	{
		return states[idx];
	}

	@Override
	public final void releaseResources()
	{
		gameForm = null;
		pendingTasks.clear();
		pendingTasks = null;
		screen = null;
		touchHandler = null;
		for (int i = 0; i < states.length; ++i)
		{
			states[i].reset();
			states[i] = null;
		}
		states = null;
		for (int i = 0; i < components.length; ++i)
		{
			if (components[i] != null)
			{
				components[i].release();
				components[i] = null;
			}
		}
		components = null;

		chargeHandler = null;

		gameLoadHandler.release();
		gameLoadHandler = null;

		notifyUiHandler.release();
		notifyUiHandler = null;
	}

	public final void dispatchUiRelease(int x, int y, int eventType)
	{
		if ((screenWidth == 0) || (screenHeight == 0) || (uiAddin == null))
			return;
		int ux = virtualWidth * x / screenWidth;
		int uy = virtualHeight * y / screenHeight;
		uiAddin.dispatchPointer(1, ux, uy, eventType);
	}

	public final void onPointerUp(int x, int y, float pressure)
	{
		application.onPointerUp(x, y, pressure);
	}

	public final void dispatchUiDrag(int x, int y, int eventType)
	{
		if ((screenWidth == 0) || (screenHeight == 0) || (uiAddin == null))
			return;
		int ux = virtualWidth * x / screenWidth;
		int uy = virtualHeight * y / screenHeight;
		uiAddin.dispatchPointer(2, ux, uy, eventType);
	}

	/**
	 * Index is the add-in slot, as laid out by AddinFactory.
	 */
	public final Loader getComponent(int index)
	{
		return components[index];
	}

	public final boolean isAtInitialState()
	{
		return currentState == 0;
	}

	public void continueGameLoad(int archiveIndex)
	{
		paused = false;

		// Returns at once; the archive is loaded on its own thread.
		new Thread(new RecognizeRunner(this, archiveIndex)).start();
	}

	public final MouseState getTouchHandler()
	{
		return touchHandler;
	}

	public boolean deleteGameArchive(int archiveIndex)
	{
		try
		{
			// Store "rec" is the one saveGameArchive writes to; any exception is printed and
			// reported as false.
			RecordStore.open("rec");
			RecordStore.delete(archiveIndex);
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public void doCharge(String description, String eventDef, String needCharge, int yesTask, Object noTask)
	{
		application.doCharge(description, eventDef, needCharge, chargeHandler, yesTask, noTask, false);
	}

	public void doCharge(String description, String eventDef, String needCharge, int yesTask, Object noTask, boolean notify)
	{
		application.doCharge(description, eventDef, needCharge, chargeHandler, yesTask, noTask, notify);
	}

	public final short getAngleDegrees()
	{
		return angleDegrees;
	}

	public void exitGameMessageBox()
	{
		application.showExitDialog();
	}

	public final double getAngleRadians()
	{
		return angleRadians;
	}

	public final ScriptAddin getJsBridge()
	{
		return jsBridge;
	}

	public boolean gameArchiveExist(int archiveIndex)
	{
		RecordStore.open("rec");
		return RecordStore.exists(archiveIndex);
	}

	public void gameDispose()
	{
		// Clears the UI update registrations along with the scene.
		sceneAddin.disposeScene();
		notifyUiHandler.clear();
	}

	public void gamePaint(Object sender, PaintContext args)
	{
		Graphics graph = args.getGraphics();

		// Key state advances once per painted frame, before any state reads it.
		KeyState.update();
		frameCount++;

		int preState = currentState;

		Task state = states[currentState];

		screen.prepare();
		// Whether to flush is decided before the updates, so it reflects the screen as this frame
		// began.
		boolean flush = screen.needsFlush();
		if (!paused) {
			state.update();
		}

		// If an update switches state, the new state also updates in this frame, repeating until
		// the state stops changing; only the final state draws. While paused the first update is
		// skipped, so no switch can start the loop.
		while (preState != currentState) {
			preState = currentState;
			state = states[currentState];
			state.update();
		}
		state.draw(graph);
		if (flush) {
			graph.beginBatch();
			screen.flush();
			graph.endBatch();
		}
	}

	public void gamePause()
	{
		paused = true;
		// Sends a full press and release pair at (0, 0) with pressure -1 through the application.
		onPointerDown(0, 0, -1.0F);
		onPointerUp(0, 0, -1.0F);
	}

	public void gameResume()
	{
		paused = false;
	}

	public void gameTouch(Object sender, MouseState args)
	{
		touchHandler = args;
	}

	public Actor getActor(int handlerId)
	{
		Scene scene = this.sceneAddin.getCurrentScene();
		// Both actor lookups give null without a current scene, and getActorCount gives -1.
		return scene != null ? scene.getActor(handlerId) : null;
	}

	public int getActorCount(int sceneId)
	{
		Scene scene = sceneAddin.getCurrentScene();
		return scene != null ? scene.getActorCount(sceneId) : -1;
	}

	public int getCurSceneId()
	{
		return sceneAddin.getCurrentSceneId();
	}

	public GameDataLoader getGameDataAddin()
	{
		return gameDataAddin;
	}

	public byte getGameLoadType()
	{
		return gameLoadType;
	}

	public String getIpLocation()
	{
		return ipLocation;
	}

	public String getPlayerName()
	{
		return userAddin.getPlayerName();
	}

	public Actor getSceneActor(int idx)
	{
		Scene scene = sceneAddin.getCurrentScene();
		return scene != null ? scene.getSceneActor(idx) : null;
	}

	public GameContext getSceneAddin()
	{
		return sceneAddin;
	}

	public String getText(int lineNo)
	{
		return textResources.getLine(lineNo);
	}

	public UIAddin getUIAddin()
	{
		return uiAddin;
	}

	public String getVersion()
	{
		return "v1.0.0.0120 build-2014.07.03";
	}

	public int getVirtualHeight()
	{
		return virtualHeight;
	}

	public int getVirtualWidth()
	{
		return virtualWidth;
	}

	public Account getWeakNetworkingAddin()
	{
		return weakNetworkingAddin;
	}

	public final Form getGameForm()
	{
		return gameForm;
	}

	public void keyPressed(int keyNo)
	{
		KeyState.keyDown(keyNo);
	}

	public void keyReleased(int keyNo)
	{
		KeyState.keyUp(keyNo);
	}

	public void newGameLoad(int sceneID)
	{
		// Uses the scene add-in's default shot.
		newGameLoad(sceneID, sceneAddin.getDefaultShotId());
	}

	public void newGameLoad(int sceneID, int shotID)
	{
		paused = false;

		new Thread(new NewGameRunner(this, shotID, sceneID)).start();
	}

	public boolean push()
	{
		return application.push();
	}

	public void saveGameArchive(int archiveIndex)
	{
		// Archives go to store "rec" by slot number, the same store deleteGameArchive and
		// gameArchiveExist open.
		sceneAddin.getArchiveManager().save(archiveIndex, "rec");
	}

	public void saveSuperSystemVariates()
	{
		sceneAddin.getArchiveManager().save(0, "ssv");
	}

	public void setFps(int fps)
	{
		// Values of zero or below are ignored. Integer division rounds down: 60 gives 16 ms (about
		// 62 frames a second) and 30 gives 33 ms.
		if (fps > 0)
			frameIntervalMs = (1000 / fps);
	}

	public void setGameForm(Form gameForm)
	{
		this.gameForm = gameForm;
		// Unlike showGameEngineForm, this also attaches the touch and key listeners, so only a
		// form set here feeds gameTouch and the key methods.
		this.gameForm.removeBasePaintEvent();
		this.gameForm.addTouchListener(gameTouchListener);
		this.gameForm.addPaintListener(gamePaintListener);
		this.gameForm.addKeyListener(gameKeyListener);
		this.gameForm.addPointerHitListener(gameEventListener);
		this.gameForm.addPointerDownListener(gameEventListener);
		this.gameForm.addDragListener(gameEventListener);
	}

	public void setGameLoadType(byte type)
	{
		gameLoadType = type;
	}

	public void setInteractiveDialogForm(Form dialog, Label prompt, Panel choices)
	{
		((InteractiveDialogTask)states[10]).setForms(dialog, prompt, choices);
	}

	public void setJsChargeCallback(String caller)
	{
		// doCharge passes this handler to the application; until this is called it passes null.
		chargeHandler = new JsChargeCallback(jsBridge, caller);
	}

	public void setJsGameLoadEventHandler(String gameLoadedEventHandler, String hash1, String hash2)
	{
		// enterScene hands this handler to createScene, which passes it to the scene add-in.
		gameLoadHandler = new JsGameLoadHandler(jsBridge, gameLoadedEventHandler, hash1, hash2);
	}

	public void setJsNotifyUpdateUIEventHandler(String callback)
	{
		notifyUiHandler = new JsNotifyUpdateUIHandler(jsBridge, callback);
	}

	public void setNoInteractiveDialogForm(int pageCount, Form dialog, TextBox textCtrl, Label form)
	{
		((TextPager)states[9]).open(dialog, textCtrl, form);
	}

	public void setPlayerName(String name)
	{
		userAddin.setPlayerName(name);
	}

	public void setShoppingForm(Panel goodsPanel, Panel equipmentPanel, int width, int height)
	{
		((ShopDialog)states[11]).populate(goodsPanel, equipmentPanel, width, height);
	}

	public void share()
	{
		application.share();
	}

	public void show(String message)
	{
		application.show(message);
	}

	public void showAds(String promotionTarget)
	{
		application.showAds();
	}

	public void showGameEngineForm()
	{
		// The new form is sized to the virtual size and gets only paint and pointer listeners
		// before it is shown.
		gameForm = new Form(virtualWidth, virtualHeight);
		gameForm.removeBasePaintEvent();
		gameForm.addPaintListener(gamePaintListener);
		PointerListener inputListener = gameEventListener;
		gameForm.addPointerHitListener(inputListener);
		gameForm.addPointerDownListener(inputListener);
		gameForm.addDragListener(inputListener);
		gameForm.showDialog();
	}

	public void showInputDialog(String title, String baseText, String caller)
	{
		JsInputCallback inputHandler = new JsInputCallback(jsBridge, caller);
		application.showInputDialog(title, baseText, inputHandler);
	}

	public void showMessageBox(String baseText, String title, String caller)
	{
		JsInputCallback dialogHandler = new JsInputCallback(jsBridge, caller);

		application.showMessageBox(title, baseText, dialogHandler);
	}

	public void showTips(String content, int textColor, long x, long y, long velX, long velY, int duration)
	{
		// The long arguments are narrowed to int, so values beyond the int range wrap.
		Tips.getInstance().show(content, textColor, (int)x, (int)y, (int)velX, (int)velY, duration);
	}

	public boolean soundEnableOnEntry()
	{
		return application.isSoundEnabledOnEntry();
	}

	public void statisticalData(String sceneName, String journalName)
	{
		userAddin.sendTag(sceneName, journalName, null);
	}

	public void switchGameLoad(int sceneID, short gridX, short gridY, byte dir) {
		paused = false;
		setGameLoadType((byte)2);

    
		// Returns at once; ShotRunner does the scene switch on its own thread.
		new Thread(new ShotRunner(this, sceneID, gridX, gridY, dir)).start();
	}

	public void switchSceneLoad(int shotID, short gridX, short gridY, byte dir, int waitFormID) {
		setGameLoadType((byte)2);

		// The wait form is read from "<waitFormID>.u", so 5 loads "5.u"; the listener starts the
		// shot load once the dialog is shown, and the game form is hidden meanwhile.
		waitForm = UIAddin.getInstance().createDialog(new StringBuilder().append(String.valueOf(waitFormID)).append(".u").toString());
		waitForm.setShownListener(new ShotThreadListener(this, shotID, gridX, gridY, dir));
		waitForm.showDialog();
		gameForm.hide();
	}

	public void uploadRankingData(String rankName, int score, String callback)
	{
		JsRankingCallback listener = new JsRankingCallback(jsBridge, callback);
		// The ranking result is passed back to the named script callback.
		userAddin.submitScore(rankName, score, listener);
	}

	public void viewRankingData(String rankName)
	{
		userAddin.showRanking(rankName);
	}

	/** the number of frames painted. */
	public int frameCount;

	/** the number of steps that takes the waiting scene event to its end. */
	public int skipTarget;

	/**
	 * The waiting scene event goes on steps actions later (1 is the next one), and play comes back
	 * to the start state.
	 */
	public final void advance(int steps)
	{
		// The state switch happens even without a current scene.
		Scene scene = sceneAddin.getCurrentScene();
		if (scene != null)
			scene.advance(steps);
		switchState(initialState);
	}

	/** Sets how opaque map layer layer is drawn, 0 to 255; index is not used for a whole layer. */
	public final void setLayerValue(int layer, int index, float value)
	{
		// Needs a current scene; the value is truncated, so 127.9 sets alpha 127.
		sceneAddin.getCurrentScene().getViewport().setLayerAlpha(layer, (int)value);
	}

	/** Sets cell number cell (row * columns + column) of map layer layer. */
	public final void setTileValue(int layer, int cell, float value)
	{
		com.fennorix.engine.core.map.Viewport map = sceneAddin.getCurrentScene().getViewport();
		// Example with 20 columns: cell 45 is column 45 % 20 = 5 and row 45 / 20 = 2; the value is
		// narrowed to a byte.
		map.setCell((byte)layer, cell % map.getColumns(), cell / map.getColumns(), (byte)value);
	}

	/**
	 * Plays an effect. On an actor: kind 0 plays animation group value, 1 shows the number value
	 * over it, 2 tints it with colour value. Without one: 3 plays sound value once, 4 plays music
	 * value looping.
	 */
	public final void playEffect(Actor actor, byte kind, short value)
	{
		switch (kind) {
		case 0:
			actor.setGroup(value);
			break;
		case 1:
			// The number is shown with the value, offset and size of data slot 0.
			actor.addNumber(value, gameDataAddin.getSlot(0).getValue(), gameDataAddin.getSlotOffset(0), gameDataAddin.getSlotSize(0));
			break;
		case 2:
			actor.setPendingEffect(value, (byte)0, true);
			break;
		case 3:
			gameDataAddin.loadSound(value, 0).start();
			break;
		case 4:
			com.fennorix.platform.b.Player music = gameDataAddin.loadSound(value, 1);
			// A loop count of -1 keeps the music repeating.
			music.setLoopCount(-1);
			music.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Built during field initialisation, before the constructor body runs.
	 */
	Runnable initTask = new ShowRunner(this);

	private List pendingTasks;	// 在一帧操作后继续执行的一些任务
	
	Runnable updateTask = new UpdateRunner(this);
	private TouchListener gameTouchListener;
	private PaintListener gamePaintListener;

	private KeyListener gameKeyListener;	
	private PointerListener gameEventListener;
	/**
	 * The state advance returns to; the constructor sets it to 0.
	 */
	public int initialState;	// 开始状态

	/**
	 * -1 marks no angle; otherwise the degrees derived from angleRadians by setAngleRadians.
	 */
	short angleDegrees;	// 角度

	double angleRadians;	// 弧度
}
