package dev.eyw.weboverlay.browser;

import static dev.eyw.weboverlay.StandInGame.OUTPUT;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.screen;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static dev.eyw.weboverlay.StandInGame.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TabsTest {
  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("tabs", true);
  }

  /** Three tabs on the homepage, the last one active, in an open overlay. */
  @BeforeEach
  void threeTabs() throws Exception {
    StandInGame.openOverlay();
    // Opening the overlay gives one homepage tab; the click at 110,35 and Ctrl+T (84 with bit 2)
    // each add one more, the last becoming active.
    send("click 110 35", "press 84 2");
    waitUntil(() -> tabs().getTabs().stream().allMatch(tab -> !tab.isLoading() && tab.getTitle().equals("Page /home")));
  }

  private static int id(int tab) {
    return tabs().getTabs().get(tab).getBrowser().getIdentifier();
  }

  @Test
  void tabsOpenSwitchCloseAndFollowTheirPages() throws Exception {
    assertEquals(3, tabs().getTabs().size());
    List<String> drawn = render();
    // Tab labels start at x 5 and step by 180.
    for (int x : new int[] {5, 185, 365}) assertTrue(drawn.contains("text \"Page /home\" at " + x + ",7"));
    send("click 200 10");
    BrowserTab second = tabs().getActiveTab();
    assertSame(tabs().getTabs().get(1), second);
    // The click at 171,10, near the right end of the first tab, must leave the second tab active;
    // the two Ctrl+W presses after it leave no tabs and no screen.
    send("click 171 10");
    assertSame(second, tabs().getActiveTab());
    send("press 87 2", "press 87 2");
    assertNull(screen());
    assertTrue(tabs().isEmpty());
  }

  @Test
  void onlyTheActiveTabOfTheOpenOverlayGetsTheViewport() throws Exception {
    OUTPUT.clear();
    send("click 20 10");
    // Activating tab 0 sizes its browser to 1280x620, twice the 640x310 area under the 50-pixel
    // header, and shrinks the now hidden tab 2 to 16x16.
    assertTrue(OUTPUT.containsAll(List.of("browser " + id(0) + ": size 1280x620", "browser " + id(0) + ": shown",
        "browser " + id(2) + ": size 16x16", "browser " + id(2) + ": hidden")));
    // In a 320x55 window the width becomes 640, while the 5 rows under the header would give 10;
    // the height comes out as 16, the same size hidden browsers get.
    send("resize 320 55");
    assertTrue(OUTPUT.contains("browser " + id(0) + ": size 640x16"));
    send("resize 640 360", "click 610 35");
    assertTrue(OUTPUT.containsAll(List.of("browser " + id(0) + ": size 16x16", "browser " + id(0) + ": hidden")));
    tabs().closeAll();
  }

  @Test
  void closingTheActiveTabActivatesItsNeighbour() throws Exception {
    // Closing the active last of three tabs moves to index 1, its left neighbour; closing index 0
    // afterwards activates the tab that was to its right.
    tabs().closeActiveTab();
    assertEquals(1, tabs().getActiveIndex());
    tabs().setActiveIndex(0);
    BrowserTab next = tabs().getTabs().get(1);
    tabs().closeActiveTab();
    assertSame(next, tabs().getActiveTab());
    send("press 87 2");
    assertNull(screen());
  }
}
