/*
 * Runs on the thread that Statistics.sendTag starts. It posts the game id, player UUID, channel,
 * platform, the already prefixed tag and its value to the statistics URL, and the reply goes to
 * the caller's callback.
 */
package com.fennorix.engine.core.stats;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpClient;

import java.util.HashMap;

final class TagTask implements Runnable {

  final Statistics owner;
  private final String tag;
  private final String value;
  private final HttpCallback callback;

  TagTask(Statistics owner, String tag, String value, HttpCallback callback) {
    this.owner = owner;
    this.tag = tag;
    this.value = value;

    this.callback = callback;
  }

  @Override
  public void run() {
    HashMap<String,String> map = new HashMap<String,String>();

    map.put("Game", owner.gameId);
    map.put("UUID", owner.player.getUuid());
    map.put("channel", owner.channel);
    map.put("platform", owner.platform);
    map.put("tag", tag);
    map.put("value", value);

    // Uses the base statistics URL, not the upload-ranking URL that ScoreTask posts to.
    HttpClient.send(owner.url, map, callback);
  }
  
}
