// The game's main script. The engine is "hs_main"; the platform calls main() once the engine
// has started.

function main() {
	hs_main.setJsGameLoadEventHandler("onLoaded", "onProgress", "onFailed");
	hs_main.setJsNotifyUpdateUIEventHandler("onUpdateUI");
	// The play state shows the game: a new game in the shipped scene 0.
	hs_main.showGameEngineForm();
	hs_main.newGameLoad(0);
}

function onProgress(percent) {
}

function onLoaded(loadType, scene) {
}

function onFailed() {
}

function onUpdateUI(actor, streamType, handlerId) {
}
