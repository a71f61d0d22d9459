package com.aldanix.render;

import com.aldanix.compat.ClientCompat;
import com.aldanix.util.AldaNix;
import com.aldanix.util.AldaNixStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Renders colored, skinned ghost models in the world that rise (or fly along a heading) and fade
 * out.
 *
 * <ul>
 *   <li>Translucent ghosts fade in quickly and then fade out over the rest of their lifetime;
 *       opaque ghosts are drawn at full alpha.</li>
 *   <li>Each ghost lives for its configured duration; all ghosts are cleared when the world is
 *       gone.</li>
 * </ul>
 *
 * <p>Bounded ({@code MAX_GHOSTS}), rendered standalone ({@link #render}), and the model bakes
 * lazily and fault-isolated.
 */
public final class GhostRenderer {

    /** Hard ceiling on concurrent ghosts; the oldest is evicted when exceeded. */
    private static final int MAX_GHOSTS = 24;

    /** Model-space Y shift applied after the upright flip so the model's feet sit at the anchor. */
    private static final double FEET_OFFSET = -1.501;

    private final List<Ghost> ghosts = new ArrayList<>();
    private class_630 root;
    private boolean bakeFailed;

    /** Set once the first time a ghost actually reaches the draw loop (i.e. "drawing"). */
    private boolean loggedDrew;

    /** Set once the first time a ghost's render buffer comes back null. */
    private boolean loggedBufferNull;

    /**
     * @param flyDistance if {@code > 0}, this ghost is in FLIGHT: it travels horizontally along its
     *                    {@code baseYaw} heading from the spawn point out to {@code flyDistance}
     *                    blocks. {@code 0} = stationary rising ghost.
     * @param flySpeed    travel speed along the heading (blocks/second).
     * @param opaque      true for solid ghosts; false for translucent faint ones.
     */
    public void spawn(double x, double y, double z, Object skinId, int color, boolean rainbow,
                      float riseSpeed, int durationTicks, float scale, float spinDeg, float baseAlpha,
                      float sway, float baseYaw, float flyDistance, float flySpeed, boolean opaque) {
        // A null skin means resolveSkinId couldn't produce even the default — nothing to draw.
        if (skinId == null) {
            AldaNixStatus.ghostDraw = "SKIPPED: skin id null (no model spawned)";
            return;
        }
        // Ghosts are appended, so index 0 is the oldest; evicting before the add keeps the list at
        // or below MAX_GHOSTS (24).
        if (ghosts.size() >= MAX_GHOSTS) ghosts.remove(0);
        Ghost g = new Ghost();
        g.x = x; g.y = y; g.z = z;
        g.skin = skinId;
        g.color = color;
        g.rainbow = rainbow;
        g.riseSpeed = riseSpeed;
        // A floor of 4 ticks keeps render's age/durationTicks division finite and gives the fade
        // envelope frames to run.
        g.durationTicks = Math.max(4, durationTicks);
        // The floor keeps the scale positive; a negative value would cancel the upright flip
        // applied in render.
        g.scale = Math.max(0.1f, scale);
        g.spinDeg = spinDeg;
        g.baseAlpha = clamp01(baseAlpha);
        g.sway = sway;
        g.baseYaw = baseYaw;
        // Negative distance or speed clamps to 0, so travel in render never runs backwards along
        // the heading.
        g.flyDist = Math.max(0f, flyDistance);
        g.flySpeed = Math.max(0f, flySpeed);
        g.opaque = opaque;
        // Pre-resolve the horizontal heading once from the yaw
        // (MC yaw: dx = -sin(yaw), dz = cos(yaw)), so each frame's flight is a cheap offset.
        float yawRad = (float) Math.toRadians(baseYaw);
        // For example, baseYaw 90 gives a heading of (-1, 0), which points toward -X.
        g.flyDirX = -Math.sin(yawRad);
        g.flyDirZ = Math.cos(yawRad);
        ghosts.add(g);
        AldaNixStatus.ghostsSpawned++;
    }

    public void tick(class_310 client) {
        // With no field_1687 every ghost is dropped at once instead of being aged out.
        if (client.field_1687 == null) {
            ghosts.clear();
            return;
        }
        Iterator<Ghost> it = ghosts.iterator();
        while (it.hasNext()) {
            Ghost g = it.next();
            g.ageTicks++;
            // A ghost is removed on the tick its age reaches durationTicks, so it lives exactly
            // that many ticks.
            if (g.ageTicks >= g.durationTicks) it.remove();
        }
    }

    public void render(class_4587 ps, class_243 cam, class_4597 buffers) {
        if (ghosts.isEmpty()) return;
        // The first render that has ghosts triggers the lazy bake, before the null checks on the
        // arguments.
        class_630 model = root();
        if (model == null || ps == null || cam == null || buffers == null) return;

        float partial = partialTick();

        for (Ghost g : ghosts) {
            float age = g.ageTicks + partial;
            float t = age / g.durationTicks;
            // Partial ticks can push age past the duration between tick calls; those frames are
            // skipped.
            if (t < 0f || t >= 1f) continue;

            // Fade envelope: quick fade-in over first ~15%, long soft fade-out over the rest.
            float fade = t < 0.15f ? (t / 0.15f) : (1f - (t - 0.15f) / 0.85f);
            // Opaque ghosts ignore the envelope. For example, baseAlpha 0.6 at t = 0.5 gives fade
            // ≈ 0.588 and an alpha of about 90.
            int a = g.opaque ? 255 : (int) (clamp01(g.baseAlpha * fade) * 255f);
            // Nearly invisible ghosts skip the buffer lookup and the draw.
            if (a < 4) continue;

            // The buffer is fetched per ghost because each ghost may have its own skin and
            // opacity.
            class_4588 vc = GhostGraphics.entityBuffer(buffers, g.skin, g.opaque);
            if (vc == null) {
                AldaNixStatus.ghostDraw = "FAILED: render type / buffer null";
                // The status string updates every time, but the warning is logged only once per
                // renderer.
                if (!loggedBufferNull) {
                    loggedBufferNull = true;
                    AldaNix.LOGGER.warn("[AldaNix] ghost translucent buffer is null "
                            + "(RenderType resolution failed) - ghosts won't draw.");
                }
                continue;
            }

            // First frame a ghost actually reaches the draw loop this session.
            AldaNixStatus.ghostDraw = "ok (drawing)";
            if (!loggedDrew) {
                loggedDrew = true;
                AldaNix.LOGGER.debug("[AldaNix] in-world ghost render path reached OK (drawing a ghost now).");
            }

            // There are 20 ticks per second, so age in ticks becomes seconds here.
            double ageSec = age / 20.0;
            // Flight: travel horizontally along the heading up to flyDist; a stationary ghost
            // (flySpeed 0) just rises in place. Sway adds a small horizontal wobble on top.
            double travel = (g.flySpeed > 0f) ? Math.min(g.flyDist, g.flySpeed * ageSec) : 0.0;
            double yNow = g.y + g.riseSpeed * ageSec;
            // The X and Z wobbles use different rates (0.18 vs 0.15 per tick), so the sway drifts
            // rather than tracing a line.
            double sx = g.x + g.flyDirX * travel + Math.sin(age * 0.18f) * g.sway;
            double sz = g.z + g.flyDirZ * travel + Math.cos(age * 0.15f) * g.sway;

            // The rainbow hue advances 4° per tick, so a full cycle takes 90 ticks (4.5 s).
            int rgb = g.rainbow ? hsvToRgb((age * 4f) % 360f) : (g.color & 0xFFFFFF);
            int argb = (a << 24) | (rgb & 0xFFFFFF);

            ps.method_22903();
            // Drawing is relative to the camera, so the camera position is subtracted from the
            // world position.
            ps.method_22904(sx - cam.field_1352, yNow - cam.field_1351, sz - cam.field_1350);
            // Face the spawn yaw, plus an optional continuous spin (degrees/second).
            ps.method_22907(class_7833.field_40716.rotationDegrees(180f - g.baseYaw + g.spinDeg * (age / 20f)));    // yaw
            ps.method_22905(-g.scale, -g.scale, g.scale);     // flip the model upright
            // This is applied after the scale, so it is in flipped model units: -1.501 becomes
            // +1.501 × scale upward.
            ps.method_22904(0.0, FEET_OFFSET, 0.0);           // feet at the anchor
            model.method_22699(ps, vc, 0x00F000F0, class_4608.field_21444, argb);   // full-bright
            ps.method_22909();
        }

        // Flush the ghost layers.
        if (buffers instanceof class_4597.class_4598 source) {
            try { source.method_22993(); } catch (Throwable ignored) {}
        }
    }

    private class_630 root() {
        if (root != null) return root;
        // After one failure the bake is not retried every frame.
        if (bakeFailed) return null;
        try {
            // Bake the model layer lazily; a failure disables ghosts for the session.
            root = class_310.method_1551().method_31974()
                    .method_32072(class_5602.field_27577);
            // A null result does not set bakeFailed, so the bake is retried on the next render.
            AldaNixStatus.modelBaked = root != null;
        } catch (Throwable t) {
            bakeFailed = true;
            AldaNixStatus.ghostDraw = "FAILED: model bake error";
            AldaNix.LOGGER.warn("[AldaNix] Could not bake ghost model; the 3D ghost effect is disabled this session", t);
        }
        return root;
    }

    private static float partialTick() {
        // Any failure falls back to 0, which draws at the last tick's state.
        try { return ClientCompat.partialTick(); } catch (Throwable t) { return 0f; }
    }

    private static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }

    private static int hsvToRgb(float h) {
        // For example, h = 120 gives i = 2 and x = 0, so the result is pure green 0x00FF00.
        h = h % 360f;
        float s = 1f, v = 1f;
        float c = v * s;
        float x = c * (1 - Math.abs((h / 60f) % 2f - 1f));
        float m = v - c;
        float r, g, b;
        int i = (int) Math.floor(h / 60f);
        switch (i % 6) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        int rr = (int) ((r + m) * 255f), gg = (int) ((g + m) * 255f), bb = (int) ((b + m) * 255f);
        return (rr << 16) | (gg << 8) | bb;
    }

    private static final class Ghost {
        double x, y, z;
        Object skin;
        int color;
        boolean rainbow;
        float riseSpeed;
        float scale;
        float spinDeg;
        float baseAlpha;
        float sway;
        float baseYaw;
        /** Flight: horizontal distance to travel along the heading (0 = stationary rising ghost). */
        float flyDist;
        /** Flight: travel speed (blocks/second). */
        float flySpeed;
        /** true = solid ghost; false = translucent faint ghost. */
        boolean opaque;
        /** Unit horizontal heading derived from baseYaw. */
        double flyDirX, flyDirZ;
        int durationTicks;
        int ageTicks;
    }
}
