// Stand-in for the "teams" mod's Team (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.teams.model;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Team {
    private final String name;
    private final UUID owner;
    private final Set<UUID> members = new HashSet<>();

    public Team(String name, UUID owner, Set<UUID> members) {
        this.name = name;
        this.owner = owner;
        this.members.add(owner);
        this.members.addAll(members);
    }

    public String getName() {
        return name;
    }

    public boolean isMember(UUID playerId) {
        return members.contains(playerId);
    }

    public boolean isOwner(UUID playerId) {
        return owner.equals(playerId);
    }
}
