/*
 * Gives each instance of the mixed-in entity class a silent flag, exposed through the AldaNixBolt
 * interface, and wraps the sound call made in its tick so that call is skipped while the flag is
 * set. The flag is read at the moment of the call, so it has to be set before that tick runs. With
 * require = 0, the game still loads if the call site is not found.
 */
package com.aldanix.mixin;

import com.aldanix.duck.AldaNixBolt;

import net.minecraft.class_1538;
import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1538.class)
public abstract class LightningBoltMixin implements AldaNixBolt {

    /**
     * Starts false, so the sound plays unless a caller marks this instance silent.
     */
    @Unique
    private boolean aldanix$silent = false;

    @Override
    public void aldanix$setSilent(boolean silent) {
        this.aldanix$silent = silent;
    }

    @Override
    public boolean aldanix$isSilent() {
        return aldanix$silent;
    }

    // Redirects the local sound call in the bolt's tick so silent bolts play no thunder.
    @Redirect(
        method = "method_5773",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/class_1937;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V"),
        require = 0
    )
    private void aldanix$gateThunder(class_1937 level,
                                    double x, double y, double z,
                                    class_3414 sound,
                                    class_3419 source,
                                    float volume, float pitch,
                                    boolean delayed) {
        // Returning without calling skips only the sound; the rest of the tick still runs.
        if (aldanix$silent) return;
        level.method_8486(x, y, z, sound, source, volume, pitch, delayed);
    }
}
