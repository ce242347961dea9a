/*
 * Registers the /claim and /claimadmin command trees on a Brigadier dispatcher and turns each
 * command into one call on a shared ClaimManager, followed by localised replies. Each executes
 * lambda captures the ClaimManager given to register and hands the CommandContext to a private
 * static handler. The handler reads the parsed arguments, calls one manager method, and maps the
 * returned status enum onto a message key resolved through MessageService by the two msg
 * overloads. Handlers return 1 after a success or a plain display and 0 after an error reply, and
 * Brigadier passes that value back as the command result. Defaults such as the Y range are read
 * from ZaldeZoMod's config each time a command runs, while the argument bounds are fixed when
 * register builds the trees.
 */
package com.zaldezo.commands;

import com.zaldezo.ZaldeZoMod;
import com.zaldezo.compat.MinecraftCompat;
import com.zaldezo.config.ZaldeZoConfig;
import com.zaldezo.i18n.MessageService;
import com.zaldezo.manager.ClaimManager;
import com.zaldezo.model.Claim;
import com.zaldezo.model.ClaimFlag;
import com.zaldezo.model.ClaimOwnerType;
import com.zaldezo.model.ClaimRole;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Static-only holder with no mutable state of its own. Handlers share data only through the
 * ClaimManager argument and ZaldeZoMod's singleton config, so two commands running one after
 * another see each other's changes only through those objects.
 */
public final class ClaimCommand {
    /**
     * Tab completion for the flag word offers each ClaimFlag's key. The argument itself is a plain
     * StringArgumentType.word, so a typed value outside these suggestions still reaches flagSet,
     * where ClaimFlag.parse resolves it.
     */
    private static final SuggestionProvider<class_2168> FLAG_SUGGESTIONS = (context, builder) -> {
        for (ClaimFlag flag : ClaimFlag.values()) {
            builder.suggest(flag.key());
        }
        return builder.buildFuture();
    };

    private static final SuggestionProvider<class_2168> ROLE_SUGGESTIONS = (context, builder) -> {
        for (ClaimRole role : ClaimRole.values()) {
            builder.suggest(role.name().toLowerCase(Locale.ROOT));
        }
        return builder.buildFuture();
    };

    /**
     * Never instantiated; everything is reached through register and the static handlers it wires
     * in.
     */
    private ClaimCommand() {
    }

    /**
     * Builds both trees in one call, and every lambda closes over this claimManager. Brigadier
     * enforces the numeric ranges while parsing: width and length 1 to 10 000, Y values between
     * ZaldeZoConfig.COMMAND_MIN_Y and COMMAND_MAX_Y, preview seconds 1 to 7 200, map radius 1 to
     * 8, convert amount at least 1. Out-of-range numbers are rejected before any handler runs.
     * Bare forms supply defaults instead: show uses 10 seconds, map uses radius 4, and convert
     * passes -1.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, ClaimManager claimManager) {
        // Under create, the legacy form starts with the width integer and the named form with a
        // name word. In each form the optional trailing team literal and the y_min/y_max pair set
        // the asTeam and withCustomY flags, which gives four executes per form. A y_min with no
        // y_max reaches a node without executes, so Brigadier reports an incomplete command and no
        // handler runs. info and here share one handler, member mirrors trust, and /claim alone or
        // /claim help prints help.
        dispatcher.register(
                class_2170.method_9247("claim")
                                .then(class_2170.method_9247("create")
                                                .then(class_2170.method_9244("width", IntegerArgumentType.integer(1, 10_000))
                                                                .then(class_2170.method_9244("length", IntegerArgumentType.integer(1, 10_000))
                                                                                .executes(ctx -> createClaimLegacy(ctx, claimManager, false, false))
                                                                                .then(class_2170.method_9247("team")
                                                                                                .executes(ctx -> createClaimLegacy(ctx, claimManager, true, false))
                                                                                )
                                                                                .then(class_2170.method_9244("y_min", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                .then(class_2170.method_9244("y_max", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                .executes(ctx -> createClaimLegacy(ctx, claimManager, false, true))
                                                                                                                .then(class_2170.method_9247("team")
                                                                                                                                .executes(ctx -> createClaimLegacy(ctx, claimManager, true, true))
                                                                                                                )
                                                                                                )
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                .then(class_2170.method_9244("width", IntegerArgumentType.integer(1, 10_000))
                                                                                .then(class_2170.method_9244("length", IntegerArgumentType.integer(1, 10_000))
                                                                                                .executes(ctx -> createClaim(ctx, claimManager, false, false, false))
                                                                                                .then(class_2170.method_9247("team")
                                                                                                                .executes(ctx -> createClaim(ctx, claimManager, true, false, false))
                                                                                                )
                                                                                                .then(class_2170.method_9244("y_min", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                .then(class_2170.method_9244("y_max", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                                .executes(ctx -> createClaim(ctx, claimManager, false, true, false))
                                                                                                                                .then(class_2170.method_9247("team")
                                                                                                                                                .executes(ctx -> createClaim(ctx, claimManager, true, true, false))
                                                                                                                                )
                                                                                                                )
                                                                                                )
                                                                                )
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("createwand")
                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                .executes(ctx -> createClaim(ctx, claimManager, false, false, true))
                                                                .then(class_2170.method_9247("team")
                                                                                .executes(ctx -> createClaim(ctx, claimManager, true, false, true))
                                                                )
                                                                .then(class_2170.method_9244("y_min", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                .then(class_2170.method_9244("y_max", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                .executes(ctx -> createClaim(ctx, claimManager, false, true, true))
                                                                                                .then(class_2170.method_9247("team")
                                                                                                                .executes(ctx -> createClaim(ctx, claimManager, true, true, true))
                                                                                                )
                                                                                )
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("wand")
                                                .executes(ctx -> wand(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("wandinfo")
                                                .executes(ctx -> wandInfo(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("points")
                                                .executes(ctx -> points(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("convert")
                                                .executes(ctx -> convert(ctx, claimManager, -1))
                                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> convert(ctx, claimManager, IntegerArgumentType.getInteger(ctx, "amount")))
                                                )
                                )
                                .then(class_2170.method_9247("show")
                                                .executes(ctx -> showClaim(ctx, claimManager, 10))
                                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 7_200))
                                                                .executes(ctx -> showClaim(ctx, claimManager, IntegerArgumentType.getInteger(ctx, "seconds")))
                                                )
                                                .then(class_2170.method_9247("claim")
                                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                                .executes(ctx -> showClaimByName(ctx, claimManager, 10))
                                                                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 7_200))
                                                                                                .executes(ctx -> showClaimByName(ctx, claimManager, IntegerArgumentType.getInteger(ctx, "seconds")))
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9247("always")
                                                                .executes(ctx -> showAlwaysStatus(ctx, claimManager))
                                                                .then(class_2170.method_9244("enabled", StringArgumentType.word())
                                                                                .executes(ctx -> showAlwaysSet(ctx, claimManager))
                                                                )
                                                )
                                                .then(class_2170.method_9247("public")
                                                                .executes(ctx -> showPublicStatus(ctx, claimManager))
                                                                .then(class_2170.method_9244("enabled", StringArgumentType.word())
                                                                                .executes(ctx -> showPublicSet(ctx, claimManager))
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("list")
                                                .executes(ctx -> listClaims(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("map")
                                                .executes(ctx -> mapClaims(ctx, claimManager, 4))
                                                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 8))
                                                                .executes(ctx -> mapClaims(ctx, claimManager, IntegerArgumentType.getInteger(ctx, "radius")))
                                                )
                                )
                                .then(class_2170.method_9247("rename")
                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                .executes(ctx -> rename(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("delete")
                                                .executes(ctx -> deleteClaim(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("info")
                                                .executes(ctx -> info(ctx, claimManager))
                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                .executes(ctx -> infoByName(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("here")
                                                .executes(ctx -> info(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("trust")
                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                .executes(ctx -> trust(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("untrust")
                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                .executes(ctx -> untrust(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("trustlist")
                                                .executes(ctx -> trustList(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("member")
                                                .then(class_2170.method_9247("add")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .executes(ctx -> memberAdd(ctx, claimManager))
                                                                )
                                                )
                                                .then(class_2170.method_9247("remove")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .executes(ctx -> memberRemove(ctx, claimManager))
                                                                )
                                                )
                                                .then(class_2170.method_9247("list")
                                                                .executes(ctx -> memberList(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("role")
                                                .then(class_2170.method_9247("set")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .then(class_2170.method_9244("role", StringArgumentType.word())
                                                                                                .suggests(ROLE_SUGGESTIONS)
                                                                                                .executes(ctx -> roleSet(ctx, claimManager))
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9247("remove")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .executes(ctx -> roleRemove(ctx, claimManager))
                                                                )
                                                )
                                                .then(class_2170.method_9247("list")
                                                                .executes(ctx -> roleList(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("flag")
                                                .then(class_2170.method_9247("set")
                                                                .then(class_2170.method_9244("flag", StringArgumentType.word())
                                                                                .suggests(FLAG_SUGGESTIONS)
                                                                                .then(class_2170.method_9244("value", StringArgumentType.word())
                                                                                                .executes(ctx -> flagSet(ctx, claimManager))
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9247("list")
                                                                .executes(ctx -> flagList(ctx, claimManager))
                                                )
                                )
                                .then(class_2170.method_9247("sethome")
                                                .executes(ctx -> setHome(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("home")
                                                .executes(ctx -> home(ctx, claimManager))
                                )
                                .then(class_2170.method_9247("transfer")
                                                .then(class_2170.method_9247("team")
                                                                .executes(ctx -> transferTeam(ctx, claimManager))
                                                )
                                                .then(class_2170.method_9247("player")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .executes(ctx -> transferPlayer(ctx, claimManager))
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("split")
                                                .then(class_2170.method_9247("x")
                                                                .then(class_2170.method_9244("coordinate", IntegerArgumentType.integer())
                                                                                .executes(ctx -> splitX(ctx, claimManager))
                                                                )
                                                )
                                                .then(class_2170.method_9247("z")
                                                                .then(class_2170.method_9244("coordinate", IntegerArgumentType.integer())
                                                                                .executes(ctx -> splitZ(ctx, claimManager))
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("help")
                                                .executes(ClaimCommand::help)
                                )
                                .executes(ClaimCommand::help)
        );

        // The requires predicate is attached to the claimadmin root, so Brigadier withholds every
        // node below it from sources that fail hasAdminPermission, and no admin handler repeats
        // the check. Admin creation takes the owner first: an online player argument, or a free
        // team_name word. The claim name and size follow, with the same optional y_min/y_max pair
        // as player creation. points give needs an amount of at least 1, while points set accepts
        // 0.
        dispatcher.register(
                class_2170.method_9247("claimadmin")
                                .requires(ClaimCommand::hasAdminPermission)
                                .then(class_2170.method_9247("spawnprotection")
                                                .then(class_2170.method_9247("on")
                                                                .executes(ctx -> adminSpawnProtection(ctx, true))
                                                )
                                                .then(class_2170.method_9247("off")
                                                                .executes(ctx -> adminSpawnProtection(ctx, false))
                                                )
                                )
                                .then(class_2170.method_9247("create")
                                                .then(class_2170.method_9247("player")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                                                .then(class_2170.method_9244("width", IntegerArgumentType.integer(1, 10_000))
                                                                                                                .then(class_2170.method_9244("length", IntegerArgumentType.integer(1, 10_000))
                                                                                                                                .executes(ctx -> adminCreatePlayer(ctx, claimManager, false))
                                                                                                                                .then(class_2170.method_9244("y_min", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                                                .then(class_2170.method_9244("y_max", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                                                                .executes(ctx -> adminCreatePlayer(ctx, claimManager, true))
                                                                                                                                                )
                                                                                                                                )
                                                                                                                )
                                                                                                )
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9247("team")
                                                                .then(class_2170.method_9244("team_name", StringArgumentType.word())
                                                                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                                                                                .then(class_2170.method_9244("width", IntegerArgumentType.integer(1, 10_000))
                                                                                                                .then(class_2170.method_9244("length", IntegerArgumentType.integer(1, 10_000))
                                                                                                                                .executes(ctx -> adminCreateTeam(ctx, claimManager, false))
                                                                                                                                .then(class_2170.method_9244("y_min", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                                                .then(class_2170.method_9244("y_max", IntegerArgumentType.integer(ZaldeZoConfig.COMMAND_MIN_Y, ZaldeZoConfig.COMMAND_MAX_Y))
                                                                                                                                                                .executes(ctx -> adminCreateTeam(ctx, claimManager, true))
                                                                                                                                                )
                                                                                                                                )
                                                                                                                )
                                                                                                )
                                                                                )
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("points")
                                                .then(class_2170.method_9247("give")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                                                                .executes(ctx -> adminPointsGive(ctx, claimManager))
                                                                                )
                                                                )
                                                )
                                                .then(class_2170.method_9247("set")
                                                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                                                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                                                                                .executes(ctx -> adminPointsSet(ctx, claimManager))
                                                                                )
                                                                )
                                                )
                                )
                                .then(class_2170.method_9247("inspect")
                                                .executes(ctx -> adminInspect(ctx, claimManager))
                                )
        );
    }

    /**
     * Target of the requires method reference above. It delegates entirely to MinecraftCompat, so
     * changing who counts as an admin means changing that class, not this one.
     */
    private static boolean hasAdminPermission(class_2168 source) {
        return MinecraftCompat.hasAdminPermission(source);
    }

    /**
     * Shared handler for the named create forms and createwand. fromWand picks
     * createClaimFromSelection, which takes no width or length, because the createwand nodes never
     * declare those arguments and reading them from the context would throw
     * IllegalArgumentException. The outcome, including its 1 or 0, comes from sendCreateResult.
     */
    private static int createClaim(
            CommandContext<class_2168> context,
            ClaimManager claimManager,
            boolean asTeam,
            boolean withCustomY,
            boolean fromWand
    ) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String name = StringArgumentType.getString(context, "name");
        // The y_min/y_max pair exists in the context only on paths that included it, hence the
        // withCustomY guard. Otherwise the config's minY and maxY are read at call time. This
        // handler doesn't compare the two values; a refusal by ClaimManager comes back as a status
        // such as INVALID_HEIGHT.
        int yMin = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_min")
                : ZaldeZoMod.getInstance().getConfig().minY;
        int yMax = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_max")
                : ZaldeZoMod.getInstance().getConfig().maxY;

        ClaimManager.CreateResult result;
        if (fromWand) {
            result = claimManager.createClaimFromSelection(player, name, yMin, yMax, asTeam);
        } else {
            // Dimensions are read only in this branch because only the non-wand create nodes
            // define width and length.
            int width = IntegerArgumentType.getInteger(context, "width");
            int length = IntegerArgumentType.getInteger(context, "length");
            result = claimManager.createClaim(player, name, width, length, yMin, yMax, asTeam);
        }

        // The player object is passed on so that both success and failure replies go to the
        // creator.
        return sendCreateResult(player, claimManager, result);
    }

    /**
     * Handles the unnamed legacy create form. It reads size and Y the same way as createClaim, but
     * builds a claim name instead of reading one. On success the generated-name line is sent
     * before anything that sendCreateResult prints, so the player sees the name first.
     */
    private static int createClaimLegacy(
            CommandContext<class_2168> context,
            ClaimManager claimManager,
            boolean asTeam,
            boolean withCustomY
    ) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        int width = IntegerArgumentType.getInteger(context, "width");
        int length = IntegerArgumentType.getInteger(context, "length");
        int yMin = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_min")
                : ZaldeZoMod.getInstance().getConfig().minY;
        int yMax = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_max")
                : ZaldeZoMod.getInstance().getConfig().maxY;
        // Keeps only the low 24 bits of the epoch milliseconds and writes them as lowercase hex
        // without padding. For example, low bits 0x00A1B2 give claim_a1b2. The value repeats every
        // 16 777 216 ms (about 4.7 hours), and two calls within one millisecond get the same text.
        // A NAME_TAKEN result is then reported by sendCreateResult, and no name line is printed.
        String generatedName = "claim_" + Integer.toHexString((int) (System.currentTimeMillis() & 0xFFFFFF));

        ClaimManager.CreateResult result = claimManager.createClaim(
                player,
                generatedName,
                width,
                length,
                yMin,
                yMax,
                asTeam
        );
        // A failed create has no claim to name, so the extra line is tied to OK; reading
        // result.claim() on other statuses is avoided.
        if (result.status() == ClaimManager.CreateStatus.OK) {
            player.method_43496(msg(player, "zaldezo.command.create.legacy_name", result.claim().getName()).method_27692(class_124.field_1054));
        }
        return sendCreateResult(player, claimManager, result);
    }

    /**
     * Turns a CreateResult into replies for the creating player and returns 1 only for OK. A
     * success prints three lines: the name, a summary, and the cost breakdown. The summary reads
     * width, length, Y bounds and area back from the created Claim rather than from the typed
     * arguments. The breakdown covers the points cost, how much came from the balance, the counts
     * of diamonds, emeralds and iron paid, and the points left. Every other case sends one error
     * line and then reaches the shared return 0.
     */
    private static int sendCreateResult(class_3222 player, ClaimManager claimManager, ClaimManager.CreateResult result) {
        switch (result.status()) {
            case OK -> {
                Claim claim = result.claim();
                player.method_43496(msg(player, "zaldezo.command.create.success", claim.getName()).method_27695(class_124.field_1060, class_124.field_1067));
                player.method_43496(
                        msg(player,
                                "zaldezo.command.create.summary",
                                claim.getWidth(),
                                claim.getLength(),
                                claim.getYMin(),
                                claim.getYMax(),
                                claim.getArea()
                        ).method_27692(class_124.field_1054)
                );
                player.method_43496(
                        msg(player,
                                "zaldezo.command.create.cost_breakdown",
                                result.pointsCost(),
                                result.pointsFromBalance(),
                                result.diamondsPaid(),
                                result.emeraldsPaid(),
                                result.ironPaid(),
                                result.remainingPoints()
                        ).method_27692(class_124.field_1060)
                );
                // Returning here skips the return 0 below; all the single-line failure cases fall
                // through to it.
                return 1;
            }
            case INVALID_NAME -> player.method_43496(msg(player, "zaldezo.command.create.invalid_name").method_27692(class_124.field_1061));
            case NAME_TAKEN -> player.method_43496(msg(player, "zaldezo.command.create.name_taken").method_27692(class_124.field_1061));
            // Quotes the config's minWidth, maxWidth, minLength and maxLength as read at this
            // moment. These can differ from the parser's fixed 1 to 10 000 range, so the message
            // uses config values rather than the argument bounds.
            case INVALID_DIMENSIONS -> player.method_43496(msg(player,
                    "zaldezo.command.create.invalid_dimensions",
                    ZaldeZoMod.getInstance().getConfig().minWidth,
                    ZaldeZoMod.getInstance().getConfig().maxWidth,
                    ZaldeZoMod.getInstance().getConfig().minLength,
                    ZaldeZoMod.getInstance().getConfig().maxLength
            ).method_27692(class_124.field_1061));
            // The limits shown are the config minY and maxY, the same fields that supply the
            // default Y range when no custom pair was typed.
            case INVALID_HEIGHT -> player.method_43496(msg(player,
                    "zaldezo.command.create.invalid_height",
                    ZaldeZoMod.getInstance().getConfig().minY,
                    ZaldeZoMod.getInstance().getConfig().maxY
            ).method_27692(class_124.field_1061));
            case PERIMETER_TOO_LARGE -> player.method_43496(msg(player, "zaldezo.command.create.perimeter_limit").method_27692(class_124.field_1061));
            // Both distance messages quote the config's current minimum distance setting for their
            // case, so the numbers the player sees follow any config reload.
            case TOO_CLOSE_TO_SPAWN -> player.method_43496(msg(player, "zaldezo.command.create.too_close_spawn", ZaldeZoMod.getInstance().getConfig().minDistanceFromSpawn).method_27692(class_124.field_1061));
            case TOO_CLOSE_TO_FOREIGN_CLAIM -> player.method_43496(msg(player, "zaldezo.command.create.too_close_foreign_claim", ZaldeZoMod.getInstance().getConfig().minDistanceFromForeignClaims).method_27692(class_124.field_1061));
            case OVERLAP -> player.method_43496(msg(player, "zaldezo.command.create.overlap").method_27692(class_124.field_1061));
            case OWNER_LIMIT_REACHED -> player.method_43496(msg(player, "zaldezo.command.create.owner_limit").method_27692(class_124.field_1061));
            // The cooldown figure comes from the result itself, not from config, so it is the
            // remaining time ClaimManager computed for this attempt.
            case COOLDOWN -> player.method_43496(msg(player, "zaldezo.command.create.cooldown", result.cooldownLeftSeconds()).method_27692(class_124.field_1061));
            case TEAMS_NOT_AVAILABLE -> player.method_43496(msg(player, "zaldezo.command.create.teams_missing").method_27692(class_124.field_1061));
            case NOT_IN_TEAM -> player.method_43496(msg(player, "zaldezo.command.create.not_in_team").method_27692(class_124.field_1061));
            case NOT_TEAM_OWNER -> player.method_43496(msg(player, "zaldezo.command.create.not_team_owner").method_27692(class_124.field_1061));
            // Shows the cost and the remaining points from the result, together with the per-item
            // conversion rates from ClaimManager, so the reply carries everything needed to judge
            // how much to convert with /claim convert.
            case INSUFFICIENT_FUNDS -> player.method_43496(msg(player,
                    "zaldezo.command.create.insufficient_funds",
                    result.pointsCost(),
                    result.remainingPoints(),
                    claimManager.getPointsPerDiamond(),
                    claimManager.getPointsPerEmerald(),
                    claimManager.getPointsPerIron()
            ).method_27692(class_124.field_1061));
            case SELECTION_INCOMPLETE -> player.method_43496(msg(player, "zaldezo.command.create.selection_incomplete").method_27692(class_124.field_1061));
            case SELECTION_WRONG_WORLD -> player.method_43496(msg(player, "zaldezo.command.create.selection_wrong_world").method_27692(class_124.field_1061));
            // Any CreateStatus value not listed above, including OK-like states this switch
            // doesn't name, ends here with the generic failure text and returns 0.
            default -> player.method_43496(msg(player, "zaldezo.command.generic_failed").method_27692(class_124.field_1061));
        }
        return 0;
    }

    /**
     * Writes enableSpawnProtection into the live config object before saving. The in-memory field
     * therefore keeps the new value even when saveConfig returns false; only the reply and the
     * return value differ. On success the confirmation goes out through method_9226 with a
     * supplier, so the message is built lazily. On failure the save_failed text goes through
     * method_9213.
     */
    private static int adminSpawnProtection(CommandContext<class_2168> context, boolean enabled) {
        ZaldeZoMod mod = ZaldeZoMod.getInstance();
        mod.getConfig().enableSpawnProtection = enabled;
        boolean saved = mod.saveConfig();

        class_2168 source = context.getSource();
        if (saved) {
            source.method_9226(
                    () -> msg(source, enabled
                            ? "zaldezo.command.admin.spawnprotection.on"
                            : "zaldezo.command.admin.spawnprotection.off").method_27692(class_124.field_1060),
                    true
            );
            return 1;
        }

        source.method_9213(msg(source, "zaldezo.command.admin.spawnprotection.save_failed").method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Turns the online target player into an owner key with ownerKeyPlayer and uses the target's
     * current name only as a label in the confirmation. The key, not the label, is what reaches
     * createClaimAsAdmin.
     */
    private static int adminCreatePlayer(
            CommandContext<class_2168> context,
            ClaimManager claimManager,
            boolean withCustomY
    ) throws CommandSyntaxException {
        context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        String ownerId = claimManager.ownerKeyPlayer(target.method_5667());
        String ownerLabel = target.method_5477().getString();
        return adminCreate(context, claimManager, withCustomY, ClaimOwnerType.PLAYER, ownerId, ownerLabel, "player");
    }

    /**
     * team_name is a free word rather than an argument tied to existing teams, so nothing here
     * checks that the team exists. ownerKeyTeam builds the key, and the typed text doubles as the
     * label. Any team problem can surface only as a status from createClaimAsAdmin.
     */
    private static int adminCreateTeam(
            CommandContext<class_2168> context,
            ClaimManager claimManager,
            boolean withCustomY
    ) throws CommandSyntaxException {
        String teamName = StringArgumentType.getString(context, "team_name");
        String ownerId = claimManager.ownerKeyTeam(teamName);
        return adminCreate(context, claimManager, withCustomY, ClaimOwnerType.TEAM, ownerId, teamName, "team");
    }

    /**
     * Common path for both admin create forms. It reads name, size and the optional Y pair exactly
     * like createClaim, but passes an explicit owner type and key to createClaimAsAdmin instead of
     * letting the owner follow from the caller. Replies go to the command source through
     * handleAdminCreateResult.
     */
    private static int adminCreate(
            CommandContext<class_2168> context,
            ClaimManager claimManager,
            boolean withCustomY,
            ClaimOwnerType ownerType,
            String ownerId,
            String ownerLabel,
            String ownerTypeLabel
    ) throws CommandSyntaxException {
        class_3222 admin = context.getSource().method_9207();
        String name = StringArgumentType.getString(context, "name");
        int width = IntegerArgumentType.getInteger(context, "width");
        int length = IntegerArgumentType.getInteger(context, "length");
        int yMin = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_min")
                : ZaldeZoMod.getInstance().getConfig().minY;
        int yMax = withCustomY
                ? IntegerArgumentType.getInteger(context, "y_max")
                : ZaldeZoMod.getInstance().getConfig().maxY;

        ClaimManager.CreateResult result = claimManager.createClaimAsAdmin(
                admin,
                name,
                width,
                length,
                yMin,
                yMax,
                ownerType,
                ownerId
        );

        return handleAdminCreateResult(context.getSource(), result, ownerTypeLabel, ownerLabel);
    }

    /**
     * Unlike sendCreateResult, success here also needs a non-null claim; an OK result with no
     * claim drops through to the failure path and prints the generic text. The success line
     * carries ownerTypeLabel ("player" or "team") and the owner label from the caller.
     */
    private static int handleAdminCreateResult(class_2168 source, ClaimManager.CreateResult result, String ownerTypeLabel, String ownerLabel) {
        if (result.status() == ClaimManager.CreateStatus.OK && result.claim() != null) {
            Claim claim = result.claim();
            source.method_9226(
                    () -> msg(source,
                            "zaldezo.command.admin.create.success",
                            claim.getName(),
                            ownerTypeLabel,
                            ownerLabel,
                            claim.getWidth(),
                            claim.getLength(),
                            claim.getArea()
                    ).method_27692(class_124.field_1060),
                    true
            );
            return 1;
        }

        // Only some CreateStatus values get their own key on the admin path. Statuses such as
        // spawn distance, owner limit, cooldown, funds and selection problems map to
        // generic_failed.
        String key = switch (result.status()) {
            case INVALID_NAME -> "zaldezo.command.create.invalid_name";
            case NAME_TAKEN -> "zaldezo.command.create.name_taken";
            case INVALID_DIMENSIONS -> "zaldezo.command.create.invalid_dimensions";
            case INVALID_HEIGHT -> "zaldezo.command.create.invalid_height";
            case PERIMETER_TOO_LARGE -> "zaldezo.command.create.perimeter_limit";
            case OVERLAP -> "zaldezo.command.create.overlap";
            case TEAMS_NOT_AVAILABLE -> "zaldezo.command.create.teams_missing";
            default -> "zaldezo.command.generic_failed";
        };

        // These two statuses need config values as message arguments, so each sends its own line
        // and returns early. For them, the key picked by the switch above is never used.
        if (result.status() == ClaimManager.CreateStatus.INVALID_DIMENSIONS) {
            source.method_9213(msg(source, "zaldezo.command.create.invalid_dimensions",
                    ZaldeZoMod.getInstance().getConfig().minWidth,
                    ZaldeZoMod.getInstance().getConfig().maxWidth,
                    ZaldeZoMod.getInstance().getConfig().minLength,
                    ZaldeZoMod.getInstance().getConfig().maxLength).method_27692(class_124.field_1061));
            return 0;
        }

        if (result.status() == ClaimManager.CreateStatus.INVALID_HEIGHT) {
            source.method_9213(msg(source, "zaldezo.command.create.invalid_height",
                    ZaldeZoMod.getInstance().getConfig().minY,
                    ZaldeZoMod.getInstance().getConfig().maxY).method_27692(class_124.field_1061));
            return 0;
        }

        // Every other failure sends the switch's key with no arguments.
        source.method_9213(msg(source, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Whatever giveSelectionWand returns is not inspected, so the given message is sent and 1
     * returned on every run that gets past method_9207.
     */
    private static int wand(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        claimManager.giveSelectionWand(player);
        player.method_43496(msg(player, "zaldezo.command.wand.given").method_27692(class_124.field_1060));
        return 1;
    }

    /**
     * Shows the stored wand selection. A null state is reported with the wand.none line and return
     * 1, not as an error. Either corner may still be null, in which case formatPos prints "-" for
     * it, and the size preview appears only once both corners are set.
     */
    private static int wandInfo(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        ClaimManager.SelectionState state = claimManager.getSelectionState(player);
        if (state == null) {
            player.method_43496(msg(player, "zaldezo.command.wand.none").method_27692(class_124.field_1080));
            return 1;
        }

        String pos1 = formatPos(state.pos1());
        String pos2 = formatPos(state.pos2());
        player.method_43496(msg(player, "zaldezo.command.wand.info_header").method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(msg(player, "zaldezo.command.wand.info_world", state.worldId()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.wand.info_pos1", pos1).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.wand.info_pos2", pos2).method_27692(class_124.field_1054));

        // Both corners must be present before any arithmetic, since each subtraction below
        // dereferences both positions.
        if (state.pos1() != null && state.pos2() != null) {
            // Sizes are inclusive block counts, so the absolute difference gets +1. Corners at 10
            // and 4 through method_10263 give 7, and corners at 0 and 9 through method_10260 give
            // 10. That yields area 70 and perimeter 2 * (7 + 10) = 34. The value read through
            // method_10264 plays no part in the preview.
            int width = Math.abs(state.pos2().method_10263() - state.pos1().method_10263()) + 1;
            int length = Math.abs(state.pos2().method_10260() - state.pos1().method_10260()) + 1;
            int area = width * length;
            int perimeter = 2 * (width + length);
            player.method_43496(
                    msg(player,
                            "zaldezo.command.wand.info_preview",
                            width,
                            length,
                            area,
                            perimeter
                    ).method_27692(class_124.field_1075)
            );
        }
        return 1;
    }

    /**
     * Joins the three values read through method_10263, method_10264 and method_10260 with ", ",
     * giving for example 10, 64, -3. A null position stands for a corner not yet chosen and
     * becomes "-".
     */
    private static String formatPos(class_2338 pos) {
        if (pos == null) {
            return "-";
        }
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    /**
     * Display only, and returns 1 on every run: the balance from getPlayerPoints, the per-diamond,
     * per-emerald and per-iron rates, the starter amount, and a fixed line from the earn_methods
     * key.
     */
    private static int points(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        int balance = claimManager.getPlayerPoints(player);
        player.method_43496(msg(player, "zaldezo.command.points.header").method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(msg(player, "zaldezo.command.points.balance", balance).method_27695(class_124.field_1060, class_124.field_1067));
        player.method_43496(
                msg(player,
                        "zaldezo.command.points.rates",
                        claimManager.getPointsPerDiamond(),
                        claimManager.getPointsPerEmerald(),
                        claimManager.getPointsPerIron()
                ).method_27692(class_124.field_1054)
        );
        player.method_43496(msg(player, "zaldezo.command.points.starter", claimManager.getStarterPoints()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.points.earn_methods").method_27692(class_124.field_1075));
        return 1;
    }

    /**
     * requestedAmount is -1 for the bare /claim convert form. The amount argument has a minimum of
     * 1, so -1 can only mark a missing amount, and convertFromMainHand decides what it means. On
     * OK, the item's name is taken by building a class_1799 from result.item() and reading its
     * method_7964 text, so it follows the item rather than any text typed by the player.
     */
    private static int convert(CommandContext<class_2168> context, ClaimManager claimManager, int requestedAmount) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        ClaimManager.ConvertResult result = claimManager.convertFromMainHand(player, requestedAmount);
        switch (result.status()) {
            case OK -> {
                String itemName = new class_1799(result.item()).method_7964().getString();
                player.method_43496(
                        msg(player,
                                "zaldezo.command.convert.success",
                                result.amount(),
                                itemName,
                                result.gainedPoints(),
                                result.newBalance()
                        ).method_27692(class_124.field_1060)
                );
                return 1;
            }
            // Each known failure has its own key, unknown statuses use the generic one, and all of
            // them reach the return 0 below.
            case NO_ITEM -> player.method_43496(msg(player, "zaldezo.command.convert.no_item").method_27692(class_124.field_1061));
            case INVALID_ITEM -> player.method_43496(msg(player, "zaldezo.command.convert.invalid_item").method_27692(class_124.field_1061));
            case INVALID_AMOUNT -> player.method_43496(msg(player, "zaldezo.command.convert.invalid_amount").method_27692(class_124.field_1061));
            default -> player.method_43496(msg(player, "zaldezo.command.generic_failed").method_27692(class_124.field_1061));
        }
        return 0;
    }

    /**
     * The seconds in the reply come from clampPreviewSeconds, while startClaimPreview receives the
     * raw value, either the default 10 or the 1 to 7 200 argument. Any non-OK status, whatever it
     * is, is answered with the info.none text.
     */
    private static int showClaim(CommandContext<class_2168> context, ClaimManager claimManager, int seconds) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        int safeSeconds = claimManager.clampPreviewSeconds(seconds);
        ClaimManager.ActionResult result = claimManager.startClaimPreview(player, seconds);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, "zaldezo.command.show.started", safeSeconds).method_27692(class_124.field_1060));
            return 1;
        }
        player.method_43496(msg(player, "zaldezo.command.info.none").method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Same clamping and reply as showClaim, with the claim looked up by name. Failure lines take
     * the typed name as argument. TARGET_NOT_FOUND selects the show.target_wrong_world key, and
     * every other failure selects list.not_found.
     */
    private static int showClaimByName(CommandContext<class_2168> context, ClaimManager claimManager, int seconds) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String claimName = StringArgumentType.getString(context, "name");
        int safeSeconds = claimManager.clampPreviewSeconds(seconds);
        ClaimManager.ActionResult result = claimManager.startClaimPreviewByName(player, claimName, seconds);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, "zaldezo.command.show.started", safeSeconds).method_27692(class_124.field_1060));
            return 1;
        }

        String key = result.status() == ClaimManager.ActionStatus.TARGET_NOT_FOUND
                ? "zaldezo.command.show.target_wrong_world"
                : "zaldezo.command.list.not_found";
        player.method_43496(msg(player, key, claimName).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Checks run in order: no claim under the player gives info.none, then a player who can't
     * manage the claim gets the always.no_permission text, and only then is the setting read. Both
     * failures return 0. The setting is read through ClaimManager for the current claim; the Claim
     * fetched here serves only the existence check.
     */
    private static int showAlwaysStatus(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        Claim claim = claimManager.getClaimAtPlayer(player);
        if (claim == null) {
            player.method_43496(msg(player, "zaldezo.command.info.none").method_27692(class_124.field_1061));
            return 0;
        }
        if (!claimManager.canManageAtCurrentClaim(player)) {
            player.method_43496(msg(player, "zaldezo.command.show.always.no_permission").method_27692(class_124.field_1061));
            return 0;
        }

        boolean enabled = claimManager.isAlwaysBorderEnabledAtCurrentClaim(player);
        player.method_43496(msg(player, enabled
                ? "zaldezo.command.show.always.status_on"
                : "zaldezo.command.show.always.status_off").method_27692(enabled ? class_124.field_1060 : class_124.field_1054));
        return 1;
    }

    /**
     * The word is parsed before ClaimManager is touched, so an unrecognised word such as maybe
     * fails with flag.invalid_value and changes nothing. Missing-claim and permission outcomes
     * come back from setAlwaysBorderAtCurrentClaim as statuses, which sendActionError maps using
     * the always-specific no_permission key.
     */
    private static int showAlwaysSet(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        Boolean value = parseBooleanWord(StringArgumentType.getString(context, "enabled"));
        if (value == null) {
            player.method_43496(msg(player, "zaldezo.command.flag.invalid_value").method_27692(class_124.field_1061));
            return 0;
        }

        ClaimManager.ActionResult result = claimManager.setAlwaysBorderAtCurrentClaim(player, value);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, value
                    ? "zaldezo.command.show.always.enabled"
                    : "zaldezo.command.show.always.disabled").method_27692(class_124.field_1060));
            return 1;
        }

        return sendActionError(player, result, "zaldezo.command.show.always.no_permission");
    }

    /**
     * Same gate order and return values as showAlwaysStatus, applied to the public border setting
     * with its own no_permission key.
     */
    private static int showPublicStatus(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        Claim claim = claimManager.getClaimAtPlayer(player);
        if (claim == null) {
            player.method_43496(msg(player, "zaldezo.command.info.none").method_27692(class_124.field_1061));
            return 0;
        }
        if (!claimManager.canManageAtCurrentClaim(player)) {
            player.method_43496(msg(player, "zaldezo.command.show.public.no_permission").method_27692(class_124.field_1061));
            return 0;
        }

        boolean enabled = claimManager.isPublicBorderEnabledAtCurrentClaim(player);
        player.method_43496(msg(player, enabled
                ? "zaldezo.command.show.public.status_on"
                : "zaldezo.command.show.public.status_off").method_27692(enabled ? class_124.field_1060 : class_124.field_1054));
        return 1;
    }

    /**
     * Mirror of showAlwaysSet for the public border; only the manager call and the message keys
     * differ.
     */
    private static int showPublicSet(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        Boolean value = parseBooleanWord(StringArgumentType.getString(context, "enabled"));
        if (value == null) {
            player.method_43496(msg(player, "zaldezo.command.flag.invalid_value").method_27692(class_124.field_1061));
            return 0;
        }

        ClaimManager.ActionResult result = claimManager.setPublicBorderAtCurrentClaim(player, value);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, value
                    ? "zaldezo.command.show.public.enabled"
                    : "zaldezo.command.show.public.disabled").method_27692(class_124.field_1060));
            return 1;
        }

        return sendActionError(player, result, "zaldezo.command.show.public.no_permission");
    }

    /**
     * Lists whatever listManageableClaims returns for the player. An empty list is a normal
     * outcome and returns 1. Each entry line carries a click action that runs /claim info with the
     * claim's name and a hover text from entry_hover, both built through MinecraftCompat helpers.
     */
    private static int listClaims(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        List<Claim> claims = claimManager.listManageableClaims(player);
        if (claims.isEmpty()) {
            player.method_43496(msg(player, "zaldezo.command.list.empty").method_27692(class_124.field_1080));
            return 1;
        }

        player.method_43496(msg(player, "zaldezo.command.list.header", claims.size()).method_27695(class_124.field_1065, class_124.field_1067));
        for (Claim claim : claims) {
            String ownerName = claimManager.describeClaimOwner(claim);
            // Names entered through these commands are single words (StringArgumentType.word), and
            // legacy names are claim_ plus hex. The built /claim info string therefore parses into
            // the infoByName branch with the whole name as one argument.
            class_5250 line = msg(player,
                    "zaldezo.command.list.entry",
                    claim.getName(),
                    ownerName,
                    claim.getWorldId(),
                    claim.getArea(),
                    claim.getPerimeter()
            ).method_27692(class_124.field_1054)
                    .method_27694(style -> style
                            .method_10958(MinecraftCompat.runCommand("/claim info " + claim.getName()))
                            .method_10949(MinecraftCompat.showText(msg(player, "zaldezo.command.list.entry_hover", claim.getName())))
                    );
            player.method_43496(line);
        }
        return 1;
    }

    /**
     * Rows from buildClaimMap are sent as literal text, not as translation keys, so their
     * characters reach the player unchanged; only the header and legend are localised. The header
     * prints map.radiusChunks() rather than the radius passed in.
     */
    private static int mapClaims(CommandContext<class_2168> context, ClaimManager claimManager, int radius) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        ClaimManager.MapResult map = claimManager.buildClaimMap(player, radius);

        player.method_43496(msg(player, "zaldezo.command.map.header", map.radiusChunks()).method_27695(class_124.field_1065, class_124.field_1067));
        for (String row : map.rows()) {
            player.method_43496(class_2561.method_43470(row).method_27692(class_124.field_1075));
        }
        player.method_43496(msg(player, "zaldezo.command.map.legend").method_27692(class_124.field_1080));
        return 1;
    }

    /**
     * The role word is parsed before any manager call, and a null from ClaimRole.parse stops with
     * role.invalid_value and return 0. Only the target's UUID goes to setRoleAtCurrentClaim; its
     * name appears in the reply, with the role shown as its enum constant name.
     */
    private static int roleSet(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        ClaimRole role = ClaimRole.parse(StringArgumentType.getString(context, "role"));
        if (role == null) {
            actor.method_43496(msg(actor, "zaldezo.command.role.invalid_value").method_27692(class_124.field_1061));
            return 0;
        }

        ClaimManager.ActionResult result = claimManager.setRoleAtCurrentClaim(actor, target.method_5667(), role);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.role.set.success", target.method_5477().getString(), role.name()).method_27692(class_124.field_1060));
            return 1;
        }
        return sendActionError(actor, result, "zaldezo.command.role.no_permission");
    }

    /**
     * Removes by the target's UUID at the actor's current claim. Failures go through
     * sendActionError with the role no_permission key, the same key roleSet uses.
     */
    private static int roleRemove(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        ClaimManager.ActionResult result = claimManager.removeRoleAtCurrentClaim(actor, target.method_5667());
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.role.remove.success", target.method_5477().getString()).method_27692(class_124.field_1054));
            return 1;
        }
        return sendActionError(actor, result, "zaldezo.command.role.no_permission");
    }

    /**
     * An empty map prints role.list.empty and returns 1; this handler has no separate
     * missing-claim message. Other role holders are named through an online-player lookup at
     * display time.
     */
    private static int roleList(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        Map<UUID, ClaimRole> roles = claimManager.roleListAtCurrentClaim(actor);
        if (roles.isEmpty()) {
            actor.method_43496(msg(actor, "zaldezo.command.role.list.empty").method_27692(class_124.field_1080));
            return 1;
        }

        actor.method_43496(msg(actor, "zaldezo.command.role.list.header").method_27692(class_124.field_1065));
        for (Map.Entry<UUID, ClaimRole> entry : roles.entrySet()) {
            // When the lookup chain yields null, the entry falls back to the raw UUID string, so
            // offline holders still appear, identified by UUID.
            class_3222 online = context.getSource().method_9211().method_3760().method_14602(entry.getKey());
            String name = online != null ? online.method_5477().getString() : entry.getKey().toString();
            actor.method_43496(msg(actor, "zaldezo.command.role.list.entry", name, entry.getValue().name()).method_27692(class_124.field_1054));
        }
        return 1;
    }

    /**
     * The boolean word is checked before the manager call; a null from parseBooleanWord ends with
     * flag.invalid_value. On success the reply echoes the flag's key and ON or OFF, not the word
     * as typed.
     */
    private static int flagSet(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        ClaimFlag flag = ClaimFlag.parse(StringArgumentType.getString(context, "flag"));
        Boolean value = parseBooleanWord(StringArgumentType.getString(context, "value"));
        if (value == null) {
            actor.method_43496(msg(actor, "zaldezo.command.flag.invalid_value").method_27692(class_124.field_1061));
            return 0;
        }

        ClaimManager.ActionResult result = claimManager.setFlagAtCurrentClaim(actor, flag, value);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.flag.set.success", flag.key(), value ? "ON" : "OFF").method_27692(class_124.field_1060));
            return 1;
        }
        return sendActionError(actor, result, "zaldezo.command.flag.no_permission");
    }

    /**
     * Each flag is printed with ON styled field_1060 and OFF styled field_1061, in the iteration
     * order of the map returned by flagListAtCurrentClaim. An empty map returns 1 with the
     * list.empty line.
     */
    private static int flagList(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        Map<ClaimFlag, Boolean> flags = claimManager.flagListAtCurrentClaim(actor);
        if (flags.isEmpty()) {
            actor.method_43496(msg(actor, "zaldezo.command.flag.list.empty").method_27692(class_124.field_1080));
            return 1;
        }

        actor.method_43496(msg(actor, "zaldezo.command.flag.list.header").method_27692(class_124.field_1065));
        for (Map.Entry<ClaimFlag, Boolean> entry : flags.entrySet()) {
            actor.method_43496(
                    msg(actor,
                            "zaldezo.command.flag.list.entry",
                            entry.getKey().key(),
                            entry.getValue() ? "ON" : "OFF"
                    ).method_27692(entry.getValue() ? class_124.field_1060 : class_124.field_1061)
            );
        }
        return 1;
    }

    /**
     * Reachable only through claimadmin, so the requires gate applies. It reads the Claim object
     * directly: owner description, bounds including Y, every entry of getFlags, and counts of
     * member roles and trusted players. No claim under the admin returns 1 with the plain none
     * line.
     */
    private static int adminInspect(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 admin = context.getSource().method_9207();
        Claim claim = claimManager.getClaimAtPlayer(admin);
        if (claim == null) {
            admin.method_43496(msg(admin, "zaldezo.command.info.none").method_27692(class_124.field_1080));
            return 1;
        }

        admin.method_43496(msg(admin, "zaldezo.command.inspect.header", claim.getName()).method_27695(class_124.field_1065, class_124.field_1067));
        admin.method_43496(msg(admin, "zaldezo.command.inspect.owner", claimManager.describeClaimOwner(claim)).method_27692(class_124.field_1054));
        admin.method_43496(msg(admin, "zaldezo.command.inspect.bounds",
                claim.getMinX(), claim.getMaxX(), claim.getMinZ(), claim.getMaxZ(), claim.getYMin(), claim.getYMax()
        ).method_27692(class_124.field_1054));

        admin.method_43496(msg(admin, "zaldezo.command.inspect.flags").method_27692(class_124.field_1065));
        for (Map.Entry<ClaimFlag, Boolean> entry : claim.getFlags().entrySet()) {
            admin.method_43496(
                    msg(admin,
                            "zaldezo.command.inspect.flag_entry",
                            entry.getKey().key(),
                            entry.getValue() ? "ON" : "OFF"
                    ).method_27692(entry.getValue() ? class_124.field_1060 : class_124.field_1061)
            );
        }

        admin.method_43496(msg(admin, "zaldezo.command.inspect.roles", claim.getMemberRoles().size(), claim.getTrustedPlayers().size()).method_27692(class_124.field_1075));
        return 1;
    }

    /**
     * Renames the claim at the player's position. The success message echoes the requested name as
     * typed. Each known failure has its own rename key, with INVALID_INPUT shown as an invalid
     * name; any other status falls back to the generic text.
     */
    private static int rename(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String name = StringArgumentType.getString(context, "name");
        ClaimManager.ActionResult result = claimManager.renameClaimAt(player, name);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, "zaldezo.command.rename.success", name).method_27692(class_124.field_1060));
            return 1;
        }

        String key = switch (result.status()) {
            case NO_CLAIM -> "zaldezo.command.rename.no_claim";
            case NO_PERMISSION -> "zaldezo.command.rename.no_permission";
            case INVALID_INPUT -> "zaldezo.command.rename.invalid_name";
            case NAME_TAKEN -> "zaldezo.command.rename.name_taken";
            default -> "zaldezo.command.generic_failed";
        };
        player.method_43496(msg(player, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Only NO_CLAIM gets its own text; every other failure status is reported as
     * delete.no_permission.
     */
    private static int deleteClaim(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        ClaimManager.ActionResult result = claimManager.deleteClaimAt(player);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            player.method_43496(msg(player, "zaldezo.command.delete.success").method_27692(class_124.field_1054));
            return 1;
        }

        String key = result.status() == ClaimManager.ActionStatus.NO_CLAIM
                ? "zaldezo.command.delete.no_claim"
                : "zaldezo.command.delete.no_permission";
        player.method_43496(msg(player, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Backs both /claim info and /claim here. Standing outside any claim is not treated as an
     * error and returns 1.
     */
    private static int info(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        Claim claim = claimManager.getClaimAtPlayer(player);
        if (claim == null) {
            player.method_43496(msg(player, "zaldezo.command.info.none").method_27692(class_124.field_1080));
            return 1;
        }
        return sendClaimInfo(player, claim, context);
    }

    /**
     * findClaimForInfo decides which named claims the player may look up. A null result prints
     * list.not_found with the typed name and returns 0.
     */
    private static int infoByName(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String claimName = StringArgumentType.getString(context, "name");
        Claim claim = claimManager.findClaimForInfo(player, claimName);
        if (claim == null) {
            player.method_43496(msg(player, "zaldezo.command.list.not_found", claimName).method_27692(class_124.field_1061));
            return 0;
        }
        return sendClaimInfo(player, claim, context);
    }

    /**
     * Prints a fixed sequence of localised lines and returns 1 on every call. The owner type text
     * is "Team" only for ClaimOwnerType.TEAM and "Player" for anything else. The owner name comes
     * from readableOwner, which needs the context for its online-player lookup.
     */
    private static int sendClaimInfo(class_3222 player, Claim claim, CommandContext<class_2168> context) {
        String ownerType = claim.getOwnerType() == ClaimOwnerType.TEAM
                ? "Team"
                : "Player";
        String ownerName = readableOwner(claim, context);

        // Only getHomeX is tested for null. With a home set the line reads like 12, 64, -30;
        // otherwise it reads "-".
        String home = claim.getHomeX() == null
                ? "-"
                : claim.getHomeX() + ", " + claim.getHomeY() + ", " + claim.getHomeZ();

        player.method_43496(msg(player, "zaldezo.command.info.header").method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(msg(player, "zaldezo.command.info.name", claim.getName()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.info.owner", ownerType, ownerName).method_27692(class_124.field_1054));
        player.method_43496(
                msg(player,
                        "zaldezo.command.info.bounds",
                        claim.getMinX(),
                        claim.getMaxX(),
                        claim.getMinZ(),
                        claim.getMaxZ()
                ).method_27692(class_124.field_1054)
        );
        player.method_43496(
                msg(player,
                        "zaldezo.command.info.vertical",
                        claim.getYMin(),
                        claim.getYMax()
                ).method_27692(class_124.field_1054)
        );
        player.method_43496(msg(player, "zaldezo.command.info.area", claim.getArea()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.info.perimeter", claim.getPerimeter()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.info.home", home).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.info.trusted", claim.getTrustedPlayers().size()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "zaldezo.command.info.world", claim.getWorldId()).method_27692(class_124.field_1054));
        // The two border settings print as ON or OFF: first the one shown to owners, then the one
        // shown to outsiders.
        player.method_43496(
                msg(player,
                        "zaldezo.command.info.border_modes",
                        claim.isAlwaysShowBorderToOwners() ? "ON" : "OFF",
                        claim.isAlwaysShowBorderToOutsiders() ? "ON" : "OFF"
                ).method_27692(class_124.field_1075)
        );
        return 1;
    }

    /**
     * Only the target's UUID is passed to trustPlayer. NO_CLAIM gets its own text, and any other
     * failure status is shown as trust.no_permission.
     */
    private static int trust(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        ClaimManager.ActionResult result = claimManager.trustPlayer(actor, target.method_5667());
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.trust.success", target.method_5477().getString()).method_27692(class_124.field_1060));
            return 1;
        }
        String key = result.status() == ClaimManager.ActionStatus.NO_CLAIM
                ? "zaldezo.command.trust.no_claim"
                : "zaldezo.command.trust.no_permission";
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Mirror of trust for removal, with the same status-to-key rule using the untrust keys.
     */
    private static int untrust(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        ClaimManager.ActionResult result = claimManager.untrustPlayer(actor, target.method_5667());
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.untrust.success", target.method_5477().getString()).method_27692(class_124.field_1060));
            return 1;
        }
        String key = result.status() == ClaimManager.ActionStatus.NO_CLAIM
                ? "zaldezo.command.untrust.no_claim"
                : "zaldezo.command.untrust.no_permission";
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * An empty set prints trustlist.empty and returns 1. Otherwise each UUID becomes a literal " -
     * name" line, using the online player's name when the lookup finds one and the UUID string
     * when it doesn't.
     */
    private static int trustList(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        Set<UUID> list = claimManager.trustListAt(actor);
        if (list.isEmpty()) {
            actor.method_43496(msg(actor, "zaldezo.command.trustlist.empty").method_27692(class_124.field_1080));
            return 1;
        }

        actor.method_43496(msg(actor, "zaldezo.command.trustlist.header").method_27692(class_124.field_1065));
        for (UUID uuid : list) {
            class_3222 online = context.getSource().method_9211().method_3760().method_14602(uuid);
            actor.method_43496(class_2561.method_43470(" - " + (online != null ? online.method_5477().getString() : uuid.toString())).method_27692(class_124.field_1075));
        }
        return 1;
    }

    /**
     * The member subcommands are aliases that run the trust handlers unchanged, including their
     * message keys and return values.
     */
    private static int memberAdd(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        return trust(context, claimManager);
    }

    private static int memberRemove(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        return untrust(context, claimManager);
    }

    private static int memberList(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        return trustList(context, claimManager);
    }

    /**
     * NO_CLAIM gets its own text; every other failure status reads as sethome.no_permission.
     */
    private static int setHome(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        ClaimManager.ActionResult result = claimManager.setHomeAtCurrentClaim(actor);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.sethome.success").method_27692(class_124.field_1060));
            return 1;
        }
        String key = result.status() == ClaimManager.ActionStatus.NO_CLAIM
                ? "zaldezo.command.sethome.no_claim"
                : "zaldezo.command.sethome.no_permission";
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Every non-OK status returned by teleportHome is reported with home.not_set.
     */
    private static int home(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        ClaimManager.ActionResult result = claimManager.teleportHome(actor);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.home.success").method_27692(class_124.field_1060));
            return 1;
        }
        actor.method_43496(msg(actor, "zaldezo.command.home.not_set").method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * transferTeam and transferPlayer share mapTransferKey for failures, so a new ActionStatus
     * needs a case there, or it reads as generic_failed.
     */
    private static int transferTeam(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        ClaimManager.ActionResult result = claimManager.transferClaimToTeam(actor);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.transfer.team.success").method_27692(class_124.field_1060));
            return 1;
        }
        String key = mapTransferKey(result.status());
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * The target's UUID, not the player object, is handed to transferClaimToPlayer; the name is
     * used only in the success reply.
     */
    private static int transferPlayer(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        class_3222 target = class_2186.method_9315(context, "player");
        ClaimManager.ActionResult result = claimManager.transferClaimToPlayer(actor, target.method_5667());
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(msg(actor, "zaldezo.command.transfer.player.success", target.method_5477().getString()).method_27692(class_124.field_1060));
            return 1;
        }
        String key = mapTransferKey(result.status());
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Thin wrappers that fix the axis so that both literals share split.
     */
    private static int splitX(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        return split(context, claimManager, ClaimManager.SplitAxis.X);
    }

    private static int splitZ(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        return split(context, claimManager, ClaimManager.SplitAxis.Z);
    }

    /**
     * The parser accepts any int and the value is passed on as typed. INVALID_INPUT shows
     * split.invalid and any other failure shows split.failed. On OK the reply prints the
     * perimeters of result.first() and result.second().
     */
    private static int split(CommandContext<class_2168> context, ClaimManager claimManager, ClaimManager.SplitAxis axis) throws CommandSyntaxException {
        class_3222 actor = context.getSource().method_9207();
        int coordinate = IntegerArgumentType.getInteger(context, "coordinate");
        ClaimManager.SplitResult result = claimManager.splitClaim(actor, axis, coordinate);
        if (result.status() == ClaimManager.ActionStatus.OK) {
            actor.method_43496(
                    msg(actor, "zaldezo.command.split.success", result.first().getPerimeter(), result.second().getPerimeter()).method_27692(class_124.field_1060)
            );
            return 1;
        }
        String key = result.status() == ClaimManager.ActionStatus.INVALID_INPUT
                ? "zaldezo.command.split.invalid"
                : "zaldezo.command.split.failed";
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Failure statuses from both transfer handlers map onto transfer-specific keys; unlisted
     * values use the generic text.
     */
    private static String mapTransferKey(ClaimManager.ActionStatus status) {
        return switch (status) {
            case NO_CLAIM -> "zaldezo.command.transfer.no_claim";
            case NO_PERMISSION -> "zaldezo.command.transfer.no_permission";
            case NAME_TAKEN -> "zaldezo.command.transfer.name_taken";
            case TEAMS_NOT_AVAILABLE -> "zaldezo.command.transfer.teams_missing";
            case NOT_IN_TEAM -> "zaldezo.command.transfer.not_in_team";
            case NOT_TEAM_OWNER -> "zaldezo.command.transfer.not_team_owner";
            default -> "zaldezo.command.generic_failed";
        };
    }

    /**
     * Turns a stored owner id into display text. "team:red" becomes red, and an id with neither
     * prefix is returned as it stands. A "player:" id becomes the online player's name when the
     * UUID parses and the player is found, and the bare UUID text otherwise.
     */
    private static String readableOwner(Claim claim, CommandContext<class_2168> context) {
        String ownerId = claim.getOwnerId();
        if (ownerId.startsWith("team:")) {
            return ownerId.substring("team:".length());
        }
        if (!ownerId.startsWith("player:")) {
            return ownerId;
        }

        String uuidText = ownerId.substring("player:".length());
        // A malformed UUID makes UUID.fromString throw IllegalArgumentException. The catch shows
        // the text after the prefix, the same as for an offline owner; for example "player:abc"
        // gives abc.
        try {
            UUID uuid = UUID.fromString(uuidText);
            class_3222 online = context.getSource().method_9211().method_3760().method_14602(uuid);
            if (online == null) {
                return uuidText;
            }
            return online.method_5477().getString();
        } catch (Exception ignored) {
            return uuidText;
        }
    }

    /**
     * The header is localised, but each syntax line is a literal string, so these lines follow
     * neither the player's language nor the registered tree. Returns 1.
     */
    private static int help(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        player.method_43496(msg(player, "zaldezo.command.help.header").method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(class_2561.method_43470("/claim wand | /claim wandinfo | /claim points | /claim convert [amount]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim create <name> <width> <length> [y_min y_max] [team]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim create <width> <length> [y_min y_max] [team]  (legacy)").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim createwand <name> [y_min y_max] [team]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim show [seconds] | /claim show claim <name> [seconds]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim show always <on|off> | /claim show public <on|off> | /claim map [radius]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim role set/remove/list | /claim flag set/list").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim list | /claim rename <name> | /claim delete | /claim info [name]").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim member add <player> | remove <player> | list (aliases for trust)").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim trust <player> | /claim untrust <player> | /claim trustlist").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim sethome | /claim home").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim transfer team | /claim transfer player <player>").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claim split x <coordinate> | /claim split z <coordinate>").method_27692(class_124.field_1075));
        player.method_43496(class_2561.method_43470("/claimadmin spawnprotection on|off | /claimadmin create ... | /claimadmin points ...").method_27692(class_124.field_1075));
        return 1;
    }

    /**
     * The parser guarantees amount is at least 1. The balance shown in both replies is the value
     * addPoints returns, and save is called before either reply. The admin's confirmation is built
     * lazily through the supplier, and the target gets its own notice.
     */
    private static int adminPointsGive(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "player");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        int newBalance = claimManager.addPoints(target.method_5667(), amount);
        claimManager.save();
        context.getSource().method_9226(
                () -> msg(context.getSource(), "zaldezo.command.admin.points.give", target.method_5477().getString(), amount, newBalance).method_27692(class_124.field_1060),
                true
        );
        target.method_43496(msg(target, "zaldezo.command.admin.points.received", amount, newBalance).method_27692(class_124.field_1054));
        return 1;
    }

    /**
     * amount may be 0 here. Both replies show the balance returned by setPoints rather than the
     * typed amount.
     */
    private static int adminPointsSet(CommandContext<class_2168> context, ClaimManager claimManager) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "player");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        int newBalance = claimManager.setPoints(target.method_5667(), amount);
        context.getSource().method_9226(
                () -> msg(context.getSource(), "zaldezo.command.admin.points.set", target.method_5477().getString(), newBalance).method_27692(class_124.field_1060),
                true
        );
        target.method_43496(msg(target, "zaldezo.command.admin.points.set_notify", newBalance).method_27692(class_124.field_1054));
        return 1;
    }

    /**
     * Resolves the key and arguments through MessageService in the player's context. The returned
     * class_5250 is what handlers chain their formatting calls onto.
     */
    private static class_5250 msg(class_3222 player, String key, Object... args) {
        return MessageService.forPlayer(player, key, args);
    }

    /**
     * Overload for replies that go to the command source, used on the admin paths, where the
     * source rather than a player object receives the reply.
     */
    private static class_5250 msg(class_2168 source, String key, Object... args) {
        return MessageService.forSource(source, key, args);
    }

    /**
     * Shared failure reply for the border, role and flag setters. NO_CLAIM maps to info.none and
     * NO_PERMISSION to the key supplied by the caller. INVALID_INPUT and every other status map to
     * generic_failed. Returns 0 so the caller can return it directly.
     */
    private static int sendActionError(class_3222 actor, ClaimManager.ActionResult result, String noPermissionKey) {
        String key = switch (result.status()) {
            case NO_CLAIM -> "zaldezo.command.info.none";
            case NO_PERMISSION -> noPermissionKey;
            case INVALID_INPUT -> "zaldezo.command.generic_failed";
            default -> "zaldezo.command.generic_failed";
        };
        actor.method_43496(msg(actor, key).method_27692(class_124.field_1061));
        return 0;
    }

    /**
     * Maps a word to a boolean and returns null for anything unrecognised, which callers report as
     * flag.invalid_value. Input is trimmed and lowercased with Locale.ROOT first, so "YES" and
     * "On" both give true while "maybe" gives null.
     */
    private static Boolean parseBooleanWord(String raw) {
        if (raw == null) {
            return null;
        }
        String value = raw.trim().toLowerCase(Locale.ROOT);
        return switch (value) {
            case "on", "true", "yes", "1", "enable", "enabled" -> true;
            case "off", "false", "no", "0", "disable", "disabled" -> false;
            default -> null;
        };
    }
}
