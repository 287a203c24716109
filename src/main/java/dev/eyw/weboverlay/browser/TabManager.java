/*
 * Keeps the ordered list of browser tabs and the index of the active one. Any change to the tabs,
 * the active index, the viewport size or the overlay's visibility ends in applyBrowserState. That
 * method sizes and shows the active tab while the overlay is visible, and shrinks and hides every
 * other tab. CEF address, title and loading events are moved onto the client thread before they
 * touch a tab, and most changes then report the active tab to onTabChanged.
 */
package dev.eyw.weboverlay.browser;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;

public final class TabManager {
  /**
   * Size given to hidden tabs, and the lower bound for the viewport.
   */
  private static final int BACKGROUND_SIZE = 16;

  private final List<BrowserTab> tabs = new ArrayList<>();
  private int activeIndex = 0;
  private int viewportWidth = BACKGROUND_SIZE;
  private int viewportHeight = BACKGROUND_SIZE;
  private boolean overlayVisible;
  private Consumer<BrowserTab> onTabChanged;

  public void setOnTabChanged(Consumer<BrowserTab> listener) {
    this.onTabChanged = listener;
  }

  public BrowserTab openNewTab(String url) {
    MCEFBrowser browser = BrowserLifecycle.createBrowser(url);
    BrowserTab tab = new BrowserTab(browser, url);
    tabs.add(tab);
    // The new tab becomes active, and applyBrowserState then hides and shrinks the tab that was
    // active before.
    activeIndex = tabs.size() - 1;
    registerHandlers(tab);
    applyBrowserState();
    notifyChanged();
    return tab;
  }

  public void closeTab(int index) {
    if (tabs.isEmpty() || index < 0 || index >= tabs.size()) return;
    tabs.get(index).close();
    // With tabs A, B, C: closing B while index 1 is active keeps index 1, so C takes over; closing
    // C while index 2 is active sets index 1, so B takes over.
    tabs.remove(index);
    // Removing a tab before the active one shifts the index with it, so the same tab stays active;
    // removing the last tab moves the active index back one step.
    if (index < activeIndex) activeIndex--;
    else if (activeIndex >= tabs.size()) activeIndex = Math.max(0, tabs.size() - 1);
    applyBrowserState();
    notifyChanged();
  }

  public void closeActiveTab() {
    closeTab(activeIndex);
  }

  /**
   * Unlike closeTab, this neither reapplies browser state nor notifies the listener.
   */
  public void closeAll() {
    for (BrowserTab tab : tabs) {
      tab.close();
    }
    tabs.clear();
    activeIndex = 0;
  }

  public void setActiveIndex(int index) {
    if (index >= 0 && index < tabs.size()) {
      activeIndex = index;
      applyBrowserState();
      notifyChanged();
    }
  }

  public BrowserTab getActiveTab() {
    if (tabs.isEmpty()) return null;
    return tabs.get(activeIndex);
  }

  /**
   * A read-only view, so it reflects later additions and removals.
   */
  public List<BrowserTab> getTabs() { return Collections.unmodifiableList(tabs); }
  public int getActiveIndex() { return activeIndex; }
  public boolean isEmpty() { return tabs.isEmpty(); }

  public void resize(int pixelWidth, int pixelHeight) {
    // Zero or negative sizes become 16; for example, 0 by 720 gives 16 by 720.
    viewportWidth = Math.max(BACKGROUND_SIZE, pixelWidth);
    viewportHeight = Math.max(BACKGROUND_SIZE, pixelHeight);
    applyBrowserState();
  }

  public void setOverlayVisible(boolean visible) {
    overlayVisible = visible;
    applyBrowserState();
  }

  public void setAllFocused(boolean focused) {
    for (BrowserTab tab : tabs) tab.getBrowser().setFocus(focused);
  }

  public void flushTextures() {
    for (BrowserTab tab : tabs) tab.releaseTexture();
  }

  private void applyBrowserState() {
    for (int i = 0; i < tabs.size(); i++) {
      BrowserTab tab = tabs.get(i);
      // With the overlay visible, index 1 active and a 1280x720 viewport, tab 0 gets 16x16 and is
      // hidden while tab 1 gets 1280x720 and is shown. With the overlay hidden, every tab gets
      // 16x16.
      boolean visible = overlayVisible && i == activeIndex;
      int width = visible ? viewportWidth : BACKGROUND_SIZE;
      int height = visible ? viewportHeight : BACKGROUND_SIZE;
      tab.resize(width, height);
      tab.getBrowser().setWindowVisibility(visible);
    }
  }

  private void registerHandlers(BrowserTab tab) {
    MCEFBrowser browser = tab.getBrowser();
    MCEF.getClient().addDisplayHandler(new CefDisplayHandlerAdapter() {
      @Override
      public void onAddressChange(CefBrowser b, CefFrame frame, String url) {
        // The handlers are added to the MCEF client that all tabs share, so this check drops
        // events from other tabs' browsers.
        if (b != browser) return;
        class_310.method_1551().execute(() -> {
          tab.setUrl(url);
          notifyChanged();
        });
      }

      @Override
      public void onTitleChange(CefBrowser b, String title) {
        if (b != browser) return;
        class_310.method_1551().execute(() -> {
          tab.setTitle(title);
          notifyChanged();
        });
      }
    });
    MCEF.getClient().addLoadHandler(new CefLoadHandlerAdapter() {
      @Override
      public void onLoadingStateChange(CefBrowser b, boolean isLoading, boolean canGoBack, boolean canGoForward) {
        if (b != browser) return;
        class_310.method_1551().execute(() -> {
          tab.setLoading(isLoading);
          notifyChanged();
        });
      }
    });
  }

  private void notifyChanged() {
    if (onTabChanged != null) {
      // The listener gets null after the last tab closes.
      onTabChanged.accept(getActiveTab());
    }
  }
}
