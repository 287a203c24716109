// Stand-in for the game itself, started in place of Minecraft with Fabric Loader. It does the
// host's part for the mods on the class path and no more: it runs their client entrypoints, keeps
// their Mod Menu ones, loads their language files and starts MCEF, then reads input lines from
// standard input until "quit" or its end. Each line is followed by one client tick and the tasks
// queued with execute. See the README for the lines it takes.
package net.minecraft.client.main;

import com.cinemamod.mcef.MCEF;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class Main {
  private static final Gson GSON = new Gson();
  private static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
  private static int mouseX;
  private static int mouseY;

  private Main() {}

  public static void main(String[] args) throws Exception {
    int at = List.of(args).indexOf("--gameDir");
    loadMods(Path.of(at >= 0 ? args[at + 1] : "."));
    MCEF.initialize();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
      if (!line.isBlank() && !line.startsWith("#")) step(line);
    }
    stop();
  }

  /** Does Fabric Loader's part: every fabric.mod.json on the class path, in the given game folder. */
  public static void loadMods(Path gameDir) throws Exception {
    FabricLoader.getInstance().setGameDir(gameDir);
    ClassLoader loader = Main.class.getClassLoader();
    for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
      JsonObject mod = read(url, JsonObject.class);
      JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
      // Only client and modmenu entrypoints are made, while Fabric Loader also runs main
      // entrypoints.
      for (Object entrypoint : create(entrypoints, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
      for (Object entrypoint : create(entrypoints, "modmenu")) MOD_MENU.add((ModMenuApi) entrypoint);
      // Only en_us is read, whatever language is chosen, and a later mod's key replaces an earlier
      // one's.
      URL language = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
      if (language != null) class_2561.LANGUAGE.putAll(read(language, new TypeToken<Map<String, String>>() {}.getType()));
    }
  }

  /** Handles one input line, then runs one client tick and the queued tasks. */
  public static void step(String line) throws InterruptedException {
    String[] words = line.strip().split("\\s+");
    class_310 client = class_310.method_1551();
    class_1041 window = client.method_22683();
    class_437 screen = client.field_1755;
    switch (words[0]) {
      case "press", "release" -> {
        class_11908 key = new class_11908(number(words, 1, 0), 0, number(words, 2, 0));
        if (words[0].equals("release")) {
          window.heldKeys.remove(key.comp_4795());
          if (screen != null) screen.method_16803(key);
        } else {
          window.heldKeys.add(key.comp_4795());
          if (screen != null) screen.method_25404(key);
          else KeyBindingHelper.REGISTERED.stream().filter(binding -> binding.method_1417(key)).forEach(class_304::press);
        }
      }
      case "type" -> line.strip().substring(4).strip().codePoints()
          .forEach(c -> { if (client.field_1755 != null) client.field_1755.method_25400(new class_11905(c, 0)); });
      case "click", "move", "scroll" -> {
        mouseX = number(words, 1, 0);
        mouseY = number(words, 2, 0);
        if (screen == null) break;
        if (words[0].equals("move")) screen.method_16014(mouseX, mouseY);
        if (words[0].equals("scroll")) screen.method_25401(mouseX, mouseY, 0, number(words, 3, 0));
        if (words[0].equals("click")) {
          class_11909 click = new class_11909(mouseX, mouseY, number(words, 3, 0));
          screen.method_25402(click, false);
          if (client.field_1755 != null) client.field_1755.method_25406(click);
        }
      }
      case "resize" -> {
        window.guiWidth = number(words, 1, window.guiWidth);
        window.guiHeight = number(words, 2, window.guiHeight);
        if (screen != null) screen.method_25410(window.guiWidth, window.guiHeight);
      }
      case "wait" -> Thread.sleep(number(words, 1, 0));
      case "render" -> {
        if (screen == null) System.out.println("no screen to render");
        else {
          // A frame, as the game draws it: the screen's background first, then the screen.
          class_332 context = new class_332(System.out::println);
          screen.method_25420(context, mouseX, mouseY, 0);
          screen.method_25394(context, mouseX, mouseY, 0);
        }
      }
      case "modmenu" -> {
        for (ModMenuApi api : MOD_MENU) {
          class_437 settings = api.getModConfigScreenFactory().create(client.field_1755);
          if (settings != null) client.method_1507(settings);
        }
      }
      default -> System.out.println("unknown line: " + line);
    }
    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    client.runTasks();
  }

  /** The game closing: the stopping event, then nothing more runs. */
  public static void stop() {
    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(class_310.method_1551());
    System.out.println("game stopped");
  }

  private static List<Object> create(JsonObject entrypoints, String kind) throws Exception {
    List<Object> created = new ArrayList<>();
    if (entrypoints != null && entrypoints.has(kind)) {
      for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
        // Each name must be a class with a no-argument constructor. Fabric Loader also takes
        // Class::member names, which fail here.
        created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
      }
    }
    return created;
  }

  private static <T> T read(URL url, java.lang.reflect.Type type) throws IOException {
    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
      return GSON.fromJson(reader, type);
    }
  }

  private static int number(String[] words, int index, int fallback) {
    return words.length > index ? (int) Double.parseDouble(words[index]) : fallback;
  }
}
