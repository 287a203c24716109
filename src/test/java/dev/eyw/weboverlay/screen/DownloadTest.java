package dev.eyw.weboverlay.screen;

import static dev.eyw.weboverlay.StandInGame.OUTPUT;
import static dev.eyw.weboverlay.StandInGame.gameDir;
import static dev.eyw.weboverlay.StandInGame.go;
import static dev.eyw.weboverlay.StandInGame.render;
import static dev.eyw.weboverlay.StandInGame.screen;
import static dev.eyw.weboverlay.StandInGame.send;
import static dev.eyw.weboverlay.StandInGame.site;
import static dev.eyw.weboverlay.StandInGame.tabs;
import static dev.eyw.weboverlay.StandInGame.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.StandInGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DownloadTest {
  /** Where an answer with an empty path saves the file: the temporary folder, under its own name. */
  private static final String EMPTY_ANSWER =
      "download saved to " + Path.of(System.getProperty("java.io.tmpdir"), "notes:1.txt");

  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("download", true);
    StandInGame.openOverlay();
  }

  /** Opens a download from the page and waits for its prompt. */
  private static void download() throws Exception {
    OUTPUT.clear();
    go(site + "/file");
    waitUntil(() -> screen() instanceof DownloadConfirmScreen);
  }

  @Test
  void thePromptSavesUnderTheDownloadFolder() throws Exception {
    download();
    // ../notes:1.txt becomes notes_1.txt: the directory part is dropped and the colon is replaced
    // by an underscore.
    Path target = gameDir.resolve("downloads/notes_1.txt");
    List<String> drawn = render();
    assertTrue(drawn.containsAll(List.of("text \"Download File\" at 281,127", "text \"Save \"../notes:1.txt\"?\" at 150,143",
        "text \"Save to:\" at 150,155", "text field \"" + target + "\" at 150,165 340x20")), drawn::toString);
    // The button at 200,205 saves to the suggested path and returns to the overlay.
    send("click 200 205");
    assertInstanceOf(OverlayScreen.class, screen());
    assertTrue(OUTPUT.contains("browser 1: download saved to " + target));
    assertEquals("<html><title>Page /file</title></html>", Files.readString(target));
  }

  @Test
  void cancelEscapeAndABlankPathAnswerWithAnEmptyPath() throws Exception {
    // Cancel at 380,205, Escape, and emptying the path field with Ctrl+Backspace then Enter; each
    // must give exactly one line for the temporary-folder save.
    for (String[] answer : new String[][] {{"click 380 205"}, {"press 256"}, {"click 300 175", "press 259 2", "press 257"}}) {
      download();
      send(answer);
      assertInstanceOf(OverlayScreen.class, screen());
      assertEquals(1, OUTPUT.stream().filter(line -> line.endsWith(EMPTY_ANSWER)).count());
    }
  }

  @Test
  void withTheOverlayClosedDownloadsGoOnWithoutAPrompt() throws Exception {
    // The close button shuts the overlay, so the page is loaded on the browser directly, as no
    // address bar is shown.
    send("click 610 35");
    OUTPUT.clear();
    tabs().getActiveTab().getBrowser().loadURL(site + "/file");
    waitUntil(() -> StandInGame.printed(EMPTY_ANSWER));
    assertNull(screen());
    // Reopens the overlay for any test that runs after this one.
    StandInGame.openOverlay();
  }
}
