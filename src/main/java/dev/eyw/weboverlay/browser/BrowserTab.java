/*
 * Holds one MCEF browser along with its page state and the game texture id used to draw it.
 * TabManager's handlers update the url, title and loading flag. getTextureId wraps the renderer's
 * GL texture in a BrowserTexture and re-registers it only when the GL id or the requested size
 * changes. The cached sizes make repeated resize and texture calls do nothing.
 */
package dev.eyw.weboverlay.browser;

import com.cinemamod.mcef.MCEFBrowser;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class BrowserTab {
  private static final AtomicInteger NEXT_ID = new AtomicInteger();

  private final MCEFBrowser browser;
  private final class_2960 textureId;

  private String url;
  private String title;
  private boolean loading;
  private int registeredGlTextureId;
  private int textureWidth;
  private int textureHeight;
  private int browserWidth;
  private int browserHeight;

  BrowserTab(MCEFBrowser browser, String initialUrl) {
    this.browser = browser;
    // Ids start at 1 and are unique within the process, giving each tab its own path, such as
    // browser/3.
    this.textureId = class_2960.method_60655("wboverlay", "browser/" + NEXT_ID.incrementAndGet());
    this.url = initialUrl;
    this.title = "New Tab";
    this.loading = true;
  }

  public MCEFBrowser getBrowser() { return browser; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = (title == null || title.isBlank()) ? "New Tab" : title; }
  public boolean isLoading() { return loading; }
  public void setLoading(boolean loading) { this.loading = loading; }

  public class_2960 getTextureId(int pixelWidth, int pixelHeight) {
    int glTextureId = browser.getRenderer().getTextureID();
    // Returns null until the renderer reports a positive GL id. For example, the first call at
    // 800x600 registers the texture, the same call on the next frame reuses it, and a call at
    // 1024x768 replaces it under the same id.
    if (glTextureId > 0 && (glTextureId != registeredGlTextureId
        || pixelWidth != textureWidth || pixelHeight != textureHeight)) {
      class_310.method_1551().method_1531().method_4616(
          textureId, new BrowserTexture(glTextureId, pixelWidth, pixelHeight));
      registeredGlTextureId = glTextureId;
      textureWidth = pixelWidth;
      textureHeight = pixelHeight;
    }
    return glTextureId > 0 ? textureId : null;
  }

  public void resize(int width, int height) {
    if (width == browserWidth && height == browserHeight) return;
    browser.resize(width, height);
    browserWidth = width;
    browserHeight = height;
  }

  public void close() {
    releaseTexture();
    browser.close();
  }

  public void releaseTexture() {
    class_310.method_1551().method_1531().method_4615(textureId);
    // Zeroing these forces the next getTextureId call to register again.
    registeredGlTextureId = 0;
    textureWidth = 0;
    textureHeight = 0;
  }
}
