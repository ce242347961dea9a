package com.zaldezo.mixin;

import com.zaldezo.ZaldeZoMod;
import com.zaldezo.manager.ClaimManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin for ExplosionImpl to filter blocks before they are destroyed.
 * 
 * By filtering the list passed to method_61732(List), we ensure protected blocks
 * are never processed by the explosion.
 */
@Mixin(net.minecraft.class_9892.class)
public abstract class ExplosionImplMixin {

    @Shadow @Final private net.minecraft.class_3218 field_52622; // world

    /**
     * Filter the block positions list at HEAD to remove protected blocks.
     *
     * @param blocks The list of block positions
     * @return Filtered list with protected blocks removed
     */
    @ModifyVariable(
        method = "method_61732(Ljava/util/List;)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private java.util.List<net.minecraft.class_2338> zaldezo$filterProtectedBlocks(
            java.util.List<net.minecraft.class_2338> blocks) {
        
        ZaldeZoMod mod = ZaldeZoMod.getInstance();
        if (mod == null || blocks == null || blocks.isEmpty()) {
            return blocks;
        }

        ClaimManager manager = mod.getClaimManager();
        if (manager == null) {
            return blocks;
        }

        // Create a new filtered list
        java.util.List<net.minecraft.class_2338> filtered = 
            new java.util.ArrayList<>(blocks.size());

        for (net.minecraft.class_2338 pos : blocks) {
            if (manager.canExplosionDestroyBlock(this.field_52622, pos)) {
                filtered.add(pos);
            }
        }

        return filtered;
    }
}
