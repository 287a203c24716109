// Stand-in for Minecraft's GlTextureView (intermediary class_11391): a view of a GlTexture.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_11391 extends GpuTextureView {
  private final class_10868 texture;
  private boolean closed;

  /**
   * Mip arguments are dropped, unlike the game's view.
   */
  protected class_11391(class_10868 texture, int baseMipLevel, int mipLevels) {
    this.texture = texture;
  }

  public class_10868 method_71638() {
    return texture;
  }

  @Override
  public void close() {
    closed = true;
  }

  @Override
  public boolean isClosed() {
    return closed;
  }
}
