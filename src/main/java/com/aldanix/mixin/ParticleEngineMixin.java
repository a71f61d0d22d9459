package com.aldanix.mixin;

import com.aldanix.client.CritReplacer;

import net.minecraft.class_2394;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_702.class)
public class ParticleEngineMixin {

    /**
     * Hands each particle spawn to {@link CritReplacer}. When the replacer
     * decides to replace it, the replacement is spawned and the vanilla
     * particle is cancelled so only the replacement appears.
     */
    @Inject(method = "method_3056",
            at = @At("HEAD"), cancellable = true)
    private void aldanix$replaceCrit(class_2394 options,
                                    double x, double y, double z,
                                    double vx, double vy, double vz,
                                    CallbackInfoReturnable<class_703> cir) {
        // Any Throwable from the replacer is swallowed, so the vanilla spawn then goes ahead.
        try {
            // Null options leave the vanilla spawn untouched.
            if (options == null) return;
            if (!CritReplacer.shouldReplace(options.method_10295(), x, y, z)) return;
            CritReplacer.spawn(x, y, z, vx, vy, vz);
            // Returning at HEAD cancels the vanilla spawn, so callers get null instead of a
            // particle.
            cir.setReturnValue(null);
        } catch (Throwable ignored) {
        }
    }
}
