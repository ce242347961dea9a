// Stand-in for the "teams" mod's TeamManager (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.teams.manager;

import com.teams.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TeamManager {
    private final List<Team> teams = new ArrayList<>();

    public Team getTeamByPlayer(UUID playerId) {
        for (Team team : teams) {
            if (team.isMember(playerId)) {
                return team;
            }
        }
        return null;
    }

    /** Set up by the host console's team action. */
    public void addTeam(Team team) {
        teams.add(team);
    }
}
