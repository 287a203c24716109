/*
 * Static holder for the single DownloadTracker and TabManager that the mod shares. createBrowser
 * makes each MCEF browser, and the first call also adds the download tracker to the MCEF client.
 * When the client stops, all tabs are closed, and unless OverlayConfig persists sessions, the
 * browser data directory under the game directory is deleted.
 */
package dev.eyw.weboverlay.browser;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;

import dev.eyw.weboverlay.config.OverlayConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Creates MCEF browsers and owns the shared tab manager and download tracker.
 */
public final class BrowserLifecycle {

  private static final DownloadTracker DOWNLOAD_TRACKER = new DownloadTracker();
  private static final TabManager TAB_MANAGER = new TabManager();
  private static boolean downloadHandlerRegistered = false;

  private BrowserLifecycle() {}

  public static boolean isReady() {
    return MCEF.isInitialized();
  }

  public static DownloadTracker getDownloadTracker() {
    return DOWNLOAD_TRACKER;
  }

  public static TabManager getTabManager() {
    return TAB_MANAGER;
  }

  public static MCEFBrowser createBrowser(String url) {
    ensureDownloadHandler();
    MCEFBrowser browser = MCEF.createBrowser(url, false);
    browser.useBrowserControls(true);
    return browser;
  }

  public static void registerShutdownHook() {
    ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
      TAB_MANAGER.closeAll();
      // Tabs are closed before their data directory is deleted.
      if (!OverlayConfig.getInstance().isPersistSessions()) clearBrowserData();
    });
  }

  /**
   * Registers the download handler once, before the first browser is created.
   */
  private static void ensureDownloadHandler() {
    if (!downloadHandlerRegistered) {
      MCEF.getClient().getHandle().addDownloadHandler(DOWNLOAD_TRACKER);
      downloadHandlerRegistered = true;
    }
  }

  /**
   * Deletes the on-disk browser data directory for the "Don't save session" path.
   */
  private static void clearBrowserData() {
    Path dataDir = FabricLoader.getInstance().getGameDir().resolve("wboverlay-browser-data");
    if (!Files.exists(dataDir)) return;
    try (Stream<Path> walk = Files.walk(dataDir)) {
      // A child's path sorts after its parent's, so reverse order deletes files before their
      // directories. Each failed delete is ignored and the walk goes on, which can leave a
      // non-empty directory behind.
      walk.sorted(Comparator.reverseOrder()).forEach(path -> {
        try { Files.deleteIfExists(path); } catch (IOException ignored) {}
      });
    } catch (IOException ignored) {}
  }
}
