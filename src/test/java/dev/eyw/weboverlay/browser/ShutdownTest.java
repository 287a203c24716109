package dev.eyw.weboverlay.browser;

import static dev.eyw.weboverlay.StandInGame.gameDir;
import static dev.eyw.weboverlay.StandInGame.printed;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;
import dev.eyw.weboverlay.config.OverlayConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ShutdownTest {
  @Test
  void stoppingClosesTabsAndClearsBrowserDataOnlyWhenSessionsAreNotKept() throws Exception {
    StandInGame.start("shutdown", true);
    StandInGame.openOverlay();
    Path data = gameDir.resolve("wboverlay-browser-data");
    // The cookie file is written by hand, so no page has to set one.
    Files.createDirectories(data.resolve("Default"));
    Files.writeString(data.resolve("Default/Cookies"), "session");
    Main.stop();
    assertTrue(printed("browser 1: closed"));
    assertTrue(tabs().isEmpty());
    assertTrue(Files.exists(data.resolve("Default/Cookies")));
    OverlayConfig.getInstance().setPersistSessions(false);
    Main.stop();
    assertFalse(Files.exists(data));
  }
}
