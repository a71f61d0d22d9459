package com.aldanix.trigger;

import java.util.ArrayList;
import java.util.List;

/**
 * Which deaths a preset reacts to. Gson maps these public fields by name; keys missing from a file
 * keep the initializer values.
 */
public class TriggerConfig {
    public EntityFilter entityFilter = EntityFilter.ANY;
    public KillSource killSource = KillSource.ANY_DEATH;
    /** Entity type ids (e.g. "minecraft:zombie") matched by WHITELIST. */
    public List<String> whitelist = new ArrayList<>();
    /** Entity type ids (e.g. "minecraft:zombie") excluded by BLACKLIST. */
    public List<String> blacklist = new ArrayList<>();
}
