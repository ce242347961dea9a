/*
 * Wires the claim system into Fabric at startup: it loads the config, builds a TeamsBridge and a
 * ClaimManager that share it, and registers the commands and protection handlers against that
 * manager. Server hooks then drive the manager in order: it loads claim data once the server has
 * started, gets tickSecond every 20 end-of-server ticks, is told about kills whose source resolves
 * to a class_3222, and saves when the server stops. The static instance exposes the config,
 * manager and bridge to other code.
 */
package com.zaldezo;

import com.zaldezo.commands.ClaimCommand;
import com.zaldezo.config.ZaldeZoConfig;
import com.zaldezo.integration.TeamsBridge;
import com.zaldezo.manager.ClaimManager;
import com.zaldezo.protection.ClaimProtectionHandler;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZaldeZoMod implements ModInitializer {

    public static final String MOD_ID = "zaldezo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until onInitialize runs, so getInstance returns null before then.
     */
    private static ZaldeZoMod instance;

    private ZaldeZoConfig config;
    /**
     * The path saveConfig writes to.
     */
    private Path configFile;
    private ClaimManager claimManager;
    private TeamsBridge teamsBridge;

    /**
     * Counts end-of-tick events, e.g. ticks 20, 40 and 60 each trigger tickSecond and reset the
     * count to 0.
     */
    private int secondCounter = 0;

    @Override
    public void onInitialize() {
        instance = this;

        Path configDir = FabricLoader.getInstance().getConfigDir();
        configFile = configDir.resolve("zaldezo.json");
        config = ZaldeZoConfig.load(configDir);

        teamsBridge = new TeamsBridge();
        // Built before the command and protection registration because both capture this manager.
        claimManager = new ClaimManager(config, teamsBridge);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ClaimCommand.register(dispatcher, claimManager)
        );

        ClaimProtectionHandler.register(claimManager, config);

        // Loading waits for SERVER_STARTED because load needs the running server.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            claimManager.load(server);
            LOGGER.info("ZaldeZo initialized. teams integration: {}",
                    teamsBridge.isAvailable() ? "enabled" : "disabled");
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            secondCounter++;
            if (secondCounter >= 20) {
                secondCounter = 0;
                claimManager.tickSecond();
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only deaths whose source's method_5529 result is a class_3222 reach the manager,
            // bound as killer.
            if (source.method_5529() instanceof class_3222 killer) {
                claimManager.onPlayerKilledEntity(killer, entity);
            }
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> claimManager.save());
    }

    public static ZaldeZoMod getInstance() {
        return instance;
    }

    public ZaldeZoConfig getConfig() {
        return config;
    }

    public ClaimManager getClaimManager() {
        return claimManager;
    }

    public TeamsBridge getTeamsBridge() {
        return teamsBridge;
    }

    public boolean saveConfig() {
        try {
            // Rebuilds the path if saveConfig runs before onInitialize set it.
            if (configFile == null) {
                configFile = FabricLoader.getInstance().getConfigDir().resolve("zaldezo.json");
            }
            config.save(configFile);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to save ZaldeZo config", e);
            return false;
        }
    }
}
