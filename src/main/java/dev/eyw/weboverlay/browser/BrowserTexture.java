/*
 * Wraps an existing GL texture, taken from a browser renderer, as a class_1044 so the game can
 * draw it by identifier with linear filtering. All of the close methods do nothing and isClosed
 * always returns false. As a result, releasing or replacing this texture never deletes the GL
 * texture, which stays with whatever created it.
 */
package dev.eyw.weboverlay.browser;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_1044;
import net.minecraft.class_10868;
import net.minecraft.class_11391;

final class BrowserTexture extends class_1044 {
  BrowserTexture(int glId, int width, int height) {
    this.field_56974 = new ExternalGlTexture(glId, width, height);
    this.field_60597 = new ExternalGlTextureView((ExternalGlTexture) this.field_56974);
    this.field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
  }

  @Override
  public void close() {}

  private static final class ExternalGlTexture extends class_10868 {
    private ExternalGlTexture(int glId, int width, int height) {
      super(4, "InGameWeb browser texture", TextureFormat.RGBA8, width, height, 1, 1, glId);
    }

    @Override
    public void close() {}

    @Override
    public boolean isClosed() {
      return false;
    }
  }

  private static final class ExternalGlTextureView extends class_11391 {
    private ExternalGlTextureView(ExternalGlTexture texture) {
      super(texture, 0, 1);
    }

    @Override
    public void close() {}

    @Override
    public boolean isClosed() {
      return false;
    }

    public GpuTexture texture() {
      return super.method_71638();
    }
  }
}
