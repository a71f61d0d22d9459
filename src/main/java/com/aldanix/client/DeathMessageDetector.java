package com.aldanix.client;

import com.aldanix.util.AldaNixStatus;

import java.util.regex.Pattern;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7417;

/**
 * Detects deaths from the chat feed and hands them to {@link DeathTracker}.
 *
 * <p>Identifies vanilla death messages by their translation key where the message carries
 * one, and otherwise parses the plain English form ({@code " was slain by "}). Never throws;
 * a failed parse is a quiet miss.
 */
public final class DeathMessageDetector {

    // deliberately not exhaustive: a miss costs one effectless death.
    private static final String[] BY_FORMS = {
            " was slain by ", " was killed by ", " was shot by ", " was blown up by ",
            " was fireballed by ", " was pummeled by ", " was impaled by ",
            " was stung to death by ", " was squashed by ", " was obliterated by ",
            " was killed trying to hurt ",
    };

    private final DeathTracker tracker;

    public DeathMessageDetector(DeathTracker tracker) {
        this.tracker = tracker;
    }

    /** Game message hook. Runs for BOTH chat and overlay; only chat is a death. */
    public void onGameMessage(class_2561 message, boolean overlay) {
        if (overlay || message == null) return;
        try {
            String victimName = null;
            String killerName = null;
            boolean isDeath = false;

            // translatable + known death key = unambiguous
            class_7417 contents = message.method_10851();
            // Only keys beginning with "death." count. Arg 0 is taken as the victim and arg 1,
            // when present, as the killer.
            if (contents instanceof class_2588 tc
                    && tc.method_11022() != null && tc.method_11022().startsWith("death.")) {
                isDeath = true;
                Object[] args = tc.method_11023();
                if (args.length > 0) victimName = plain(args[0]);
                if (args.length > 1) killerName = plain(args[1]);
            } else {
                // no death translation key: fall back to the final string + English pattern parse
                String full = message.getString();
                // Literal parsing only recognises the English forms listed in BY_FORMS.
                String[] vk = parseLiteral(full);
                if (vk != null) { isDeath = true; victimName = vk[0]; killerName = vk[1]; }
            }
            if (!isDeath || victimName == null) return;

            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            // a local kill when the killer named in the message is the local player
            String localUser = mc.field_1724.method_5820();
            String localDisp = mc.field_1724.method_5477().getString();
            // contains() also matches a killer text that embeds the username as a whole name, such
            // as a name with a prefix added, but not a longer name such as "Alex2" for "Alex".
            boolean localKill = killerName != null
                    && (eq(killerName, localUser) || eq(killerName, localDisp) || contains(killerName, localUser));

            // the victim as a loaded player; otherwise synthesise a point in front of the
            // local player, but only for a local kill.
            class_1657 victim = findPlayer(victimName);

            double x, y, z;
            if (victim != null) {
                x = victim.method_23317(); y = victim.method_23318(); z = victim.method_23321();
            } else if (localKill) {
                // victim not loaded: anchor 2.5 blocks ahead of where the local player faces
                float yaw = (float) Math.toRadians(mc.field_1724.method_36454());
                x = mc.field_1724.method_23317() - Math.sin(yaw) * 2.5;
                y = mc.field_1724.method_23318();
                z = mc.field_1724.method_23321() + Math.cos(yaw) * 2.5;
            } else {
                return; // unknown victim and not our kill: nothing to fire at
            }

            AldaNixStatus.deathMsgFired++;
            // Id -1 for an unloaded victim skips the tracker's per-entity dedup. victimIsPlayer is
            // always true from this path.
            tracker.onDeathMessage(x, y, z, victim,
                    victim != null ? victim.method_5628() : -1, localKill, true);
        } catch (Throwable ignored) {
            // never let death-message parsing affect the client, regardless
            // of how a server formats the text.
        }
    }

    /** the loaded player whose name matches {@code name} (display or username), ignoring case. */
    private static class_1657 findPlayer(String name) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null || name == null) return null;
        for (class_1657 p : level.method_18456()) {
            if (eq(name, p.method_5820()) || eq(name, p.method_5477().getString())) return p;
        }
        return null;
    }

    /** parse [victim, killer] out of a plain English death sentence, or null. */
    private static String[] parseLiteral(String s) {
        if (s == null || s.isEmpty()) return null;
        for (String f : BY_FORMS) {
            int i = s.indexOf(f);
            if (i <= 0) continue; // no victim before the form = not a plain death sentence
            // The victim is the last word before the form, so "[X] Steve was slain by Zombie"
            // gives "Steve".
            String victim = lastToken(s.substring(0, i));
            String killerPart = s.substring(i + f.length());
            // strip a trailing " using X" so only the entity remains
            int using = killerPart.indexOf(" using ");
            if (using >= 0) killerPart = killerPart.substring(0, using);
            // The killer keeps only its last word, so "Cave Spider" yields "Spider". A non-empty
            // result is enough.
            String killer = lastToken(killerPart);
            // If the names fail these checks, the remaining forms are still tried in order.
            if (isName(victim) && !killer.isEmpty()) return new String[]{victim, killer};
        }
        return null;
    }

    /** last space-separated token, or empty. */
    private static String lastToken(String s) {
        if (s == null) return "";
        String t = s.trim();
        int sp = t.lastIndexOf(' ');
        // For example, " a b c " trims to "a b c" and returns "c". Text with no space is returned
        // whole.
        return sp >= 0 ? t.substring(sp + 1).trim() : t;
    }

    /** a plausible player name: letters/digits/underscore (a leading dot allowed), at most 24 chars. */
    private static boolean isName(String s) {
        if (s == null || s.isEmpty() || s.length() > 24) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Operator precedence groups the dot with i == 0, so a dot is accepted only as the
            // first character.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' && i == 0)) return false;
        }
        return true;
    }

    /** stringify a translation arg, unwrapping a nested Text. */
    private static String plain(Object arg) {
        if (arg instanceof class_2561 t) return t.getString();
        return arg == null ? null : arg.toString();
    }

    private static boolean eq(String a, String b) { return a != null && a.equalsIgnoreCase(b); }

    private static boolean contains(String haystack, String needle) {
        return haystack != null && needle != null && !needle.isEmpty()
                && Pattern.compile("(?<!\\w)" + Pattern.quote(needle) + "(?!\\w)", Pattern.CASE_INSENSITIVE)
                        .matcher(haystack).find();
    }
}
