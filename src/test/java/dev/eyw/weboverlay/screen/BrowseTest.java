/*
 * Navigates the active tab through the address bar and toolbar against the local site, whose pages
 * are titled after their path. The overlay is opened once for the class, and each step waits for a
 * title because pages load on threads of their own.
 */
package dev.eyw.weboverlay.screen;

import static dev.eyw.weboverlay.StandInGame.REQUESTS;
import static dev.eyw.weboverlay.StandInGame.go;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.site;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static dev.eyw.weboverlay.StandInGame.waitForTitle;
import static dev.eyw.weboverlay.StandInGame.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;
import dev.eyw.weboverlay.config.OverlayConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BrowseTest {
  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("browse", true);
    StandInGame.openOverlay();
    waitForTitle("Page /home");
  }

  @Test
  void addressBarAndToolbarNavigate() throws Exception {
    go(site + "/a");
    waitForTitle("Page /a");
    go("two words");
    waitForTitle("Page /search");
    // Two words are not an address, so they become a search, with the space encoded as +.
    assertEquals(site + "/search?q=two+words", tabs().getActiveTab().getUrl());
    // The buttons at x 10, 35, 85 and 60 on row 35 go back, go forward, go home and reload, as the
    // awaited titles show; reload changes no title and is seen only as one more request to the
    // site.
    send("click 10 35");
    waitForTitle("Page /a");
    assertTrue(render().contains("text field \"" + site + "/a\" at 128,26 429x20"));
    send("click 35 35");
    waitForTitle("Page /search");
    send("click 85 35");
    waitForTitle("Page /home");
    int asked = REQUESTS.size();
    send("click 60 35");
    waitUntil(() -> REQUESTS.size() > asked);
  }

  @Test
  void blankAndBlockedInputGoNowhere() throws Exception {
    OverlayConfig.getInstance().setBlocklistEnabled(true);
    // A blocklist entry can be part of a path, as /blocked is here; the blank input that follows
    // must load nothing either.
    OverlayConfig.getInstance().setBlocklist(List.of("/blocked"));
    String before = tabs().getActiveTab().getUrl();
    go(site + "/blocked");
    go("");
    // Waiting 100 gives any load that had started time to reach the site before the requests are
    // checked.
    send("wait 100");
    assertEquals(before, tabs().getActiveTab().getUrl());
    assertTrue(REQUESTS.stream().noneMatch(path -> path.equals("/blocked") || path.isEmpty()));
    // Turns the blocklist off again for the other test of this class, which shares the config.
    OverlayConfig.getInstance().setBlocklistEnabled(false);
  }
}
