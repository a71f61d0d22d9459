package com.aldanix.mixin;

import com.aldanix.client.DeathTracker;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the entity status event and forwards status byte 3 (death) to
 * {@link DeathTracker}, on the client side only.
 */
@Mixin(class_1309.class)
public class LivingEntityDeathMixin {

    /**
     * Not cancellable, so the original status handling still runs after this.
     */
    @Inject(method = "method_5711", at = @At("HEAD"))
    private void aldanix$onDeathEvent(byte id, CallbackInfo ci) {
        if (id != 3) return;
        // The cast goes through Object because the mixin class is not statically a class_1309.
        class_1309 self = (class_1309) (Object) this;
        // Per the class note, this check limits forwarding to the client side.
        if (!self.method_37908().method_8608()) return;
        DeathTracker.onDeathEvent(self);
    }
}
