package com.aldanix.client;

import com.aldanix.config.AldaNixConfig;

import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Teleport-kill bypass — server detection. Active when forced in the config or when the
 * current server address matches an entry of the tpKillServers list.
 */
final class ServerCompat {
    private ServerCompat() {}

    /** True when the current saved server is in (or the user forced) the teleport-kill list. */
    static boolean isTpKillServer() {
        // Before the client initializer has run, config() is null and the bypass reports off.
        AldaNixConfig cfg = AldaNixClient.config() != null ? AldaNixClient.config().get() : null;
        if (cfg == null) return false;
        // The forced flag wins even when no server data is available.
        if (cfg.bypassTpKills) return true;                    // manual override
        try {
            class_642 sd = class_310.method_1551().method_1558();
            if (sd == null || sd.field_3761 == null || cfg.tpKillServers == null) return false;
            String ip = sd.field_3761.toLowerCase(Locale.ROOT);
            for (String d : cfg.tpKillServers) {
                // Entries match by case-insensitive substring, so "Play.Net" matches
                // "mc.play.net:25565". Null or blank entries are skipped.
                if (d != null && !d.isBlank() && ip.contains(d.toLowerCase(Locale.ROOT))) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }
}
