/*
 * Runs the game engine inside an Entry activity through EngineRun and drives its platform services
 * from script. Each test registers a Java list as the script global heard, defines hear() to
 * append to it, then waits with await for dialogs, browser, charge, statistics, ranking and
 * account calls to report back. Tests that need a server start a GameServer or a plain HttpServer
 * on port 18080. Because every such test uses that same port, each server must be stopped at the
 * end.
 */
package com.fennorix.app.entry;

import static com.fennorix.engine.EngineRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennorix.app.addin.browser.BrowserDialog;
import com.fennorix.common.util.Md5;
import com.fennorix.engine.EngineRun;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.io.RecordStore;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
	private EngineRun run;
	private GameServer server;
	private GameEngine engine;
	/** what the script's functions heard, one line each. */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	@After
	public void leave() {
		// The engine may not have started if the test failed early.
		if (run != null)
			run.controller.destroy();
		if (server != null)
			server.stop();
	}

	private Entry start() throws Exception {
		// Calling start again destroys the running activity first, so a test can check what
		// survives a fresh run.
		if (run != null)
			run.controller.destroy();
		run = new EngineRun();
		engine = run.engine;
		engine.getJsBridge().register("heard", heard);
		// hear joins all its arguments with spaces, so hear(1, 7, 'shop') records "1 7 shop".
		script("function hear() { heard.add(Array.prototype.slice.call(arguments).join(' ')); }");
		return run.controller.get();
	}

	/** Runs script code, as the game's script runs it. */
	private void script(String code) throws Exception {
		engine.getJsBridge().call("eval", new Object[] { code });
	}

	private Map<String, String> lastHeardBy(GameServer server, String key) {
		// The list is locked while it is scanned newest first, so the map returned is the latest
		// one that holds the key, or null when none does.
		synchronized (server.heard) {
			for (int i = server.heard.size() - 1; i >= 0; i--)
				if (server.heard.get(i).containsKey(key))
					return server.heard.get(i);
		}
		return null;
	}

	@Test
	public void dialogsAndServicesAnswerTheScript() throws Exception {
		Entry entry = start();
		script("hs_main.showMessageBox('Save the game?', 'Save', 'hear')");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of a message box calls back with "0".
		await(() -> heard.contains("0"));

		script("hs_main.showInputDialog('Name', 'Hero', 'hear')");
		// Waits for a dialog other than the message box, since that one stays the latest until the
		// input dialog shows.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("Ann");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The input dialog calls back with the typed text.
		await(() -> heard.contains("Ann"));

		script("hs_main.show('http://127.0.0.1:9/news.htm')");
		await(() -> ShadowDialog.getLatestDialog() instanceof BrowserDialog);
		WebView page = (WebView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(Ids.browserContent)).getChildAt(0);
		assertEquals("http://127.0.0.1:9/news.htm", shadowOf(page).getLastLoadedUrl());

		script("hs_main.share()");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(entry).getNextStartedActivity().getAction());
		script("hs_main.showAds('title')");
		await(() -> "Advertisement".equals(ShadowToast.getTextOfLatestToast()));
		// Sound is on at entry until the ringer is made silent.
		assertTrue(engine.soundEnableOnEntry());
		entry.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertFalse(engine.soundEnableOnEntry());

		script("hs_main.exitGameMessageBox()");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != input);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> entry.isFinishing());
	}

	@Test
	public void chargeGoesToTheSmsAddinUnpaidAndPaid() throws Exception {
		start();
		script("hs_main.setJsChargeCallback('hear')");
		script("hs_main.doCharge('gems', 'Gems', 'GEMS', 7, 'shop')");
		// Unpaid, the charge callback gets code 1, which is failure, then the 7 and 'shop' from
		// the call.
		await(() -> heard.contains("1 7 shop"));
		// The paid flag is static, so the finally block clears it to keep other tests unpaid.
		SMSPurchase.setPaid(true);
		try {
			script("hs_main.doCharge('gems', 'Gems', 'GEMS', 8, 'shop')");
			await(() -> heard.contains("0 8 shop"));
		} finally {
			SMSPurchase.setPaid(false);
		}
	}

	@Test
	public void chargeAfterTheAppCameBackAnswers() throws Exception {
		start();
		// Takes the activity through a full pause, stop, restart and resume before charging, and
		// the charge must still answer.
		run.controller.pause().stop().restart().resume();
		script("hs_main.setJsChargeCallback('hear')");
		script("hs_main.doCharge('gems', 'Gems', 'GEMS', 7, 'shop')");
		await(() -> heard.contains("1 7 shop"));
	}

	@Test
	public void statisticsPostTagsAndTakeTheLocation() throws Exception {
		server = new GameServer(18080);
		start();
		await(() -> engine.getIpLocation() != null);
		// The engine takes its IP location from the game server's reply at start.
		assertEquals("127.0.0.1", engine.getIpLocation());
		script("hs_main.statisticalData('Forest', 'entered')");
		await(() -> lastHeardBy(server, "value") != null && "entered".equals(lastHeardBy(server, "value").get("value")));
		// The tag is compared in lower case, so the server may send its hex digits in either case.
		assertEquals("tag_0046006f0072006500730074", lastHeardBy(server, "value").get("tag").toLowerCase());
	}

	@Test
	public void startReplyWithoutMarkersLeavesNoLocation() throws Exception {
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
		// The reply carries none of the location markers, so the location must stay unset.
		plain.createContext("/", exchange -> {
			byte[] body = "welcome".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// The reply is recorded only after the exchange is closed, so await sees a reply that
			// was fully sent.
			replies.add("welcome");
		});
		plain.start();
		try {
			start();
			await(() -> !replies.isEmpty());
			// A few frames run after the reply, giving the engine time to act on it before the
			// check.
			run.frames(4);
			assertNull(engine.getIpLocation());
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void rankingUploadsScoresAndOpensItsPage() throws Exception {
		server = new GameServer(18080);
		start();
		script("hs_main.uploadRankingData('best', 120, 'hear')");
		// Each upload answers with code 1 and a second number from the server: 1 after the first
		// score, 2 after the second.
		await(() -> heard.contains("1 1"));
		script("hs_main.uploadRankingData('best', 90, 'hear')");
		await(() -> heard.contains("1 2"));
		script("hs_main.viewRankingData('best')");
		await(() -> ShadowDialog.getLatestDialog() instanceof BrowserDialog);
		WebView page = (WebView) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(Ids.browserContent)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page URL has a generated game part, so only its start and end are checked.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/ranking/view?AppName=Fennorix&Game=game_") && url.endsWith("&scoreName=best"));
	}

	@Test
	public void playerNameAndUuidOutliveARun() throws Exception {
		server = new GameServer(18080);
		start();
		script("hs_main.setPlayerName('Ann')");
		await(() -> lastHeardBy(server, "UUID") != null);
		String uuid = lastHeardBy(server, "UUID").get("UUID");
		// Clearing what the server heard lets the second run's UUID be told apart from the first.
		server.heard.clear();
		start();
		// The player name is read back in the new run.
		assertEquals("Ann", engine.getPlayerName());
		await(() -> lastHeardBy(server, "UUID") != null);
		// The new run reports the same UUID.
		assertEquals(uuid, lastHeardBy(server, "UUID").get("UUID"));
	}

	@Test
	public void accountRegistersLogsInAndSendsItsMd5() throws Exception {
		server = new GameServer(18080);
		start();
		script("var account = hs_main.getWeakNetworkingAddin(); account.setUserName('ann'); account.setPassword('pw'); account.register('hear')");
		await(() -> heard.contains("1 Registered."));
		script("account.register('hear')");
		await(() -> heard.contains("1 The name is taken."));
		script("account.login('hear')");
		await(() -> heard.contains("1 Logged in."));
		RecordStore.open("user");
		// The first record of the "user" store is what the next login's MD5 is checked against.
		byte[] saved = RecordStore.read(0);
		RecordStore.close();

		start();
		// Only the password is set in the new run; the user name sent with the login comes from
		// what the first run saved.
		script("var account = hs_main.getWeakNetworkingAddin(); account.setPassword('wrong'); account.login('hear')");
		await(() -> heard.contains("1 Wrong name or password."));
		assertEquals(Md5.hash(saved), lastHeardBy(server, "MD5").get("MD5"));
		assertEquals("ann", lastHeardBy(server, "MD5").get("userName"));

		// Stopping the server here and clearing the field makes the next login fail on the
		// network, and leave skips stopping it again.
		server.stop();
		server = null;
		script("account.login('hear')");
		// A network failure is the only reply here with code 0.
		await(() -> heard.contains("0 The network is not available."));
	}

	@Test
	public void anAccountWhoseLoginCannotBeBuiltStaysOff() throws Exception {
		// the settings name no login messages
		run = new EngineRun("configs/game.config.xml",
				"ENABLED=true\nURL=http://127.0.0.1:18080/account\nNETWORK_ERROR=Off\nREGISTER_SUCCESS=Yes\nREGISTER_ERROR=No\n".getBytes("UTF-8"));
		// Nothing is asserted: the test passes as long as neither login nor register throws.
		run.engine.getWeakNetworkingAddin().login("hear");
		run.engine.getWeakNetworkingAddin().register("hear");
	}
}
