// Stand-in for MCEF's client: the handlers that hear every browser's events. Chromium's own client
// cannot be made without its natives, so getHandle answers with this one.
package com.cinemamod.mcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.handler.CefDisplayHandler;
import org.cef.handler.CefDownloadHandler;
import org.cef.handler.CefLoadHandler;

public final class MCEFClient {
  final List<CefDisplayHandler> displayHandlers = new CopyOnWriteArrayList<>();
  final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();
  volatile CefDownloadHandler downloadHandler;

  MCEFClient() {}

  public void addDisplayHandler(CefDisplayHandler handler) {
    displayHandlers.add(handler);
  }

  public void addLoadHandler(CefLoadHandler handler) {
    loadHandlers.add(handler);
  }

  public MCEFClient getHandle() {
    return this;
  }

  public void addDownloadHandler(CefDownloadHandler handler) {
    downloadHandler = handler;
  }
}
