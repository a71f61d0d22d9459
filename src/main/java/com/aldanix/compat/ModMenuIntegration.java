/*
 * Gives Mod Menu a screen factory; each call builds an AldaNix screen over the parent, passing the
 * live config, the presets, and the config manager's save as its callback.
 */
package com.aldanix.compat;

import com.aldanix.client.AldaNixClient;
import com.aldanix.gui.AldaNixScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new AldaNixScreen(parent,
                AldaNixClient.config().get(),
                AldaNixClient.presets(),
                AldaNixClient.config()::save);
    }
}
