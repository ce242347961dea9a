/*
 * Reads team membership from the optional "teams" mod through reflection, so this code works
 * whether or not that mod is loaded. Every query goes through getTeamByPlayer, which calls init to
 * resolve the method handles once and then walks from the TeamsMod instance to its team manager to
 * the player's team. A team is identified by an owner key made of "team:" plus its lowercased
 * name, and the membership checks compare against that key before asking the team. Any reflective
 * failure gives null or false instead of an exception.
 */
package com.zaldezo.integration;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class TeamsBridge {
    /**
     * Set once at construction; when the mod is not loaded, init returns false without any
     * reflection.
     */
    private final boolean modPresent;
    private boolean initialized;
    /**
     * Set when a lookup fails and never cleared, so a failed init is not retried for the life of
     * this instance.
     */
    private boolean broken;

    private Method teamsGetInstance;
    private Method teamsGetTeamManager;
    private Method teamManagerGetTeamByPlayer;
    private Method teamGetName;
    private Method teamIsMember;
    private Method teamIsOwner;

    public TeamsBridge() {
        this.modPresent = FabricLoader.getInstance().isModLoaded("teams");
    }

    public boolean isAvailable() {
        if (!modPresent) {
            return false;
        }
        return init();
    }

    /**
     * For example, a team named "Red" gives "team:red"; no team, a blank name or a failed call
     * gives null.
     */
    public String getTeamOwnerKeyForPlayer(UUID playerId) {
        Object team = getTeamByPlayer(playerId);
        if (team == null) {
            return null;
        }

        try {
            String name = (String) teamGetName.invoke(team);
            if (name == null || name.isBlank()) {
                return null;
            }
            return "team:" + name.toLowerCase(Locale.ROOT);
        } catch (Exception ignored) {
            return null;
        }
    }

    public boolean isPlayerInOwnerTeam(UUID playerId, String ownerTeamKey) {
        Object team = getTeamByPlayer(playerId);
        if (team == null) {
            return false;
        }

        try {
            String name = (String) teamGetName.invoke(team);
            if (name == null) {
                return false;
            }
            String key = "team:" + name.toLowerCase(Locale.ROOT);
            return key.equals(ownerTeamKey);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * True only when the player's own team produces the given key and that team's isOwner reports
     * true. A player whose team has a different key gets false.
     */
    public boolean isTeamOwner(UUID playerId, String ownerTeamKey) {
        Object team = getTeamByPlayer(playerId);
        if (team == null) {
            return false;
        }

        try {
            String name = (String) teamGetName.invoke(team);
            if (name == null) {
                return false;
            }

            String key = "team:" + name.toLowerCase(Locale.ROOT);
            if (!key.equals(ownerTeamKey)) {
                return false;
            }

            return (Boolean) teamIsOwner.invoke(team, playerId);
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean isTeamMember(UUID playerId, String ownerTeamKey) {
        Object team = getTeamByPlayer(playerId);
        if (team == null) {
            return false;
        }

        try {
            String name = (String) teamGetName.invoke(team);
            if (name == null) {
                return false;
            }

            String key = "team:" + name.toLowerCase(Locale.ROOT);
            if (!key.equals(ownerTeamKey)) {
                return false;
            }

            // A null or non-boolean result from isMember fails the cast, is caught, and becomes
            // false.
            return (Boolean) teamIsMember.invoke(team, playerId);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns null when init fails, when the mod instance or manager is null, or when any call
     * throws.
     */
    private Object getTeamByPlayer(UUID playerId) {
        if (!init()) {
            return null;
        }

        try {
            Object teamsMod = teamsGetInstance.invoke(null);
            if (teamsMod == null) {
                return null;
            }

            Object teamManager = teamsGetTeamManager.invoke(teamsMod);
            if (teamManager == null) {
                return null;
            }

            return teamManagerGetTeamByPlayer.invoke(teamManager, playerId);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent first callers resolve the handles only once; later calls
     * return the cached flags.
     */
    private synchronized boolean init() {
        if (!modPresent || broken) {
            return false;
        }
        if (initialized) {
            return true;
        }

        try {
            Class<?> teamsModClass = Class.forName("com.teams.TeamsMod");
            teamsGetInstance = teamsModClass.getMethod("getInstance");
            teamsGetTeamManager = teamsModClass.getMethod("getTeamManager");

            Class<?> teamManagerClass = Class.forName("com.teams.manager.TeamManager");
            teamManagerGetTeamByPlayer = teamManagerClass.getMethod("getTeamByPlayer", UUID.class);

            Class<?> teamClass = Class.forName("com.teams.model.Team");
            teamGetName = teamClass.getMethod("getName");
            teamIsMember = teamClass.getMethod("isMember", UUID.class);
            teamIsOwner = teamClass.getMethod("isOwner", UUID.class);

            initialized = true;
            return true;
        } catch (Exception ignored) {
            broken = true;
            return false;
        }
    }
}
