// Stand-in for MCEF's browser, which is Chromium drawing off screen into a texture. This one draws
// nothing. It keeps a back and forward history and loads each page on a thread of its own, as CEF
// does: the display handlers hear the address and the load handlers loading true; an http or https
// page is fetched, and an attachment goes to the download handler while any other page tells its
// <title> (else the URL) to the display handlers; then loading false. Its first page starts when it
// is first sized, once the mod has attached its handlers. Each input it receives, and each change
// of its size, visibility and focus, is printed as a line.
package com.cinemamod.mcef;

import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefDevToolsClient;
import org.cef.browser.CefFrame;
import org.cef.callback.CefPdfPrintCallback;
import org.cef.callback.CefRunFileDialogCallback;
import org.cef.callback.CefStringVisitor;
import org.cef.handler.CefDialogHandler;
import org.cef.handler.CefDownloadHandler;
import org.cef.handler.CefRenderHandler;
import org.cef.handler.CefWindowHandler;
import org.cef.misc.CefPdfPrintSettings;
import org.cef.network.CefRequest;

public final class MCEFBrowser implements CefBrowser {
  private static final AtomicInteger NEXT_ID = new AtomicInteger();
  private static final HttpClient HTTP = HttpClient.newBuilder()
      .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(5)).build();
  private static final Pattern TITLE =
      Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

  private final MCEFClient client;
  private final int id = NEXT_ID.incrementAndGet();
  private final MCEFRenderer renderer = new MCEFRenderer(id);
  private final List<String> history = new ArrayList<>();
  private int historyIndex;
  private boolean started;
  private boolean visible;
  private boolean focused;
  private volatile boolean loading;

  MCEFBrowser(MCEFClient client, String url) {
    this.client = client;
    history.add(url);
  }

  public MCEFRenderer getRenderer() {
    return renderer;
  }

  /** Whether the browser answers its own shortcuts; there are none here. */
  public void useBrowserControls(boolean use) {}

  public synchronized void resize(int width, int height) {
    print("size " + width + "x" + height);
    if (!started) load(history.get(historyIndex));
  }

  public void close() {
    print("closed");
  }

  public void sendMousePress(int x, int y, int button) {
    print("mouse press " + x + "," + y + " button " + button);
  }

  public void sendMouseRelease(int x, int y, int button) {
    print("mouse release " + x + "," + y + " button " + button);
  }

  public void sendMouseMove(int x, int y) {
    print("mouse move " + x + "," + y);
  }

  public void sendMouseWheel(int x, int y, double amount, int modifiers) {
    print("mouse wheel " + x + "," + y + " by " + amount + " modifiers " + modifiers);
  }

  public void sendKeyPress(int keyCode, long scanCode, int modifiers) {
    print("key press " + keyCode + " modifiers " + modifiers);
  }

  public void sendKeyRelease(int keyCode, long scanCode, int modifiers) {
    print("key release " + keyCode + " modifiers " + modifiers);
  }

  public void sendKeyTyped(char c, int modifiers) {
    print("typed '" + c + "'");
  }

  @Override
  public synchronized void loadURL(String url) {
    history.subList(historyIndex + 1, history.size()).clear();
    history.add(url);
    historyIndex++;
    load(url);
  }

  @Override
  public synchronized boolean canGoBack() {
    return historyIndex > 0;
  }

  @Override
  public synchronized boolean canGoForward() {
    return historyIndex < history.size() - 1;
  }

  @Override
  public synchronized void goBack() {
    if (canGoBack()) load(history.get(--historyIndex));
  }

  @Override
  public synchronized void goForward() {
    if (canGoForward()) load(history.get(++historyIndex));
  }

  @Override
  public synchronized void reload() {
    load(history.get(historyIndex));
  }

  @Override
  public synchronized String getURL() {
    return history.get(historyIndex);
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  @Override
  public void close(boolean force) {
    close();
  }

  @Override
  public void setFocus(boolean focus) {
    if (focus == focused) return;
    focused = focus;
    print(focus ? "focused" : "unfocused");
  }

  @Override
  public void setWindowVisibility(boolean visible) {
    if (visible == this.visible) return;
    this.visible = visible;
    print(visible ? "shown" : "hidden");
  }

  private void load(String url) {
    started = true;
    Thread thread = new Thread(() -> fetch(url), "MCEF page load");
    thread.setDaemon(true);
    thread.start();
  }

  private void fetch(String url) {
    loading = true;
    client.displayHandlers.forEach(handler -> handler.onAddressChange(this, null, url));
    client.loadHandlers.forEach(handler -> handler.onLoadingStateChange(this, true, canGoBack(), canGoForward()));
    String title = url;
    if (url.startsWith("http://") || url.startsWith("https://")) {
      try {
        HttpResponse<byte[]> response = HTTP.send(HttpRequest.newBuilder(URI.create(url)).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        String disposition = response.headers().firstValue("Content-Disposition").orElse("");
        if (disposition.startsWith("attachment")) {
          download(url, disposition, response.body());
          title = null;
        } else {
          Matcher matcher = TITLE.matcher(new String(response.body(), StandardCharsets.UTF_8));
          if (matcher.find()) title = matcher.group(1).strip();
        }
      } catch (IOException | InterruptedException | IllegalArgumentException e) {
        print("could not load " + url + ": " + e);
      }
    }
    if (title != null) {
      String pageTitle = title;
      client.displayHandlers.forEach(handler -> handler.onTitleChange(this, pageTitle));
    }
    loading = false;
    client.loadHandlers.forEach(handler -> handler.onLoadingStateChange(this, false, canGoBack(), canGoForward()));
  }

  /** CEF has no download item to give here, and the download handler is not asked for one. */
  private void download(String url, String disposition, byte[] body) {
    CefDownloadHandler handler = client.downloadHandler;
    if (handler == null) return;
    Matcher matcher = FILE_NAME.matcher(disposition);
    String name = matcher.find() ? matcher.group(1) : url.substring(url.lastIndexOf('/') + 1);
    handler.onBeforeDownload(this, null, name, (path, showDialog) -> save(path.isEmpty()
        ? Path.of(System.getProperty("java.io.tmpdir")).resolve(Path.of(name).getFileName())
        : Path.of(path), body));
  }

  private void save(Path path, byte[] body) {
    try {
      Files.write(path, body);
      print("download saved to " + path);
    } catch (IOException e) {
      print("download failed: " + e);
    }
  }

  private void print(String event) {
    System.out.println("browser " + id + ": " + event);
  }

  // The rest of CefBrowser, which the mod does not use.
  @Override public void createImmediately() {}
  @Override public Component getUIComponent() { return null; }
  @Override public CefClient getClient() { return null; }
  @Override public CefRenderHandler getRenderHandler() { return null; }
  @Override public CefWindowHandler getWindowHandler() { return null; }
  @Override public void reloadIgnoreCache() { reload(); }
  /**
   * Does nothing in this stub, so a page thread already started runs to its end; CEF's stopLoad
   * cancels the load in progress.
   */
  @Override public void stopLoad() {}
  @Override public int getIdentifier() { return id; }
  /**
   * Frames are absent in this stub (null, none, 0), whereas a CEF browser with a loaded page has a
   * main frame.
   */
  @Override public CefFrame getMainFrame() { return null; }
  @Override public CefFrame getFocusedFrame() { return null; }
  @Override public CefFrame getFrameByIdentifier(String identifier) { return null; }
  @Override public CefFrame getFrameByName(String name) { return null; }
  @Override public Vector<String> getFrameIdentifiers() { return new Vector<>(); }
  @Override public Vector<String> getFrameNames() { return new Vector<>(); }
  @Override public int getFrameCount() { return 0; }
  @Override public boolean isPopup() { return false; }
  @Override public boolean hasDocument() { return started; }
  @Override public void viewSource() {}
  @Override public void getSource(CefStringVisitor visitor) {}
  @Override public void getText(CefStringVisitor visitor) {}
  @Override public void loadRequest(CefRequest request) {}
  /**
   * Scripts are dropped in this stub; CEF runs them in the given frame's page.
   */
  @Override public void executeJavaScript(String code, String url, int line) {}
  @Override public void setCloseAllowed() {}
  @Override public boolean doClose() { return true; }
  @Override public void onBeforeClose() {}
  @Override public double getZoomLevel() { return 0; }
  /**
   * The zoom level is ignored here, so getZoomLevel stays 0, CEF's default level, whatever was
   * set; CEF applies and reports the level.
   */
  @Override public void setZoomLevel(double zoomLevel) {}
  @Override public void runFileDialog(CefDialogHandler.FileDialogMode mode, String title, String defaultFilePath,
                                      Vector<String> acceptFilters, int selectedAcceptFilter,
                                      CefRunFileDialogCallback callback) {}
  /**
   * No download starts in this stub; in CEF startDownload begins downloading the URL.
   */
  @Override public void startDownload(String url) {}
  @Override public void print() {}
  @Override public void printToPDF(String path, CefPdfPrintSettings settings, CefPdfPrintCallback callback) {}
  @Override public void find(String searchText, boolean forward, boolean matchCase, boolean findNext) {}
  @Override public void stopFinding(boolean clearSelection) {}
  @Override public CefBrowser getDevTools() { return null; }
  @Override public CefBrowser getDevTools(Point inspectAt) { return null; }
  @Override public CefDevToolsClient getDevToolsClient() { return null; }
  @Override public void replaceMisspelling(String word) {}
  @Override public CompletableFuture<BufferedImage> createScreenshot(boolean nativeResolution) { return null; }
  @Override public void setWindowlessFrameRate(int frameRate) {}
  @Override public CompletableFuture<Integer> getWindowlessFrameRate() { return null; }
}
