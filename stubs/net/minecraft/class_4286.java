// Stand-in for Minecraft's CheckboxWidget (intermediary class_4286): a click toggles it.
package net.minecraft;

/**
 * A click only flips the checked flag; the builder makes it 21 pixels wider than its label's
 * rendered text, 17 high.
 */
public class class_4286 extends class_339 {
  private boolean checked;

  private class_4286(int x, int y, int width, class_2561 message, boolean checked) {
    super(x, y, width, 17, message);
    this.checked = checked;
  }

  public static Builder method_54787(class_2561 message, class_327 renderer) {
    return new Builder(message, renderer);
  }

  public boolean method_20372() {
    return checked;
  }

  @Override
  public void onClick() {
    checked = !checked;
  }

  @Override
  protected String describe() {
    return "checkbox [" + (checked ? "x" : " ") + "] \"" + message.getString() + "\"";
  }

  /** CheckboxWidget.Builder. */
  public static final class Builder {
    private final class_2561 message;
    private final class_327 renderer;
    private boolean checked;
    private int x;
    private int y;

    private Builder(class_2561 message, class_327 renderer) {
      this.message = message;
      this.renderer = renderer;
    }

    public Builder method_54794(boolean checked) {
      this.checked = checked;
      return this;
    }

    public Builder method_54789(int x, int y) {
      this.x = x;
      this.y = y;
      return this;
    }

    public class_4286 method_54788() {
      return new class_4286(x, y, 21 + renderer.method_1727(message.getString()), message, checked);
    }
  }
}
