// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, bootstraps the real Mixin library
// with the mod's mixin configs, loads game and mod through a transforming class loader, calls the
// client entrypoints, then runs the client's main class.
package host.launch;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

public final class Launch {

    static final String GAME_MAIN = "net.minecraft.client.main.Main";

    /** -Dhost.verbose: list the mixin configs on stderr. */
    static final boolean VERBOSE = System.getProperty("host.verbose") != null
        && !"false".equalsIgnoreCase(System.getProperty("host.verbose"));

    private Launch() { }

    public static void main(String[] args) throws Throwable {
        // 1. The mods' metadata.
        List<String> mixinConfigs = new ArrayList<>();
        List<String> clientEntrypoints = new ArrayList<>();
        readModMetadata(mixinConfigs, clientEntrypoints);

        // 2. The game class loader, then Mixin on top of it.
        TransformingClassLoader loader = new TransformingClassLoader(classPath(), Launch.class.getClassLoader());
        HostMixinService.gameLoader = loader;
        MixinBootstrap.init();
        for (String config : mixinConfigs) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (VERBOSE) {
            // listed now: Mixin drops them from this set once it selects them at the first class load
            for (Config config : Mixins.getConfigs()) {
                System.err.println("[host] mixin config " + config.getName()
                    + " (package " + config.getConfig().getMixinPackage() + ")");
            }
        }

        // 3. From here on everything of the game and the mod comes through the loader.
        Thread.currentThread().setContextClassLoader(loader);

        // 4. Client entrypoints, then the client.
        for (String name : clientEntrypoints) {
            Object entrypoint = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
            host.Report.line("[host] client entrypoint " + name);
            invoke(entrypoint.getClass().getMethod("onInitializeClient"), entrypoint);
        }

        Class<?> gameMain;
        try {
            gameMain = Class.forName(GAME_MAIN, false, loader);
        } catch (ClassNotFoundException e) {
            System.err.println("[host] the game client " + GAME_MAIN + " is not on the class path; nothing to run");
            System.exit(1);
            return;
        }
        invoke(gameMain.getMethod("main", String[].class), null, (Object) args);
    }

    private static void invoke(Method method, Object target, Object... args) throws Throwable {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static URL[] classPath() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) urls.add(Paths.get(entry).toUri().toURL());
        }
        return urls.toArray(new URL[0]);
    }

    /** Every fabric.mod.json at the class path root: its "mixins" and its "client" entrypoints. */
    private static void readModMetadata(List<String> mixinConfigs, List<String> clientEntrypoints) throws Exception {
        Enumeration<URL> files = Launch.class.getClassLoader().getResources("fabric.mod.json");
        if (!files.hasMoreElements()) {
            System.err.println("[host] no fabric.mod.json on the class path; starting without mods");
            return;
        }
        while (files.hasMoreElements()) {
            JsonObject mod;
            try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }
            if (mod.has("mixins")) {
                for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    // an entry is a config name, or {"config": name, "environment": ...}
                    mixinConfigs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            JsonArray client = entrypoints != null ? entrypoints.getAsJsonArray("client") : null;
            if (client != null) {
                for (JsonElement e : client) {
                    // an entry is a class name, or {"adapter": ..., "value": name}
                    clientEntrypoints.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
                }
            }
        }
    }
}
