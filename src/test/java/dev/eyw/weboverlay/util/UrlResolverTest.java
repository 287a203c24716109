/*
 * Checks each branch of UrlResolver.resolve (blank, scheme, address, search) against a search
 * address holding %s.
 */
package dev.eyw.weboverlay.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UrlResolverTest {
  private static final String SEARCH = "https://search.test/?q=%s";

  @Test
  void blankInputGoesNowhere() {
    assertEquals("", UrlResolver.resolve("   ", SEARCH));
  }

  @Test
  void inputWithASchemeIsKeptTrimmed() {
    assertEquals("about:blank", UrlResolver.resolve(" about:blank ", SEARCH));
  }

  @Test
  void addressesGetHttps() {
    assertEquals("https://example.org/a?b=c", UrlResolver.resolve("example.org/a?b=c", SEARCH));
    assertEquals("https://localhost:8080", UrlResolver.resolve("localhost:8080", SEARCH));
  }

  @Test
  void anythingElseIsAnEncodedSearch() {
    assertEquals("https://search.test/?q=what+is+a%26b", UrlResolver.resolve(" what is a&b ", SEARCH));
    // A dot in the first word is not enough, because the whole trimmed input must match the
    // address pattern and the space rules it out.
    assertEquals("https://search.test/?q=example.org+x", UrlResolver.resolve("example.org x", SEARCH));
  }
}
