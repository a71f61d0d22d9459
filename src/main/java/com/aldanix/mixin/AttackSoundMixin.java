package com.aldanix.mixin;

import com.aldanix.compat.SoundCompat;
import com.aldanix.sound.HitSoundManager;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels a sound right as it is played whenever {@link HitSoundManager}
 * says the vanilla sound with that path should be muted.
 */
@Mixin(class_1144.class)
public class AttackSoundMixin {

    /**
     * Injecting at HEAD with cancellable lets the check run before any of the original method
     * does, and cancelling skips all of it.
     */
    @Inject(method = "method_4873", at = @At("HEAD"), cancellable = true)
    private void aldanix$muteVanillaAttack(class_1113 instance, CallbackInfo ci) {
        // The decision uses only the sound's path, so every sound sharing a muted path is
        // suppressed, whatever played it.
        if (HitSoundManager.shouldMuteVanilla(SoundCompat.path(instance))) {
            ci.cancel();
        }
    }
}
