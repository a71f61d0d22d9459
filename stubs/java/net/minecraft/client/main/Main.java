// Stand-in for the Minecraft client's main class: instead of a window it runs the client on typed
// lines from standard input (a session can be piped from a file) and prints what the game would
// show. Each line stands for something the player or the server does; see the README.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.Report;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1538;
import net.minecraft.class_2394;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_339;
import net.minecraft.class_3419;
import net.minecraft.class_332;
import net.minecraft.class_3730;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_702;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class Main {
    private final class_310 client = class_310.method_1551();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();

    private Main() {}

    /**
     * Command-line arguments are ignored, whereas the game's main parses launch options such as
     * the user name, game folder and window size and then opens the client window.
     */
    public static void main(String[] args) throws Exception {
        new Main().run();
    }

    private void run() throws Exception {
        // The game's own classes that the mods may patch are loaded up front.
        for (Class<?> c : new Class<?>[] {class_1309.class, class_1538.class, class_702.class, net.minecraft.class_1144.class}) {
            Class.forName(c.getName(), true, Main.class.getClassLoader());
        }
        FabricLoader.getInstance().getModContainer("aldanix").ifPresent(m ->
                Report.line("[host] mod " + m.getMetadata().getId() + " " + m.getMetadata().getVersion().getFriendlyString()));
        Report.line("[host] config folder " + FabricLoader.getInstance().getConfigDir());
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new net.minecraft.class_7157() {});
        Report.line("[host] hooks: end tick " + ClientTickEvents.END_CLIENT_TICK.listenerCount()
                + ", entity unload " + ClientEntityEvents.ENTITY_UNLOAD.listenerCount()
                + ", game message " + ClientReceiveMessageEvents.GAME.listenerCount()
                + ", attack " + AttackEntityCallback.EVENT.listenerCount()
                + ", command trees " + ClientCommandRegistrationCallback.EVENT.listenerCount()
                + ", key bindings " + KeyBindingHelper.registered().size()
                + ", world render " + WorldRenderEvents.AFTER_ENTITIES.listenerCount());
        // The session starts already in a world, whereas the game starts on the title screen with
        // no world loaded.
        join(0, 64, 0, 0f);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                handle(line);
            } catch (RuntimeException e) {
                Report.line("[host] " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            Report.flushParticles();
        }
    }

    private void join(double x, double y, double z, float yaw) {
        client.field_1687 = new class_638(client);
        client.field_1724 = new class_746(client.field_1687, "Player");
        client.field_1724.method_5808(x, y, z, yaw, 0f);
        client.field_1687.method_53875(client.field_1724);
    }

    private void handle(String line) throws Exception {
        if (line.startsWith("/")) { command(line.substring(1)); return; }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> { for (int i = 0, n = a.length > 1 ? Integer.parseInt(a[1]) : 1; i < n; i++) tick(); }
            case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
            case "frame" -> frame();
            case "spawn" -> spawn(a);
            case "player" -> {
                float yaw = a.length > 4 ? Float.parseFloat(a[4]) : 0f;
                if (client.field_1724 == null) join(d(a[1]), d(a[2]), d(a[3]), yaw);
                else client.field_1724.method_5808(d(a[1]), d(a[2]), d(a[3]), yaw, 0f);
            }
            case "attack" -> attack(entity(a[1]), a.length > 2 && a[2].equals("crit"));
            case "hurt" -> ((class_1309) entity(a[1])).method_6033(Float.parseFloat(a[2]));
            case "kill" -> {
                class_1309 e = (class_1309) entity(a[1]);
                e.method_6033(0f);
                e.method_5711((byte) 3);
            }
            case "move" -> entity(a[1]).method_5814(d(a[2]), d(a[3]), d(a[4]));
            case "unload" -> world().removeEntity(entity(a[1]).method_5628());
            case "particle" -> {
                class_2394 options = (class_2394) class_7923.field_41180.method_10223(class_2960.method_60654(a[1]));
                client.field_1713.method_3056(options, d(a[2]), d(a[3]), d(a[4]), 0, 0, 0);
            }
            case "server" -> {
                client.setServer(a[1].equals("none") ? null : new class_642("Server", a[1]));
                Report.line("[host] server " + a[1]);
            }
            case "leave" -> {
                client.method_1507(null);
                client.field_1687 = null;
                client.field_1724 = null;
                Report.line("[host] left the world");
            }
            case "chat" -> message(class_2561.method_43470(line.substring(5)));
            case "death" -> message(class_2561.method_43469(a[1], (Object[]) java.util.Arrays.copyOfRange(a, 2, a.length)));
            case "key" -> key(a[1]);
            case "screen" -> showScreen();
            case "click" -> { class_339 w = widget(a[1]); click(w.method_46426() + w.field_22758 / 2.0, w.method_46427() + w.field_22759 / 2.0); }
            case "clickat" -> click(d(a[1]), d(a[2]));
            case "slide" -> {
                class_339 w = widget(a[1]);
                click(w.method_46426() + 4 + d(a[2]) * (w.field_22758 - 8), w.method_46427() + w.field_22759 / 2.0);
            }
            case "type" -> {
                class_339 w = widget(a[1]);
                // Click the field, Ctrl+A, then type: the text (all after "type <index> ") replaces its content.
                click(w.method_46426() + w.field_22758 / 2.0, w.method_46427() + w.field_22759 / 2.0);
                screen().method_25404(65, 0, 2);
                int from = line.indexOf(a[1], 4) + a[1].length() + 1;
                for (char c : line.substring(Math.min(from, line.length())).toCharArray()) screen().method_25400(c, 0);
            }
            case "scroll" -> screen().method_25401(screen().field_22789 / 2.0, screen().field_22790 / 2.0, 0, d(a[1]));
            case "esc" -> screen().method_25404(256, 0, 0);
            case "clipboard" -> {
                if (a.length > 1) client.field_1774.method_1455(line.substring(line.indexOf(' ') + 1));
                else Report.line("[clipboard] " + client.field_1774.method_1460());
            }
            // Mod Menu opens only the chosen mod's config screen, but here the screen from every
            // registered factory is opened in turn over the same parent.
            case "modmenu" -> {
                class_437 parent = new ModsScreen();
                client.method_1507(parent);
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(parent));
                }
            }
            default -> Report.line("[host] unknown command: " + a[0]);
        }
    }

    /** One client tick: the world's entities, then the end-of-tick listeners. */
    private void tick() {
        // Only entity ticks and the end-of-tick listeners run, while the game's client tick also
        // fires the start-of-tick event and updates input, screens and sounds.
        if (client.field_1687 != null) client.field_1687.tickEntities();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** One world render pass; shows what was drawn per texture. */
    private void frame() {
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        class_4184 camera = client.field_1773.method_19418();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override public class_4587 matrixStack() { return matrices; }
            @Override public class_4597 consumers() { return consumers; }
            @Override public class_4184 camera() { return camera; }
        });
        consumers.method_22993();
        List<String> drawn = consumers.takeDrawn();
        if (drawn.isEmpty()) Report.line("[frame] nothing drawn");
        for (String d : drawn) Report.line("[frame] " + d);
    }

    private void spawn(String[] a) {
        class_1297 e = switch (a[1]) {
            case "player" -> new class_745(world(), a.length > 5 ? a[5] : "Player" + (world().method_18456().size() + 1));
            case "zombie" -> class_1299.field_6051.method_5883(world(), class_3730.field_16459);
            case "cow" -> class_1299.field_6085.method_5883(world(), class_3730.field_16459);
            case "wolf" -> class_1299.field_6055.method_5883(world(), class_3730.field_16459);
            default -> throw new IllegalArgumentException("cannot spawn " + a[1]);
        };
        if (e instanceof class_1321 pet && a.length > 5 && a[5].equals("tamed")) pet.method_6173(true);
        e.method_5814(d(a[2]), d(a[3]), d(a[4]));
        world().method_53875(e);
    }

    /** The local player attacks: the attack callback, then the game's own attack sound and crit particles. */
    private void attack(class_1297 target, boolean crit) {
        class_746 player = client.field_1724;
        player.setFalling(crit);
        try {
            class_1269 result = AttackEntityCallback.EVENT.invoker()
                    .interact(player, world(), class_1268.field_5808, target, new class_3966(target));
            if (result != class_1269.field_5811) return;
            // A hit here is only strong or crit, though the game also has weak, knockback and
            // sweep attack sounds.
            String sound = crit ? "entity.player.attack.crit" : "entity.player.attack.strong";
            int before = client.method_1483().playedCount();
            world().method_8486(target.method_23317(), target.method_23318(), target.method_23321(),
                    class_3414.method_47908(class_2960.method_60654(sound)), class_3419.field_15248, 1.0f, 1.0f, false);
            if (client.method_1483().playedCount() == before) Report.line("[sound] muted minecraft:" + sound);
            if (crit) {
                // The game shows a crit through a particle emitter attached to the target rather
                // than by adding eight particles at once.
                for (int i = 0; i < 8; i++) {
                    client.field_1713.method_3056(net.minecraft.class_2398.field_11205, target.method_23317(),
                            target.method_23318() + 1.0, target.method_23321(), 0.1, 0.1, 0.1);
                }
            }
        } finally {
            player.setFalling(false);
        }
    }

    private void message(class_2561 text) {
        Report.line("[chat] " + Report.plain(text.getString()));
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(text, false);
    }

    private void command(String input) {
        try {
            commands.execute(input, new Source());
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            Report.line("[chat] " + e.getMessage());
        }
    }

    /** A key press: to the open screen, else to the key bindings bound to it. */
    private void key(String name) {
        int code = switch (name.toUpperCase(Locale.ROOT)) {
            case "ESC", "ESCAPE" -> 256;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        };
        if (client.field_1755 != null) { client.field_1755.method_25404(code, 0, 0); return; }
        for (class_304 k : KeyBindingHelper.registered()) {
            if (k.code() == code || k.method_1431().equals(name)) k.press();
        }
    }

    private void showScreen() {
        class_437 s = client.field_1755;
        if (s == null) { Report.line("[screen] none"); return; }
        Report.line("[screen] " + Report.plain(s.method_25440().getString()) + " (" + s.field_22789 + "x" + s.field_22790 + ")");
        List<class_339> widgets = s.method_25396();
        for (int i = 0; i < widgets.size(); i++) {
            class_339 w = widgets.get(i);
            Report.line(String.format(Locale.ROOT, "  [%d] %d,%d %dx%d %s \"%s\"%s", i, w.method_46426(), w.method_46427(),
                    w.field_22758, w.field_22759, kind(w),
                    Report.plain(w.method_25369().getString()), w.field_22763 ? "" : " (inactive)"));
            if (w.tooltip() != null) Report.line("      tip: " + w.tooltip().text().getString());
        }
        class_332 g = new class_332();
        s.method_25394(g, -1, -1, 0f);
        for (String t : g.texts()) Report.line("  | " + t);
    }

    private static String kind(class_339 w) {
        if (w instanceof net.minecraft.class_357) return "slider";
        if (w instanceof net.minecraft.class_342) return "textfield";
        if (w instanceof net.minecraft.class_4185) return "button";
        return "widget";
    }

    private void click(double x, double y) { screen().method_25402(x, y, 0); }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private class_339 widget(String index) { return screen().method_25396().get(Integer.parseInt(index)); }

    private class_638 world() {
        if (client.field_1687 == null) throw new IllegalStateException("not in a world");
        return client.field_1687;
    }

    private class_1297 entity(String id) {
        class_1297 e = world().getEntityById(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity #" + id);
        return e;
    }

    private static double d(String s) { return Double.parseDouble(s); }

    /** The command source of typed client commands: feedback goes to chat. */
    private final class Source implements FabricClientCommandSource {
        @Override public void sendFeedback(class_2561 message) { Report.line("[chat] " + Report.plain(message.getString())); }
        @Override public void sendError(class_2561 message) { Report.line("[chat] " + Report.plain(message.getString())); }
        @Override public class_310 getClient() { return client; }
        @Override public class_746 getPlayer() { return client.field_1724; }
    }

    /** Stand-in for Mod Menu's mod list: the parent of a mod's config screen. */
    private static final class ModsScreen extends class_437 {
        /**
         * An empty screen titled Mods, whereas Mod Menu's own list shows the installed mods.
         */
        ModsScreen() { super(class_2561.method_43470("Mods")); }
    }
}
