// Stand-in for Blaze3D's GpuTextureView.
package com.mojang.blaze3d.textures;

/**
 * Keeps no texture or mip range, unlike the game's view.
 */
public abstract class GpuTextureView implements AutoCloseable {
  @Override
  public abstract void close();

  public abstract boolean isClosed();
}
