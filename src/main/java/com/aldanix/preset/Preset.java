package com.aldanix.preset;

import com.aldanix.effect.EffectConfig;
import com.aldanix.trigger.TriggerConfig;

import java.util.ArrayList;
import java.util.List;

/** A saved AldaNix configuration: a trigger plus the effects it fires. */
public class Preset {
    /**
     * Gson builds presets through the no-arg constructor, so fields absent from a file keep these
     * defaults.
     */
    public String name = "New Preset";
    public TriggerConfig trigger = new TriggerConfig();
    public List<EffectConfig> effects = new ArrayList<>();
}
