// Stand-in for Fabric Loader's FabricLoader: the game and config folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
  private static final FabricLoader INSTANCE = new FabricLoader();

  private Path gameDir = Path.of("").toAbsolutePath();

  private FabricLoader() {}

  public static FabricLoader getInstance() {
    return INSTANCE;
  }

  public Path getGameDir() {
    return gameDir;
  }

  public Path getConfigDir() {
    return gameDir.resolve("config");
  }

  /** Set by the stand-in game from its --gameDir. */
  public void setGameDir(Path gameDir) {
    this.gameDir = gameDir.toAbsolutePath();
  }
}
