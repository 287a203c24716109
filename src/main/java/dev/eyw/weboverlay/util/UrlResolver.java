package dev.eyw.weboverlay.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Turns what was typed into the address bar into a URL to load.
 */
public final class UrlResolver {
  private static final Pattern SCHEME = Pattern.compile("^(https?://|file:|about:)", Pattern.CASE_INSENSITIVE);
  // A host with a dot, or localhost, then an optional port and path.
  private static final Pattern ADDRESS = Pattern.compile("^(localhost|[^\\s/:?#]+\\.[^\\s/:?#]+)(:\\d+)?([/?#]\\S*)?$",
      Pattern.CASE_INSENSITIVE);

  private UrlResolver() {}

  /**
   * Returns "" for blank input, the input itself when it has a scheme, https:// plus the input
   * when it looks like an address, and otherwise the search URL with %s replaced by the encoded
   * input.
   */
  public static String resolve(String input, String searchUrl) {
    if (input == null || input.isBlank()) return "";
    String trimmed = input.trim();
    if (SCHEME.matcher(trimmed).find()) return trimmed;
    if (ADDRESS.matcher(trimmed).matches()) return "https://" + trimmed;
    // URLEncoder encodes form-style, so "what is a&b" becomes what+is+a%26b in the query.
    return searchUrl.replace("%s", URLEncoder.encode(trimmed, StandardCharsets.UTF_8));
  }
}
