// Stand-in for Blaze3D's GpuTexture: there is no GPU here, so it only knows its label and size.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
  private final String label;
  private final int width;
  private final int height;

  /**
   * Unlike Blaze3D, usage, format, depth and mip count are dropped.
   */
  protected GpuTexture(int usage, String label, TextureFormat format, int width, int height, int depth, int mips) {
    this.label = label;
    this.width = width;
    this.height = height;
  }

  @Override
  public abstract void close();

  public abstract boolean isClosed();

  @Override
  public String toString() {
    return label + " " + width + "x" + height;
  }
}
