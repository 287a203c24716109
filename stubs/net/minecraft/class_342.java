// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of text that typing
// extends and Backspace shortens (Ctrl+Backspace by a word), up to its maximum length.
package net.minecraft;

public class class_342 extends class_339 {
  private String text = "";
  private int maxLength = 32;

  public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
    super(x, y, width, height, message);
  }

  public void method_1880(int maxLength) {
    this.maxLength = maxLength;
    method_1852(text);
  }

  public void method_1852(String text) {
    this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
  }

  public String method_1882() {
    return text;
  }

  /** Only changes how the field is drawn, which the stand-in does not. */
  public void method_1858(boolean drawsBackground) {}

  @Override
  public boolean keyPressed(class_11908 key) {
    if (key.comp_4795() != 259 || text.isEmpty()) return false;
    // With Ctrl it erases the last word, up to a space, as the game does.
    text = (key.comp_4797() & 2) != 0 ? text.substring(0, text.stripTrailing().lastIndexOf(' ') + 1)
        : text.substring(0, text.length() - 1);
    return true;
  }

  @Override
  public boolean charTyped(class_11905 input) {
    method_1852(text + Character.toString(input.comp_4793()));
    return true;
  }

  @Override
  protected String describe() {
    return "text field \"" + text + "\"";
  }
}
