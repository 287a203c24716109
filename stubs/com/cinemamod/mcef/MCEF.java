// Stand-in for MCEF's entry point. MCEF runs Chromium inside Minecraft; here the browsers are the
// plain ones in MCEFBrowser.
package com.cinemamod.mcef;

public final class MCEF {
  private static MCEFClient client;

  private MCEF() {}

  public static void initialize() {
    if (client == null) client = new MCEFClient();
  }

  public static boolean isInitialized() {
    return client != null;
  }

  /**
   * The transparent flag is ignored here, unlike MCEF.
   */
  public static MCEFBrowser createBrowser(String url, boolean transparent) {
    return new MCEFBrowser(client, url);
  }

  public static MCEFClient getClient() {
    return client;
  }
}
