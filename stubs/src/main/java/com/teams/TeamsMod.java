// Stand-in for the "teams" mod's TeamsMod (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.teams;

import com.teams.manager.TeamManager;

import net.fabricmc.api.ModInitializer;

public class TeamsMod implements ModInitializer {
    private static TeamsMod instance;

    private final TeamManager teamManager = new TeamManager();

    @Override
    public void onInitialize() {
        instance = this;
    }

    public static TeamsMod getInstance() {
        return instance;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }
}
