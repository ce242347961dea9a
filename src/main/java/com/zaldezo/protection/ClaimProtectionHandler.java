/*
 * Hooks claim checks into six server-side events so that players who are not allowed by
 * ClaimManager are stopped from breaking, using, placing, attacking or damaging. Wand clicks go to
 * ClaimManager before any protection rule is checked. The five player callbacks return early with
 * the neutral result or true when method_8608 is true or the player is not a class_3222. The
 * damage hook acts only in class_3218 worlds. Config fields are read on each event rather than
 * captured at registration, and every denial goes through deny.
 */
package com.zaldezo.protection;

import com.zaldezo.config.ZaldeZoConfig;
import com.zaldezo.i18n.MessageService;
import com.zaldezo.manager.ClaimManager;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1755;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_8103;

public final class ClaimProtectionHandler {

	private ClaimProtectionHandler() {
	}

	/**
	 * Each call adds a fresh set of listeners to the Fabric events, so calling it twice would run
	 * every check and denial message twice.
	 */
	public static void register(ClaimManager claimManager, ZaldeZoConfig config) {
		AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
			if (world.method_8608()) {
				return class_1269.field_5811;
			}
			if (player instanceof class_3222 serverPlayer) {
				// A wand left click is consumed with the same result used for denials, and any
				// other left click passes, leaving break protection to the BEFORE hook below.
				if (claimManager.handleWandLeftClick(serverPlayer, pos, player.method_5998(hand))) {
					return class_1269.field_5814;
				}
				return class_1269.field_5811;
			}
			return class_1269.field_5811;
		});

		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
			if (world.method_8608()) {
				return true;
			}
			if (player instanceof class_3222 serverPlayer) {
				// Wand clicks are checked again when the break is attempted, this time against
				// method_6047 rather than the event's hand, and they cancel the break silently
				// before canBuild is consulted.
				if (claimManager.handleWandLeftClick(serverPlayer, pos, player.method_6047())) {
					return false;
				}
				if (claimManager.canBuild(serverPlayer, pos)) {
					return true;
				}
				deny(serverPlayer, config, "zaldezo.protection.break_blocked");
				return false;
			}
			return true;
		});

		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (world.method_8608()) {
				return class_1269.field_5811;
			}
			if (player instanceof class_3222 serverPlayer) {
				class_2338 clickedPos = hitResult.method_17777();
				// The wand takes priority over every protection check and returns its own distinct
				// result.
				if (claimManager.handleWandRightClick(serverPlayer, clickedPos, player.method_5998(hand))) {
					return class_1269.field_5812;
				}
				// The checks below run in a fixed order, and the first one that fails decides the
				// message. For example, a player who may interact but is not container-trusted
				// gets container_blocked, and the placement checks never run.
				if (!claimManager.canInteract(serverPlayer, clickedPos)) {
					deny(serverPlayer, config, "zaldezo.protection.interact_blocked");
					return class_1269.field_5814;
				}
				class_1799 held = player.method_5998(hand);
				// Block-entities keep their inventory attached to the block, not the player —
				// any non-container-trusted player must be denied opening them, regardless of
				// whether the held item is a BlockItem, a DyeItem, or anything else.
				if (world.method_8321(clickedPos) instanceof class_1263 && !claimManager.canContainer(serverPlayer, clickedPos)) {
					deny(serverPlayer, config, "zaldezo.protection.container_blocked");
					return class_1269.field_5814;
				}
				// Runs only after the container check, so a block entity that also carries a
				// redstone tag reports container_blocked.
				if (isRedstoneControl(world.method_8320(clickedPos)) && !claimManager.isRedstoneInteractionAllowed(serverPlayer, clickedPos)) {
					deny(serverPlayer, config, "zaldezo.protection.redstone_blocked");
					return class_1269.field_5814;
				}
				// Prevent block placement where the player may not build.
				if (held.method_7909() instanceof class_1747) {
					// canBuild is asked about the position derived from clickedPos and the hit
					// result, not about clickedPos itself.
					class_2338 placePos = clickedPos.method_10093(hitResult.method_17780());
					if (!claimManager.canBuild(serverPlayer, placePos)) {
						deny(serverPlayer, config, "zaldezo.protection.place_blocked");
						return class_1269.field_5814;
					}
				}
				// Buckets, flint and steel and fire charges place fluids or fire,
				// not just BlockItem instances.
				if (held.method_7909() instanceof class_1755 || held.method_31574(class_1802.field_8884) || held.method_31574(class_1802.field_8814)) {
					class_2338 targetPos = clickedPos.method_10093(hitResult.method_17780());
					if (!claimManager.canBuild(serverPlayer, targetPos)) {
						deny(serverPlayer, config, "zaldezo.protection.place_blocked");
						return class_1269.field_5814;
					}
				}
				// Reached only when every check above has passed.
				return class_1269.field_5811;
			}
			return class_1269.field_5811;
		});

		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (world.method_8608()) {
				return class_1269.field_5811;
			}
			if (player instanceof class_3222 serverPlayer) {
				// Only the entity's method_24515 position is checked, never the player's own.
				if (claimManager.canInteract(serverPlayer, entity.method_24515())) {
					return class_1269.field_5811;
				}
				deny(serverPlayer, config, "zaldezo.protection.entity_blocked");
				return class_1269.field_5814;
			}
			return class_1269.field_5811;
		});

		// Prevent attacking entities where the player may not deal damage.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (world.method_8608()) {
				return class_1269.field_5811;
			}
			if (player instanceof class_3222 serverPlayer) {
				// Uses canDamage rather than canInteract, so attack rights and use rights are
				// judged separately for the same entity.
				if (claimManager.canDamage(serverPlayer, entity.method_24515())) {
					return class_1269.field_5811;
				}
				deny(serverPlayer, config, "zaldezo.protection.attack_blocked");
				return class_1269.field_5814;
			}
			return class_1269.field_5811;
		});
			// Protect living entities inside claims from damage caused by untrusted players
			// and by projectiles without a player attacker.
			ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
				// With the flag off, all damage proceeds, including damage from projectiles and
				// from untrusted players.
				if (!config.protectEntitiesInClaims) {
					return true;
				}

				class_1937 entityWorld = entity.method_5770();
				if (entityWorld instanceof class_3218 world) {
					// getClaimAt is looked up by this string dimension id together with the
					// entity's method_24515 position.
					String dimId = world.method_27983().method_29177().toString();
					if (claimManager.getClaimAt(dimId, entity.method_24515()) == null) {
						return true; // outside claims — no protection needed
					}

					// Damage inside a claim.

					// A player attacker is checked again here so that damage not caught by
					// AttackEntityCallback, such as projectiles they fired, is covered as well.
					class_1297 sourceEntity = source.method_5529();
					// A player attacker's damage is decided solely by canDamage, and the
					// projectile rule below is never reached for them.
					if (sourceEntity instanceof class_3222 attacker) {
						if (claimManager.canDamage(attacker, entity.method_24515())) {
							return true;
						}
						deny(attacker, config, "zaldezo.protection.attack_blocked");
						return false;
					}

					// Projectiles without a player attacker are blocked inside claims.
					if (source.method_48789(class_8103.field_42247)) {
						// Cancelled without a message, since there is no player attacker to
						// notify.
						return false;
					}

					// All other sources are left alone.
					return true;
				}
				// Entities whose world is not a class_3218 are never protected.
				return true;
			});
		}

	private static void deny(class_3222 player, ZaldeZoConfig config, String key) {
		if (config.showProtectionActionbar) {
			// Both branches send the same localized text in the same class_124 style; only the
			// delivery method differs.
			player.method_7353(MessageService.forPlayer(player, key).method_27692(class_124.field_1061), true);
		} else {
			player.method_43496(MessageService.forPlayer(player, key).method_27692(class_124.field_1061));
		}
	}

	private static boolean isRedstoneControl(class_2680 state) {
		// Matching any one of the five tags is enough. A block that matches none falls through to
		// the placement checks in the use-block hook.
		return state.method_26164(class_3481.field_15493)
				|| state.method_26164(class_3481.field_24076)
				|| state.method_26164(class_3481.field_15495)
				|| state.method_26164(class_3481.field_25147)
				|| state.method_26164(class_3481.field_15487);
	}
}
