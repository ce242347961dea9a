/*
 * Hooks the end of method_8348 on class_1927 and passes the instance to
 * ExplosionProtectionSupport, which drops claim-protected blocks. require = 0 lets loading
 * continue if the injection does not apply.
 */
package com.zaldezo.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.minecraft.class_1927")
public abstract class ExplosionMixin {

    @Inject(
            method = "method_8348()V",
            at = @At("TAIL"),
            require = 0
    )
    private void zaldezo$filterAffectedBlocks(CallbackInfo ci) {
        ExplosionProtectionSupport.filterAffectedBlocks(this);
    }
}
