// Stand-in for Minecraft's SoundCategory.
package net.minecraft;

public enum class_3419 {
    field_15250, // MASTER
    field_15252, // WEATHER
    field_15245, // BLOCKS
    field_15248, // PLAYERS
    field_15254  // NEUTRAL
}
