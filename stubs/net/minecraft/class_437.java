// Stand-in for Minecraft's Screen (intermediary class_437): its widgets, its focus, and the
// defaults the game's screens have. Clicks reach the active widget under the mouse, keys and typed
// characters the focused widget, and Escape closes the screen where method_25422 allows.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 {
  protected class_310 field_22787;
  public int field_22789;
  public int field_22790;
  private final List<class_339> children = new ArrayList<>();
  private class_339 focused;

  protected class_437(class_2561 title) {}

  /** What the game does to show the screen: size it and build its widgets anew. */
  public final void init(class_310 client, int width, int height) {
    field_22787 = client;
    field_22789 = width;
    field_22790 = height;
    children.clear();
    focused = null;
    method_25426();
  }

  public List<class_339> children() {
    return Collections.unmodifiableList(children);
  }

  protected void method_25426() {}

  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    for (class_339 child : children) child.render(context);
  }

  public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    context.applyBlur();
    context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
  }

  public boolean method_25404(class_11908 key) {
    if (key.comp_4795() == 256 && method_25422()) {
      method_25419();
      return true;
    }
    return focused != null && focused.keyPressed(key);
  }

  public boolean method_16803(class_11908 key) {
    // Returns false without reaching the focused widget, while the game's screen passes key
    // releases on to it.
    return false;
  }

  public boolean method_25400(class_11905 input) {
    return focused != null && focused.charTyped(input);
  }

  public boolean method_25402(class_11909 click, boolean doubleClick) {
    for (class_339 child : children) {
      if (child.field_22763 && child.isMouseOver(click.comp_4798(), click.comp_4799())) {
        method_25395(child);
        child.onClick();
        return true;
      }
    }
    return false;
  }

  public boolean method_25406(class_11909 click) {
    return false;
  }

  public void method_16014(double mouseX, double mouseY) {}

  public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
    // Scrolls reach no widget here, unlike the game's screen.
    return false;
  }

  public void method_25410(int width, int height) {
    init(field_22787, width, height);
  }

  public void method_25419() {
    field_22787.method_1507(null);
  }

  public boolean method_25421() {
    return true;
  }

  public boolean method_25422() {
    return true;
  }

  protected <T extends class_339> T method_37063(T widget) {
    children.add(widget);
    return widget;
  }

  public void method_25395(class_339 widget) {
    if (focused != null) focused.method_25365(false);
    focused = widget;
    if (widget != null) widget.method_25365(true);
  }
}
