package dev.eyw.weboverlay.screen;

import static dev.eyw.weboverlay.StandInGame.OUTPUT;
import static dev.eyw.weboverlay.StandInGame.openOverlay;
import static dev.eyw.weboverlay.StandInGame.printed;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.screen;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;
import dev.eyw.weboverlay.config.OverlayConfig;

import java.util.List;

import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CloseOverlayTest {
  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("close", true);
  }

  @Test
  void escapeLeavesTheAddressBarThenClosesAndReleasesTheTabs() throws Exception {
    openOverlay();
    // The texture id comes from the first drawn texture line: "texture wboverlay:browser/..."
    // splits to "wboverlay:browser/...", and dropping the prefix leaves the path for method_60655.
    String drawn = render().stream().filter(line -> line.startsWith("texture ")).findFirst().orElseThrow();
    class_2960 texture = class_2960.method_60655("wboverlay", drawn.split(" ")[1].substring("wboverlay:".length()));
    class_1060 textures = class_310.method_1551().method_1531();
    assertNotNull(textures.getTexture(texture));
    String browser = "browser " + tabs().getActiveTab().getBrowser().getIdentifier() + ": ";
    // The click at 100,100 lands on the page below the header and Ctrl+L focuses the address bar,
    // so this Escape only leaves the bar.
    send("click 100 100", "press 76 2", "press 256");
    assertInstanceOf(OverlayScreen.class, screen());
    OUTPUT.clear();
    send("press 256");
    assertNull(screen());
    assertTrue(OUTPUT.containsAll(List.of(browser + "unfocused", browser + "hidden")));
    assertNull(textures.getTexture(texture));
  }

  @Test
  void theCloseButtonClosesAndThePauseSettingIsShown() throws Exception {
    // With pausing off, opening the overlay prints the screen as one the game runs on behind.
    OverlayConfig.getInstance().setPauseInSingleplayer(false);
    openOverlay();
    assertTrue(printed("screen: OverlayScreen (the game runs on)"));
    send("click 610 35");
    assertNull(screen());
    // Puts pausing back on for any test that runs after this one.
    OverlayConfig.getInstance().setPauseInSingleplayer(true);
  }
}
