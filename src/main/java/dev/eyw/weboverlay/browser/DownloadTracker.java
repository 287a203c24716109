/*
 * Receives CEF download requests and passes each suggested file name, together with its callback,
 * to a prompt handler that is set from outside.
 */
package dev.eyw.weboverlay.browser;

import java.util.function.BiConsumer;

import net.minecraft.class_310;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.handler.CefDownloadHandler;

/**
 * Hands download prompts to the registered handler on the client thread; without one,
 * downloads continue without a dialog.
 */
public final class DownloadTracker implements CefDownloadHandler {
  private BiConsumer<String, CefBeforeDownloadCallback> promptHandler;

  public void setPromptHandler(BiConsumer<String, CefBeforeDownloadCallback> handler) {
    this.promptHandler = handler;
  }

  @Override
  public void onBeforeDownload(CefBrowser browser, CefDownloadItem item,
                               String suggestedName, CefBeforeDownloadCallback callback) {
    if (promptHandler == null) {
      // The second argument is JCEF's show-dialog flag, so the download proceeds with no prompt.
      callback.Continue("", false);
      return;
    }
    // Copied to a local so the queued task uses the handler that was set when the request arrived.
    // Answering the callback is left to that handler.
    BiConsumer<String, CefBeforeDownloadCallback> handler = promptHandler;
    class_310.method_1551().execute(() -> handler.accept(suggestedName, callback));
  }

  @Override
  public void onDownloadUpdated(CefBrowser browser, CefDownloadItem item,
                                CefDownloadItemCallback callback) {}
}
