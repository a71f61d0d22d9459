/*
 * Wires the client side together at startup: it loads config, presets, imported textures, crit
 * textures and hit sounds, builds the particle, ghost and effect pipeline, and hooks it into
 * attack, tick, entity-unload, chat and world-render events. Deaths reach the EffectManager
 * through a DeathTracker, which also gets reports from DeathMessageDetector scanning game
 * messages. The attack callback records targets and plays hit or crit sounds. Command callbacks
 * and the GUI only set flags, and one end-of-tick poller consumes them to open the config screen,
 * run a preview or spawn test ghosts.
 */
package com.aldanix.client;

import com.aldanix.config.ConfigManager;
import com.aldanix.config.AldaNixConfig;
import com.aldanix.effect.EffectManager;
import com.aldanix.gui.AldaNixScreen;
import com.aldanix.particle.ParticleManager;
import com.aldanix.preset.PresetManager;
import com.aldanix.render.GhostGraphics;
import com.aldanix.render.GhostRenderer;
import com.aldanix.render.SpriteParticleRenderer;
import com.aldanix.render.WorldRenderBridge;
import com.aldanix.sound.HitSoundManager;
import com.aldanix.texture.CritTextureManager;
import com.aldanix.texture.TextureImportManager;
import com.aldanix.trigger.TriggerManager;
import com.aldanix.util.AttackTracker;
import com.aldanix.util.AldaNixStatus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;

/** Client-side setup: config, presets, kill detection, and the open-GUI keybind. */
public class AldaNixClient implements ClientModInitializer {

    /**
     * Static handles filled in by onInitializeClient; each accessor below returns null until that
     * method has run, which is why ServerCompat checks config() for null before use.
     */
    private static ConfigManager configRef;
    private static PresetManager presetsRef;
    private static TextureImportManager texturesRef;
    private static CritTextureManager critTexturesRef;
    private static HitSoundManager hitSoundsRef;
    public static ConfigManager config() { return configRef; }
    public static PresetManager presets() { return presetsRef; }
    public static TextureImportManager textures() { return texturesRef; }
    public static CritTextureManager critTextures() { return critTexturesRef; }
    public static HitSoundManager hitSounds() { return hitSoundsRef; }

    /**
     * Set by the /aldanix command callbacks and consumed by the end-of-tick poller, which opens
     * screens and spawns effects only from the tick handler.
     */
    private boolean pendingOpen = false;
    /**
     * Set by the preview subcommand and cleared by the poller, which also needs field_1687 to be
     * non-null before it fires.
     */
    private boolean pendingPreview = false;
    /** Preview request set via {@link #requestPreview()}; consumed by the end-of-tick poller on the main thread. */
    private static volatile boolean previewRequested = false;
    /**
     * Set by /aldanix ghosttest and cleared by the poller once field_1724 and field_1687 are both
     * non-null.
     */
    private boolean pendingGhostTest = false;

    /** Call from the GUI to preview the ACTIVE preset (sets a flag the EndTick poller reads). */
    public static void requestPreview() { previewRequested = true; }

    @Override
    public void onInitializeClient() {
        // Each manager is constructed, loaded, then published to its static handle; config comes
        // first because the components built below take config.get() at construction.
        ConfigManager config = new ConfigManager(); config.load(); configRef = config;
        PresetManager presets = new PresetManager(); presets.load(); presetsRef = presets;
        TextureImportManager textures = new TextureImportManager(); textures.load(); texturesRef = textures;
        CritTextureManager critTextures = new CritTextureManager(); critTextures.load(); critTexturesRef = critTextures;
        HitSoundManager hitSounds = new HitSoundManager(); hitSounds.load(); hitSoundsRef = hitSounds;

        // sprite pipeline: particle manager emits sprite particles, drawn via the world-render hook
        TriggerManager triggers = new TriggerManager();
        SpriteParticleRenderer spriteRenderer = new SpriteParticleRenderer();
        ParticleManager particles = new ParticleManager(config.get(), spriteRenderer, textures);
        GhostRenderer ghost = new GhostRenderer();
        // EffectManager holds presets, triggers, particles and the ghost renderer, so later code
        // only needs effects.preview and the tracker built from it.
        EffectManager effects = new EffectManager(config.get(), presets, triggers, particles, ghost);

        // Detection chain: game messages go to DeathMessageDetector, which reports to the tracker,
        // which drives the effects.
        DeathTracker tracker = new DeathTracker(effects);
        DeathMessageDetector deathMsgs = new DeathMessageDetector(tracker);

        CritReplacer.init(config.get(), critTextures, spriteRenderer);

        // Record every entity the local player attacks, and play the hit/crit sound.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Only attacks whose player is the same object as field_1724 of method_1551() are
            // recorded and sounded.
            if (entity != null && player == net.minecraft.class_310.method_1551().field_1724) {
                // AttackTracker is keyed by the entity's method_5628 value, so any later lookup
                // must use that same value.
                AttackTracker.record(entity.method_5628());
                boolean crit = HitSoundManager.isCrit(
                        net.minecraft.class_310.method_1551().field_1724, entity);
                hitSounds.play(config.get(), crit);
            }
            // The same result is returned whether or not the attack was recorded, so this callback
            // only observes attacks.
            return net.minecraft.class_1269.field_5811;
        });

        // per-tick updates (client thread)
        ClientTickEvents.END_CLIENT_TICK.register(tracker::tick);
        // Tracker, ghost and sprite ticks run on END_CLIENT_TICK, registered in that order.
        ClientTickEvents.END_CLIENT_TICK.register(ghost::tick);
        ClientTickEvents.END_CLIENT_TICK.register(spriteRenderer::tick);

        // entity despawn safety net
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> tracker.onUnload(entity));

        // chat death-message scanner
        ClientReceiveMessageEvents.GAME.register((msg, overlay) -> deathMsgs.onGameMessage(msg, overlay));

        WorldRenderBridge.register((pose, camPos, buffers) -> {
            // Both renderers share the same pose, camera position and buffers within one callback;
            // the line order decides which submits first.
            ghost.render(pose, camPos, buffers);                             // ghosts first
            spriteRenderer.render(pose, camPos, buffers);
        });

        // ── open-config keybind, polled at end of tick on the main thread.
        class_304 openKey = Keybinds.registerConfigKey();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean toggle = false;
            // When registerConfigKey returns null, the key stored in config.openKey is polled
            // through ConfigKey each tick instead.
            if (openKey != null) {
                while (openKey.method_1436()) toggle = true;          // drain keybind presses
            } else if (ConfigKey.pressed(config.get().openKey)) {
                toggle = true;                                       // fallback: poll the configured key
            }
            // toggle is local, so a press made while a screen is open or with no player is dropped
            // rather than queued, unlike pendingOpen below.
            if (toggle && client.field_1724 != null && client.field_1755 == null) {
                // The screen receives config::save as its save callback, so edits are persisted by
                // the ConfigManager created above.
                client.method_1507(new AldaNixScreen(null, config.get(), presets, config::save));
            }
        });

        // ── /aldanix — opens the config (sets the flag; the EndTick poller handles the actual screen).
        //   /aldanix preview        → run the active preset ~3 blocks in front of you
        //   /aldanix ghosttest      → spawn a default-skin and a player-skin ghost side by side
        //   /aldanix status         → print diagnostics
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(
                ClientCommandManager.literal("aldanix")
                    .executes(ctx -> { pendingOpen = true; return 1; })
                    .then(ClientCommandManager.literal("preview")
                        .executes(ctx -> { pendingPreview = true; return 1; }))
                    .then(ClientCommandManager.literal("ghosttest")
                        .executes(ctx -> { pendingGhostTest = true; return 1; }))
                    .then(ClientCommandManager.literal("status")
                        .executes(ctx -> {
                            // Each line is a literal text component using § formatting codes; yn
                            // turns a flag into a green YES or a red NO.
                            var src = ctx.getSource();
                            src.sendFeedback(class_2561.method_43470("§b§l[AldaNix] diagnostics"));
                            src.sendFeedback(class_2561.method_43470("§7• render hook registered: " + yn(AldaNixStatus.hookRegistered)));
                            src.sendFeedback(class_2561.method_43470("§7• render callback firing: " + yn(AldaNixStatus.callbackFired)));
                            src.sendFeedback(class_2561.method_43470("§7• render context: §f" + AldaNixStatus.context));
                            src.sendFeedback(class_2561.method_43470("§7• ghost model baked: " + yn(AldaNixStatus.modelBaked)));
                            src.sendFeedback(class_2561.method_43470("§7• ghosts spawned: §f" + AldaNixStatus.ghostsSpawned));
                            src.sendFeedback(class_2561.method_43470("§7• kills via death-message: §f" + AldaNixStatus.deathMsgFired));
                            // When active, the suffix says "forced" if bypassTpKills is set;
                            // otherwise the match came from the tpKillServers check in
                            // ServerCompat.
                            src.sendFeedback(class_2561.method_43470("§7• teleport-kill bypass: "
                                    + (ServerCompat.isTpKillServer() ? "§aACTIVE §7(" + (config.get().bypassTpKills ? "forced" : "server in list") + ")" : "§7off")));
                            // replacedCount from CritReplacer is shown only when critEnabled is
                            // true.
                            src.sendFeedback(class_2561.method_43470("§7• custom crit: " + (config.get().critEnabled ? "§aon §7(replaced " + CritReplacer.replacedCount + ")" : "§7off")));
                            src.sendFeedback(class_2561.method_43470("§7• last ghost draw: §f" + AldaNixStatus.ghostDraw));
                            src.sendFeedback(class_2561.method_43470("§7• active preset: §f" + config.get().activePreset
                                    + " §7(ghost effect: " + (activePresetHasGhost(presets, config.get()) ? "§aenabled" : "§cnone") + "§7)"));
                            return 1;
                        }))
            )
        );

        // ── per-tick poller: opens the screen / fires the preview / runs the ghost test from end-of-tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The flag stays set until a player exists and no screen is open, so a /aldanix typed
            // in chat opens the config once the chat screen closes.
            if (pendingOpen && client.field_1724 != null && client.field_1755 == null) {
                // Cleared before opening so one command opens exactly one screen.
                pendingOpen = false;
                client.method_1507(new AldaNixScreen(null, config.get(), presets, config::save));
            }
            if ((pendingPreview || previewRequested) && client.field_1724 != null && client.field_1687 != null) {
                pendingPreview = false; previewRequested = false;
                net.minecraft.class_746 p = client.field_1724;
                // Yaw is converted from degrees to radians; the offsets below put the point 3
                // blocks along the look direction, e.g. yaw 0 gives (x, z+3) and yaw 90 gives
                // (x−3, z).
                float yaw = (float) Math.toRadians(p.method_36454());
                double gx = p.method_23317() - Math.sin(yaw) * 3.0;       // 3 blocks in front
                double gz = p.method_23321() + Math.cos(yaw) * 3.0;

                String previewName = config.get().activePreset;
                boolean ghostActive = activePresetHasGhost(presets, config.get());
                // ghostsSpawned is a shared running counter, so taking the difference around the
                // preview call isolates the ghosts this preview spawned.
                int ghostBefore = AldaNixStatus.ghostsSpawned;

                // The Y passed is the player's own method_23318 value with no vertical offset.
                effects.preview(gx, p.method_23318(), gz);

                int ghostsSpawnedNow = AldaNixStatus.ghostsSpawned - ghostBefore;
                p.method_7353(class_2561.method_43470("§b[AldaNix] §7Preview of '" + previewName + "' in front of you."), false);
                com.aldanix.util.AldaNix.LOGGER.debug(
                        "[AldaNix] preview '{}': ghostEffectInPreset={} ghostsSpawnedNow={} defaultSkin={} lastGhostDraw='{}'",
                        previewName, ghostActive, ghostsSpawnedNow, GhostGraphics.defaultSkinId(), AldaNixStatus.ghostDraw);
            }

            if (pendingGhostTest && client.field_1724 != null && client.field_1687 != null) {
                pendingGhostTest = false;
                net.minecraft.class_746 p = client.field_1724;
                float yaw = (float) Math.toRadians(p.method_36454());
                double fx = -Math.sin(yaw), fz = Math.cos(yaw);    // forward
                // The sideways vector is the forward vector turned 90 degrees; the ghosts sit 0.8
                // blocks either side of a point 3 blocks ahead, 1.6 apart. At yaw 0, forward is
                // (0, 1) and sideways (1, 0), so they land at (x−0.8, z+3) and (x+0.8, z+3).
                double rx =  Math.cos(yaw),  rz = Math.sin(yaw);    // sideways
                double cx = p.method_23317() + fx * 3.0, cz = p.method_23321() + fz * 3.0;
                // This discards the kill ghosts counted so far, so /aldanix status afterwards shows
                // only test ghosts.
                AldaNixStatus.ghostsSpawned = 0;   // count only the test ghosts from here on
                Object steve = GhostGraphics.defaultSkinId();   // default skin
                Object mine  = GhostGraphics.resolveSkinId(p);  // YOUR real skin
                // Both spawns pass identical arguments apart from position and skin id, so any
                // visible difference between the two ghosts comes from the skin alone.
                ghost.spawn(cx - rx * 0.8, p.method_23318(), cz - rz * 0.8, steve, 0xFFFFFF, false, 0f, 160, 1.2f, 0f, 0.9f, 0f, p.method_36454(), 0f, 0f, true);
                ghost.spawn(cx + rx * 0.8, p.method_23318(), cz + rz * 0.8, mine,  0xFFFFFF, false, 0f, 160, 1.2f, 0f, 0.9f, 0f, p.method_36454(), 0f, 0f, true);
                // Null-safe comparison: two null ids count as the same, while a single null counts
                // as different.
                boolean same = (steve == null) ? (mine == null) : steve.equals(mine);
                p.method_7353(class_2561.method_43470("§b[AldaNix] §7Two ghosts in front of you: §fleft = default Steve§7, §fright = YOUR skin§7. "
                        + (same ? "§e(They're the SAME skin id — your real skin didn't resolve; send the log.)" : "§a(Different skins — your skin resolved fine. Kill/preview will use it.)")), false);
                com.aldanix.util.AldaNix.LOGGER.debug(
                        "[AldaNix] ghosttest: defaultSkin={} playerSkin={} same={} spawned={} draw='{}'",
                        steve, mine, same, AldaNixStatus.ghostsSpawned, AldaNixStatus.ghostDraw);
            }
        });

        // Logs at debug level how many presets loaded and which one is active.
        com.aldanix.util.AldaNix.LOGGER.debug("[AldaNix] Loaded - {} preset(s), active '{}'. Press K (or /aldanix) for config.",
            presets.names().size(), config.get().activePreset);
    }

    // ---- diagnostics helpers ----
    private static String yn(boolean b) { return b ? "§aYES" : "§cNO"; }

    /**
     * True only when the active preset exists and has at least one enabled effect of type GHOST;
     * an unknown preset name yields false.
     */
    private static boolean activePresetHasGhost(PresetManager presets, AldaNixConfig cfg) {
        com.aldanix.preset.Preset preset = presets.get(cfg.activePreset);
        if (preset == null) return false;
        for (com.aldanix.effect.EffectConfig e : preset.effects) {
            if (e.type == com.aldanix.effect.EffectType.GHOST && e.enabled) return true;
        }
        return false;
    }
}
