/*
 * Checks how the settings file is read, repaired and used to block addresses, in a game folder
 * under target that holds only this file. load clears the private static instance by reflection
 * before calling getInstance, so each test reads the file as a new start of the game would.
 */
package dev.eyw.weboverlay.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OverlayConfigTest {
  private static final Path GAME = Path.of("target", "games", "config").toAbsolutePath();
  private static final Path FILE = GAME.resolve("config/wboverlay.json");

  @BeforeAll
  static void gameFolder() throws Exception {
    StandInGame.delete(GAME);
    // Points the loader at this folder before any load, so the settings are read from and written
    // to FILE.
    FabricLoader.getInstance().setGameDir(GAME);
  }

  /** Loads the settings as a new start of the game does. */
  private static OverlayConfig load() throws Exception {
    Field instance = OverlayConfig.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    return OverlayConfig.getInstance();
  }

  @Test
  void missingFileIsWrittenWithDefaults() throws Exception {
    Files.deleteIfExists(FILE);
    assertEquals(258, load().getOpenKeyCode());
    // A missing file is created, holding Tab (258) with Shift (modifier 1) as the open shortcut.
    assertTrue(Files.readString(FILE).contains("\"openModifiers\": 1"));
  }

  @Test
  void emptyOrMalformedFileGivesDefaultsAndStays() throws Exception {
    Files.createDirectories(FILE.getParent());
    // Both an empty and a cut-off file fall back to the default homepage, and the file is left
    // exactly as it was rather than rewritten.
    for (String text : new String[] {"", "{\"homepage\": "}) {
      Files.writeString(FILE, text);
      assertEquals("https://www.google.com", load().getHomepage());
      assertEquals(text, Files.readString(FILE));
    }
  }

  @Test
  void fileValuesTakeEffectAndBadOnesAreRepaired() throws Exception {
    Files.createDirectories(FILE.getParent());
    // Each bad value here gets its default: a blank homepage, a search URL without %s, key code
    // -1, a null download path and a null blocklist; openModifiers 18 is 16 plus 2, and only bit 2
    // (Ctrl) survives because 16 lies outside the four modifier bits.
    Files.writeString(FILE, "{\"homepage\": \" \", \"searchUrl\": \"https://s.test/?q=\", \"openKeyCode\": -1,"
        + " \"openModifiers\": 18, \"downloadPath\": null, \"blocklist\": null, \"allowlist\": [\"a.test\"],"
        + " \"pauseInSingleplayer\": false}");
    OverlayConfig config = load();
    assertEquals("https://www.google.com", config.getHomepage());
    assertEquals("https://www.google.com/search?q=%s", config.getSearchUrl());
    assertEquals(258, config.getOpenKeyCode());
    assertEquals(2, config.getOpenModifiers());
    assertEquals(System.getProperty("user.home") + "/Downloads", config.getDownloadPath());
    assertEquals(List.of(), config.getBlocklist());
    assertEquals(List.of("a.test"), config.getAllowlist());
    // The valid values, the allowlist and pauseInSingleplayer false, are kept as written.
    assertFalse(config.isPauseInSingleplayer());
  }

  @Test
  void allowListWinsOverBlockList() throws Exception {
    OverlayConfig config = load();
    config.setBlocklistEnabled(true);
    config.setBlocklist(List.of("good.test/bad"));
    config.setAllowlistEnabled(true);
    config.setAllowlist(List.of("good.test"));
    // With both lists on, an address the allowlist names passes even though the blocklist entry
    // matches it, and any address the allowlist does not name is blocked.
    assertFalse(config.isUrlBlocked("https://good.test/bad"));
    assertTrue(config.isUrlBlocked("https://other.test/"));
  }

  @Test
  void listsBlockOnlyWhenEnabledWithEntries() throws Exception {
    OverlayConfig config = load();
    config.setAllowlistEnabled(true);
    // An enabled but empty allowlist blocks nothing, and the blocklist counts only once it is
    // enabled.
    config.setAllowlist(List.of());
    config.setBlocklist(List.of("bad.test"));
    assertFalse(config.isUrlBlocked("https://bad.test/"));
    config.setBlocklistEnabled(true);
    assertTrue(config.isUrlBlocked("https://bad.test/"));
    assertFalse(config.isUrlBlocked("https://fine.test/"));
  }
}
