// Stand-in for Blaze3D's RenderSystem: only its sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_12137;

public final class RenderSystem {
  private static final SamplerCache SAMPLER_CACHE = new SamplerCache();

  private RenderSystem() {}

  public static SamplerCache getSamplerCache() {
    return SAMPLER_CACHE;
  }

  /** The game's sampler cache: one sampler a filter mode. */
  public static final class SamplerCache {
    private final class_12137 nearest = new class_12137(FilterMode.NEAREST);
    private final class_12137 linear = new class_12137(FilterMode.LINEAR);

    public class_12137 method_75294(FilterMode filter) {
      return filter == FilterMode.LINEAR ? linear : nearest;
    }
  }
}
