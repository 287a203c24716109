// Stand-in for MCEF's renderer: only the id of the texture a browser paints into.
package com.cinemamod.mcef;

public final class MCEFRenderer {
  private final int textureId;

  MCEFRenderer(int textureId) {
    this.textureId = textureId;
  }

  public int getTextureID() {
    return textureId;
  }
}
