// Stand-in for Minecraft's DrawContext (intermediary class_332): there is no renderer here, so it
// prints each text, widget and texture it is given; fills are not printed. As the game's does, it
// skips text whose colour has a zero alpha byte, and allows one background blur a frame.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.function.Consumer;

public class class_332 {
  private final Consumer<String> out;
  private boolean blurred;

  public class_332(Consumer<String> out) {
    this.out = out;
  }

  public void print(String line) {
    out.accept(line);
  }

  public void applyBlur() {
    // Never reset, so one context allows one blur in its life; the game's resets each frame.
    if (blurred) throw new IllegalStateException("Can only blur once per frame");
    blurred = true;
  }

  public void method_25294(int x1, int y1, int x2, int y2, int color) {}

  public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
    method_25300(renderer, text.getString(), centerX, y, color);
  }

  public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
    method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
  }

  public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
    if (color >>> 24 == 0) return;
    print("text \"" + text + "\" at " + x + "," + y);
  }

  public void method_25302(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width,
                           int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    class_1044 texture = class_310.method_1551().method_1531().getTexture(id);
    print("texture " + id + " (" + (texture == null ? "not registered" : texture.field_56974) + ") at "
        + x + "," + y + " " + width + "x" + height);
  }
}
