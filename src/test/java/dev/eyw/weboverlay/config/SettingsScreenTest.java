package dev.eyw.weboverlay.config;

import static dev.eyw.weboverlay.StandInGame.gameDir;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.screen;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.site;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsScreenTest {
  /**
   * Position of Cancel; Save is on the same row at 200,335.
   */
  private static final String CANCEL = "click 400 335";

  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("settings", true);
  }

  @BeforeEach
  void noScreen() {
    class_310.method_1551().method_1507(null);
  }

  private static String file() throws Exception {
    return Files.readString(gameDir.resolve("config/wboverlay.json"));
  }

  @Test
  void theGearOpensSettingsThatSaveEveryValue() throws Exception {
    StandInGame.openOverlay();
    class_437 overlay = screen();
    send("click 570 35");
    assertInstanceOf(OverlayConfigScreen.class, screen());
    assertTrue(render().containsAll(List.of("text \"Web Overlay Settings\" at 260,16", "text \"Homepage\" at 120,45")));
    // Ctrl+Backspace empties the homepage field before the new address is typed; the four clicks
    // at x 130 flip pausing, sessions, blocklist and allowlist, which the assertion below then
    // finds false, false, true, true; the comma list is split into trimmed entries.
    send("click 300 45", "press 259 2", "type " + site + "/new", "click 130 160", "click 130 184", "click 130 208",
        "click 130 232", "click 300 270", "type a.test, b.test", "click 300 295", "type c.test", "click 200 335");
    assertSame(overlay, screen());
    OverlayConfig config = OverlayConfig.getInstance();
    assertEquals(site + "/new", config.getHomepage());
    assertEquals(List.of(false, false, true, true), List.of(config.isPauseInSingleplayer(),
        config.isPersistSessions(), config.isBlocklistEnabled(), config.isAllowlistEnabled()));
    assertEquals(List.of("a.test", "b.test"), config.getBlocklist());
    assertTrue(file().contains("\"homepage\": \"" + site + "/new\""));
    // The file is indented JSON, two spaces per level, with each list entry on a line of its own.
    assertTrue(file().contains("\"allowlist\": [\n    \"c.test\"\n  ]"));
  }

  @Test
  void cancelAndEscapeFromModMenuDiscardEdits() throws Exception {
    String saved = file();
    // Cancel and Escape are tried in turn; each must close with no screen under it, and afterwards
    // neither the homepage nor the file may have changed.
    for (String leave : new String[] {CANCEL, "press 256"}) {
      send("modmenu", "click 300 45", "type /changed", leave);
      assertNull(screen());
    }
    assertFalse(OverlayConfig.getInstance().getHomepage().endsWith("/changed"));
    assertEquals(saved, file());
  }

  @Test
  void aCapturedShortcutWaitsForANonModifierKeyAndIsSavedAtOnce() throws Exception {
    // The click at 300,130 starts capturing; Ctrl (341) alone must leave it waiting, and K with
    // Ctrl (modifier 2) then completes it.
    send("modmenu", "click 300 130", "press 341 2");
    assertTrue(render().contains("button \"Press a key...\" at 280,122 220x20 focused"));
    send("press 75 2", CANCEL);
    // The captured shortcut is already in the file, although the screen was left with Cancel.
    assertTrue(file().contains("\"openKeyCode\": 75,\n  \"openModifiers\": 2"));
    send("modmenu");
    assertTrue(render().contains("button \"Ctrl + K\" at 280,122 220x20"));
    // Restores Tab with Shift for the other tests in this JVM.
    OverlayConfig.getInstance().setOpenKeyCode(258);
    OverlayConfig.getInstance().setOpenModifiers(1);
  }
}
