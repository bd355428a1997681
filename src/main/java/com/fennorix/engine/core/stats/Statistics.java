/*
 * Loads statistics settings from configs/statistics.config.xml, works out a platform label and a
 * hex-encoded game id, and opens the PlayerStore that supplies the player UUID and name.
 * submitScore and sendTag each start a worker thread, ScoreTask or TagTask, which reads these
 * package-visible fields and posts them. showRanking builds a ranking page address and passes it
 * to the engine. The ranking, score, tag and player-name methods depend on the fields that load
 * sets.
 */
package com.fennorix.engine.core.stats;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.Platform;
import com.fennorix.platform.b.Resources;
import com.fennorix.platform.net.HttpCallback;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 数据统计
 */

public class Statistics extends Loader {

  private boolean enabled;
  String url;
  String gameId;
  String channel;
  String platform;
  private String viewRankingUrl;
  String uploadRankingUrl;
  PlayerStore player;

  /**
   * Encodes the string as UTF-16 big-endian bytes with no byte-order mark and writes each byte as
   * two uppercase hex digits, high nibble first; for example, "A" gives bytes 0x00 and 0x41 and so
   * "0041".
   */
  private static String toHex(String s) {
    char[] digits = "0123456789ABCDEF".toCharArray();

    StringBuffer sb = new StringBuffer("");
    byte[] bs = null;
    try {
      bs = s.getBytes("UnicodeBigUnmarked");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (int i = 0; i < bs.length; i++) {
      // Masking with 0xF0 before the shift discards the sign extension of negative bytes, so the
      // index stays between 0 and 15; the byte -1 (0xFF) gives 15 and 15, which is "FF".
      int bit = (bs[i] & 0x0f0) >> 4;
      sb.append(digits[bit]);
      bit = bs[i] & 0x0f;
      sb.append(digits[bit]);
    }
    return sb.toString();
  }

  @Override
  public final void load() {
    try {
      InputStream inputStream = Resources.open("configs/",
                                            "statistics.config.xml");
      Properties p = new Properties();
      p.load(inputStream);
      inputStream.close();

      Application app = GameEngine.getInstance().getApplication();

      // A missing ENABLE key throws here; the catch only prints, so enabled stays false and every
      // field set below stays null.
      enabled = p.getProperty("ENABLE").equalsIgnoreCase("true");

      url = p.getProperty("URL");
      channel = new String(p.getProperty("CHANNEL").getBytes("ISO-8859-1"), "utf8");

      Platform t = Application.getPlatform();

      if(t == Platform.Android) {
        platform = "android";
      } else if(t == Platform.PC) {
        platform = "pc";
      } else if(t == Platform.iOS) {
        platform = "ios";
      } else {
        platform = "unknown";
      }

      uploadRankingUrl = p.getProperty("UPLOAD_RANKING_URL");
      viewRankingUrl = p.getProperty("VIEW_RANKING_URL");
      // The game id is "game_" plus the lowercase hex of the decoded GAME text; for example, "AB"
      // gives game_00410042.
      gameId = "game_" + toHex(new String(p.getProperty("GAME").getBytes("ISO-8859-1"), "utf8")).toLowerCase();

      // Created last, so any earlier exception leaves player null.
      player = new PlayerStore(app);

      p.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void init(Object handler) {
  }

  public final void showRanking(String scoreName) {
    GameEngine engine = GameEngine.getInstance();
    Application app = engine.getApplication();
    engine.show(viewRankingUrl + "?AppName=" + app.getAppName() + "&Game=" + gameId +
                "&UUID=" + player.getUuid() + "&scoreName=" + scoreName);
  }

  public final void submitScore(String scoreName, int score, HttpCallback listener) {
    // Runs whatever enabled holds; only sendTag checks the flag.
    new Thread(new ScoreTask(this, scoreName, score, listener)).start();
  }

  public final void sendTag(String tag, String value, HttpCallback listener) {
    // Nothing is sent when disabled, and on the pc platform only the start tag is sent.
    if(!enabled || (platform.equals("pc") && !tag.equals("start"))) {
      return;
    }

    // The tags fee and start keep their plain names, and any other tag is hex-encoded in
    // uppercase; for example, "go" becomes tag_0067006F.
    if(!tag.equals("fee") && !tag.equals("start"))
      tag = "tag_" + toHex(tag);
    else
      tag = "tag_" + tag;

    new Thread(new TagTask(this, tag, value, listener)).start();
  }

  @Override
  public final void release() {
    player.dispose();
    player = null;

    url = null;
    channel = null;
    gameId = null;
    platform = null;
  }

  public final void setPlayerName(String playerName) {
    player.setPlayerName(playerName);
  }

  public final String getPlayerName() {
    return player.getPlayerName();
  }

}
