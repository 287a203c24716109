/*
 * Starts a game without initialising the browser library and checks that Shift+Tab still opens the
 * overlay, which then has no child widgets and draws only two lines of error text.
 */
package dev.eyw.weboverlay.screen;

import static dev.eyw.weboverlay.StandInGame.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.util.List;

import org.junit.jupiter.api.Test;

class BrowserUnavailableTest {
  @Test
  void withoutMcefTheOverlayShowsItsErrorAndNoWidgets() throws Exception {
    StandInGame.start("no-mcef", false);
    StandInGame.openOverlay();
    assertInstanceOf(OverlayScreen.class, screen());
    assertTrue(screen().children().isEmpty());
    assertEquals(List.of("text \"The web browser is not available.\" at 221,169",
        "text \"MCEF is not installed or did not start.\" at 203,182"), StandInGame.render());
  }
}
