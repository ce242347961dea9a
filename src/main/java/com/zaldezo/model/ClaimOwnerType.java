/*
 * Lists the kinds of claim owner; Claim stores one next to its owner id and saves it by enum name.
 */
package com.zaldezo.model;

public enum ClaimOwnerType {
    PLAYER,
    TEAM
}
