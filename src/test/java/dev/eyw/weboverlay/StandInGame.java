package dev.eyw.weboverlay;

import static org.junit.jupiter.api.Assertions.fail;

import com.cinemamod.mcef.MCEF;
import com.sun.net.httpserver.HttpServer;

import dev.eyw.weboverlay.browser.BrowserLifecycle;
import dev.eyw.weboverlay.browser.TabManager;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

/**
 * The stand-in game for one test class (each runs in a JVM of its own): a game folder under
 * target/, pages served on 127.0.0.1, the input lines a player would give, and what the game prints.
 */
public final class StandInGame {
  /**
   * Page loads print from their own threads while the test reads, so the list must take concurrent
   * adds.
   */
  public static final List<String> OUTPUT = new CopyOnWriteArrayList<>();
  public static Path gameDir;
  public static String site;
  /** The paths the site was asked for, in order. */
  public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

  private StandInGame() {}

  /** Starts the game with settings that point every page at the local site. */
  public static void start(String name, boolean withMcef) throws Exception {
    gameDir = Path.of("target", "games", name).toAbsolutePath();
    // Each run starts from an empty game folder, with no settings or browser data left from
    // before.
    delete(gameDir);
    Files.createDirectories(gameDir.resolve("config"));
    // A download answered with an empty path is saved into this folder.
    Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir")));
    site = serve();
    // Written before loadMods so the mod reads these values when it loads.
    Files.writeString(gameDir.resolve("config/wboverlay.json"), "{\"homepage\": \"" + site + "/home\","
        + " \"searchUrl\": \"" + site + "/search?q=%s\", \"downloadPath\": \"" + gameDir.resolve("downloads") + "\"}");
    PrintStream out = System.out;
    // Only println(String) is recorded; other print calls reach the console without entering
    // OUTPUT.
    System.setOut(new PrintStream(out, true) {
      @Override
      public void println(String line) {
        OUTPUT.add(line);
        super.println(line);
      }
    });
    Main.loadMods(gameDir);
    if (withMcef) MCEF.initialize();
  }

  public static void send(String... lines) throws InterruptedException {
    for (String line : lines) Main.step(line);
  }

  /** Lets the game tick until the condition holds. */
  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // Gives up after 500 steps of "wait 10", so a condition that never holds fails instead of
    // hanging.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) send("wait 10");
    if (!condition.getAsBoolean()) fail("the game never got there");
  }

  public static boolean printed(String text) {
    return OUTPUT.stream().anyMatch(line -> line.contains(text));
  }

  /** Waits for the active tab's title; the served pages are titled "Page " plus their path. */
  public static void waitForTitle(String title) throws InterruptedException {
    waitUntil(() -> tabs().getActiveTab() != null && tabs().getActiveTab().getTitle().equals(title));
  }

  /** The lines printed while the open screen was drawn. */
  public static List<String> render() throws InterruptedException {
    // Clears everything printed before, so earlier lines are no longer visible to later checks.
    OUTPUT.clear();
    send("render");
    return new ArrayList<>(OUTPUT);
  }

  public static class_437 screen() {
    return class_310.method_1551().field_1755;
  }

  public static TabManager tabs() {
    return BrowserLifecycle.getTabManager();
  }

  /** Opens the overlay with Shift+Tab. */
  public static void openOverlay() throws InterruptedException {
    // Modifier 1 is Shift on the Tab press; Shift is released last.
    send("press 340", "press 258 1", "release 258 1", "release 340");
  }

  /** Types into the address bar (Ctrl+L, Ctrl+Backspace) and presses Enter. */
  public static void go(String address) throws InterruptedException {
    send("press 76 2", "press 259 2", "type " + address, "press 257");
  }

  public static void delete(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> walk = Files.walk(dir)) {
      // Reverse order deletes each file before the folder that holds it.
      for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
    }
  }

  /** Pages titled after their path; a path starting /file is an attachment. */
  private static String serve() throws IOException {
    // Port 0 takes any free port; the real one is read back for the site address.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      REQUESTS.add(path);
      byte[] body = ("<html><title>Page " + path + "</title></html>").getBytes(StandardCharsets.UTF_8);
      if (path.startsWith("/file")) {
        // The name climbs a folder and holds a colon; DownloadTest expects it saved as
        // downloads/notes_1.txt.
        exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"../notes:1.txt\"");
      }
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }
}
