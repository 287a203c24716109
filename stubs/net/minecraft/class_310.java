// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the open screen, the window,
// the texture manager and the queue of tasks run on the client thread.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class class_310 {
  private static final class_310 INSTANCE = new class_310();

  public class_437 field_1755;
  public final class_327 field_1772 = new class_327();
  private final class_1041 window = new class_1041();
  private final class_1060 textureManager = new class_1060();
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

  public static class_310 method_1551() {
    return INSTANCE;
  }

  public class_1041 method_22683() {
    return window;
  }

  public class_1060 method_1531() {
    return textureManager;
  }

  /**
   * Always queues; the game runs a task at once when called on its own thread.
   */
  public void execute(Runnable task) {
    tasks.add(task);
  }

  /** Runs the tasks queued with execute, as the game does each frame. */
  public void runTasks() {
    for (Runnable task; (task = tasks.poll()) != null; ) task.run();
  }

  public void method_1507(class_437 screen) {
    class_437 old = field_1755;
    field_1755 = screen;
    if (screen != null) screen.init(this, window.guiWidth, window.guiHeight);
    if (screen != old) {
      System.out.println(screen == null ? "screen: none" : "screen: " + screen.getClass().getSimpleName()
          + (screen.method_25421() ? " (pauses the game)" : " (the game runs on)"));
    }
  }
}
