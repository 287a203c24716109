// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a box on a screen that can be
// active, focused, clicked, typed into and drawn.
package net.minecraft;

public abstract class class_339 {
  protected int x;
  protected int y;
  protected int width;
  protected int height;
  protected class_2561 message;
  public boolean field_22763 = true;
  private boolean focused;

  protected class_339(int x, int y, int width, int height, class_2561 message) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.message = message;
  }

  public void method_25355(class_2561 message) {
    this.message = message;
  }

  public boolean method_25370() {
    return focused;
  }

  public void method_25365(boolean focused) {
    this.focused = focused;
  }

  /**
   * Ignores field_22763; the game counts the mouse over only active, visible widgets.
   */
  public boolean isMouseOver(double mouseX, double mouseY) {
    return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
  }

  /** A click landed on this active widget. */
  public void onClick() {}

  public boolean keyPressed(class_11908 key) {
    return false;
  }

  public boolean charTyped(class_11905 input) {
    return false;
  }

  /** What a player would see of it, such as: button "Save". */
  protected abstract String describe();

  public void render(class_332 context) {
    context.print(describe() + " at " + x + "," + y + " " + width + "x" + height
        + (focused ? " focused" : "") + (field_22763 ? "" : " inactive"));
  }
}
