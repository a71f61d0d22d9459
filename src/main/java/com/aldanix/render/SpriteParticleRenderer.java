package com.aldanix.render;

import com.aldanix.compat.ClientCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_765;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders cheap, short-lived, textured particle SPRITES (camera-facing billboards) with a simple
 * physics + alpha fade — independent of {@link GhostRenderer} (which draws 3D models).
 *
 * <p>One textured quad per particle, drawn through {@link GhostGraphics#translucentBuffer} with the
 * sprite's own texture; the buffer source is flushed once at the end of {@link #render}. Bounded
 * ({@code MAX}); sprites without a texture id are never spawned.
 */
public final class SpriteParticleRenderer {

    /** Hard ceiling on concurrent particles. When full the OLDEST particle is evicted. */
    private static final int MAX = 600;

    private final List<Sprite> sprites = new ArrayList<>();

    /**
     * @param gravity blocks/tick² subtracted from vy each tick (negative = rises).
     * @param rainbow if true the colour hue-cycles with age.
     */
    public void spawn(Object textureId, double x, double y, double z, double vx, double vy, double vz,
                      float size, int argb, int lifeTicks, float gravity, boolean rainbow) {
        // base returns null when there is no texture id; nothing is added then.
        Sprite s = base(textureId, x, y, z, vx, vy, vz, size, argb, lifeTicks, gravity, rainbow);
        if (s != null) sprites.add(s);
    }

    /**
     * Spawn a CRIT sprite: aspect-stretched quad, optional full-bright lighting, base roll plus
     * spin, an adjustable alpha fade curve and an optional trail.
     */
    public void spawnCrit(Object textureId, double x, double y, double z, double vx, double vy, double vz,
                          float size, int argb, int lifeTicks, float gravity, boolean rainbow,
                          float aspect, float roll, float spinDegPerSec, boolean glow, float fadeExp, boolean trail) {
        Sprite s = base(textureId, x, y, z, vx, vy, vz, size, argb, lifeTicks, gravity, rainbow);
        if (s == null) return;
        // An aspect of zero or less falls back to 1, a square quad.
        s.aspect = aspect <= 0f ? 1f : aspect;
        s.roll = roll;
        s.spin = spinDegPerSec;
        s.glow = glow;
        // For example, exponent 2 at t = 0.5 gives fade 0.25 instead of linear 0.5; values of zero
        // or less fall back to linear.
        s.fadeExp = fadeExp <= 0f ? 1f : fadeExp;
        s.trail = trail;
        sprites.add(s);
    }

    private Sprite base(Object textureId, double x, double y, double z, double vx, double vy, double vz,
                        float size, int argb, int lifeTicks, float gravity, boolean rainbow) {
        if (textureId == null) return null;
        // Evicting here caps the list at MAX (600) for both spawn and spawnCrit, since both add
        // the result of base.
        if (sprites.size() >= MAX) sprites.remove(0);
        Sprite s = new Sprite();
        s.tex = textureId;
        s.x = x; s.y = y; s.z = z;
        s.vx = vx; s.vy = vy; s.vz = vz;
        s.size = Math.max(0.02f, size);
        s.rgb = argb & 0xFFFFFF;
        float ba = ((argb >>> 24) & 0xFF) / 255f;
        // An alpha byte of 0 is read as unset and becomes fully opaque, so 0xFF8800 still shows.
        // 0x80FF0000 gives baseAlpha ≈ 0.502.
        s.baseAlpha = ba <= 0f ? 1f : ba;
        // At least 2 ticks of life, so the age/life division in render stays finite.
        s.life = Math.max(2, lifeTicks);
        s.gravity = gravity;
        s.rainbow = rainbow;
        return s;
    }

    public void tick(class_310 client) {
        if (client.field_1687 == null) {
            sprites.clear();
            return;
        }
        Iterator<Sprite> it = sprites.iterator();
        while (it.hasNext()) {
            Sprite s = it.next();
            // Position moves before gravity and damping apply, so the first tick moves by the
            // spawn velocity unchanged.
            s.x += s.vx; s.y += s.vy; s.z += s.vz;
            s.vy -= s.gravity;
            // Mild damping so stragglers settle.
            s.vx *= 0.98; s.vy *= 0.98; s.vz *= 0.98;
            // Pre-increment means the sprite is removed on the tick its age reaches life.
            if (++s.age >= s.life) it.remove();
        }
    }

    public void render(class_4587 ps, class_243 cam, class_4597 buffers) {
        if (sprites.isEmpty() || ps == null || cam == null || buffers == null) return;
        class_310 mc = class_310.method_1551();
        // Billboard orientation: the camera rotation, so each quad is face-on to the camera.
        if (mc.field_1773 == null) return;
        float partial = partial(mc);
        // The camera rotation is read once per frame and shared by every quad and trail copy.
        Quaternionf camRot = mc.field_1773.method_19418().method_23767();

        for (Sprite s : sprites) {
            float age = s.age + partial;
            float t = age / s.life;
            if (t < 0f || t >= 1f) continue;
            float fade = (float) Math.pow(1f - t, s.fadeExp);            // linear (1.0) or curved fade
            // For example, baseAlpha 1 with a linear fade at t = 0.5 gives an alpha of 127.
            int a = (int) (s.baseAlpha * fade * 255f);
            if (a < 4) continue;

            // The buffer is fetched per sprite because each sprite may carry a different texture.
            class_4588 vc = GhostGraphics.translucentBuffer(buffers, s.tex);
            if (vc == null) continue;

            // This extrapolates with the current velocity, matching the next tick's step apart
            // from gravity and damping.
            double px = s.x + s.vx * partial - cam.field_1352;
            double py = s.y + s.vy * partial - cam.field_1351;
            double pz = s.z + s.vz * partial - cam.field_1350;
            // The hue advances 6° per tick, so a full cycle takes 60 ticks (3 s).
            int rgb = s.rainbow ? hsv(age * 6f % 360f) : s.rgb;
            int argb = (a << 24) | (rgb & 0xFFFFFF);
            // Full-bright (packed 240,240) for glowing sprites; otherwise sample the world light.
            int light = s.glow ? 0x00F000F0 : worldLight(mc, s.x, s.y, s.z);

            float half = s.size * 0.5f;
            // Aspect >= 1 → wider than tall; < 1 → taller than wide.
            float halfW = s.aspect >= 1f ? half : half * s.aspect;
            // For example, size 0.4 with aspect 2 gives halfW 0.2 and halfH 0.1, a quad 0.4 wide
            // and 0.2 tall.
            float halfH = s.aspect >= 1f ? half / s.aspect : half;
            // roll and spin are in degrees; age is in ticks, hence the divide by 20.
            float angle = s.roll + s.spin * (age / 20f);
            // When the trail flag is set, two fainter, smaller copies are drawn behind the sprite
            // along its velocity.
            drawQuad(ps, vc, camRot, px, py, pz, angle, halfW, halfH, argb, light);
            if (s.trail) {
                // This is integer math: a = 255 gives 127 here and 63 for the further copy.
                int ta = (a * 5) / 10;                                       // behind: half-alpha, 80% size
                int targb = (ta << 24) | (rgb & 0xFFFFFF);
                // The copies sit 1.5 and 3 ticks' worth of velocity back, so they stack on the
                // sprite when it is at rest.
                drawQuad(ps, vc, camRot, px - s.vx * 1.5, py - s.vy * 1.5, pz - s.vz * 1.5,
                        angle, halfW * 0.8f, halfH * 0.8f, targb, light);
                int ta2 = (a * 25) / 100;                                    // further: quarter-alpha, 60% size
                int targb2 = (ta2 << 24) | (rgb & 0xFFFFFF);
                drawQuad(ps, vc, camRot, px - s.vx * 3.0, py - s.vy * 3.0, pz - s.vz * 3.0,
                        angle, halfW * 0.6f, halfH * 0.6f, targb2, light);
            }
        }

        // A single flush after all sprites; only a class_4597.class_4598 is flushed, and its
        // errors are ignored.
        if (buffers instanceof class_4597.class_4598 source) {
            try { source.method_22993(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Draw one camera-facing quad at world position (px,py,pz), with the camera-facing billboard
     * rotation plus an optional spin about the view axis. Pushes/pops the matrix stack itself so it
     * is safe to call repeatedly (e.g. once for the sprite and again for its trail).
     */
    private static void drawQuad(class_4587 ps, class_4588 vc, Quaternionf camRot,
                                 double px, double py, double pz, float angleDeg,
                                 float halfW, float halfH, int argb, int light) {
        ps.method_22903();
        ps.method_22904(px, py, pz);
        ps.method_22907(camRot);
        // The extra roll rotation is skipped when the angle is exactly 0.
        if (angleDeg != 0f) ps.method_22907(class_7833.field_40718.rotationDegrees(angleDeg));
        // Vertices are transformed by the current pose matrix, so this call must stay between the
        // push and the pop.
        billboard(vc, ps.method_23760().method_23761(), halfW, halfH, argb, light);
        ps.method_22909();
    }

    /** Camera-facing 4-corner quad (front + back face so it never drops out by winding). */
    private static void billboard(class_4588 vc, Matrix4f m, float hw, float hh, int argb, int light) {
        // Front face (normal +Z).
        v(vc, m, -hw, -hh, 0f, 1f, argb, 1f, light);
        v(vc, m,  hw, -hh, 1f, 1f, argb, 1f, light);
        v(vc, m,  hw,  hh, 1f, 0f, argb, 1f, light);
        v(vc, m, -hw,  hh, 0f, 0f, argb, 1f, light);
        // Back face (normal -Z), reversed winding so the quad shows from both sides.
        v(vc, m, -hw,  hh, 0f, 0f, argb, -1f, light);
        v(vc, m,  hw,  hh, 1f, 0f, argb, -1f, light);
        v(vc, m,  hw, -hh, 1f, 1f, argb, -1f, light);
        v(vc, m, -hw, -hh, 0f, 1f, argb, -1f, light);
    }

    private static final class Sprite {
        Object tex;
        double x, y, z, vx, vy, vz;
        float size, baseAlpha, gravity;
        int rgb, life, age;
        boolean rainbow;
        // Optional animation controls (set via spawnCrit).
        float aspect = 1f;        // width:height of the billboard quad.
        float roll = 0f;          // base roll angle (degrees).
        float spin = 0f;          // roll speed (degrees/second).
        boolean glow = true;      // true = full-bright; false = world light.
        float fadeExp = 1f;       // alpha fade exponent (1 = linear, >1 = fades out sooner).
        boolean trail = false;    // true = draw two faded copies behind along the velocity.
    }

    /** Packed world light at a position; full-bright when unavailable. */
    private static int worldLight(class_310 mc, double x, double y, double z) {
        try {
            // Full-bright is the fallback when there is no field_1687 to sample.
            if (mc.field_1687 == null) return 0x00F000F0;
            int b = mc.field_1687.method_22339(class_2338.method_49637(x, y, z));
            return class_765.method_23687(b, b);
        } catch (Throwable t) {
            return 0x00F000F0;
        }
    }

    private static void v(class_4588 vc, Matrix4f m, float x, float y, float u, float vUv, int argb, float nz, int light) {
        // The quad lies in its local plane at z 0; only the normal's Z sign differs between the
        // front and back faces.
        vc.method_22918(m, x, y, 0f).method_39415(argb).method_22913(u, vUv)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0f, 0f, nz);
    }

    private static float partial(class_310 mc) {
        try { return ClientCompat.partialTick(); } catch (Throwable t) { return 0f; }
    }

    private static int hsv(float h) {
        // With saturation and value both fixed at 1, m is 0; h is expected to be in [0, 360).
        float c = 1f, x = c * (1 - Math.abs((h / 60f) % 2f - 1f)), m = 1f - c;
        float r, g, b; int i = (int) Math.floor(h / 60f);
        switch (i % 6) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }
}
