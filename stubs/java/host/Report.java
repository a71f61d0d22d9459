// Stand-in host: where the stand-in game shows what a player would see (particles, sounds, chat,
// entities, screens, textures, drawn quads). Lines go to standard output; particles are gathered
// and printed as one line per type when the console flushes after each typed line.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Report {
    private Report() {}

    private static final Map<String, double[]> PARTICLES = new LinkedHashMap<>();
    private static final Map<String, Integer> TOTALS = new LinkedHashMap<>();
    private static final List<String> LINES = new ArrayList<>();

    /** Prints one line of what the game shows. */
    public static synchronized void line(String s) {
        flushParticles();
        LINES.add(s);
        System.out.println(s);
    }

    /** Records one particle added to the world; printed grouped by type at the next flush. */
    public static synchronized void particle(String type, double x, double y, double z) {
        double[] p = PARTICLES.computeIfAbsent(type, k -> new double[] {0, x, y, z});
        p[0]++;
        TOTALS.merge(type, 1, Integer::sum);
    }

    public static synchronized void flushParticles() {
        for (Map.Entry<String, double[]> e : PARTICLES.entrySet()) {
            double[] p = e.getValue();
            String s = "[particle] " + e.getKey() + " x" + (int) p[0] + " at " + pos(p[1], p[2], p[3]);
            LINES.add(s);
            System.out.println(s);
        }
        PARTICLES.clear();
    }

    /** Particles of a type added since the last {@link #reset}. */
    public static synchronized int particles(String type) { return TOTALS.getOrDefault(type, 0); }

    /** Sum of all particles added since the last {@link #reset}. */
    public static synchronized int particles() {
        return TOTALS.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Lines printed since the last {@link #reset}. */
    public static synchronized List<String> lines() { flushParticles(); return new ArrayList<>(LINES); }

    public static synchronized void reset() { PARTICLES.clear(); TOTALS.clear(); LINES.clear(); }

    /** Text without its formatting codes. */
    public static String plain(String s) { return s == null ? "" : s.replaceAll("\u00a7.", ""); }

    public static String pos(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }
}
