/*
 * Checks that input reaching the overlay goes to the page browser at twice the screen position,
 * measured from under the 50-pixel header, and that the 1280x620 page texture is drawn at 0,50 in
 * 640x310.
 */
package dev.eyw.weboverlay.screen;

import static dev.eyw.weboverlay.StandInGame.OUTPUT;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.util.List;

import org.junit.jupiter.api.Test;

class PageInputTest {
  @Test
  void thePageGetsInputAtBrowserPixelsAndIsDrawnBelowTheHeader() throws Exception {
    StandInGame.start("input", true);
    StandInGame.openOverlay();
    String browser = "browser " + tabs().getActiveTab().getBrowser().getIdentifier() + ": ";
    assertTrue(render().stream().anyMatch(line -> line.startsWith("texture wboverlay:browser/")
        && line.endsWith("(InGameWeb browser texture 1280x620 gl 1) at 0,50 640x310")));
    OUTPUT.clear();
    // A click at 100,60 reaches the page at 200,20, that is 100×2 and (60−50)×2, and a move to
    // 10,100 reaches 20,100; while Ctrl is held the wheel reports modifiers 2, but the key events
    // themselves report 0.
    send("click 100 60", "move 10 100", "scroll 100 60 1", "press 341", "scroll 100 60 -1", "release 341",
        "press 65", "type a");
    assertEquals(List.of("mouse press 200,20 button 0", "focused", "mouse release 200,20 button 0",
        "mouse move 20,100", "mouse wheel 200,20 by 1.0 modifiers 0", "key press 341 modifiers 0",
        "mouse wheel 200,20 by -1.0 modifiers 2", "key release 341 modifiers 0", "key press 65 modifiers 0",
        "typed 'a'"), OUTPUT.stream().map(line -> line.replace(browser, "")).toList());
  }
}
