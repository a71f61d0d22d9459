// Stand-in for Fabric Loader's game class loader: a child-first loader over the class path that
// runs every class it defines through the Mixin transformer.
package host.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransformingClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Packages always taken from the parent: the JDK, Mixin and ASM, Gson/Guava, and this launcher. */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "host."
    };

    public TransformingClassLoader(URL[] urls, ClassLoader parent) {
        super("host-game", urls, parent);
    }

    static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // Unlike the parent-first delegation URLClassLoader inherits, only names with
                // these prefixes go to the parent first; every other name is looked up on this
                // loader's own URLs first, and only then on the parent.
                if (parentFirst(name)) {
                    c = getParent().loadClass(name);
                } else {
                    try {
                        c = findClass(name);
                    } catch (ClassNotFoundException notHere) {
                        c = getParent().loadClass(name);
                    }
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
        // Mixin refuses classes of a mixin package here, applies mixins to targets, and generates
        // its synthetic classes when there are no bytes.
        bytes = HostMixinService.transformer().transformClassBytes(name, name, bytes);
        if (bytes == null) throw new ClassNotFoundException(name);
        definePackageFor(name);
        CodeSource source = new CodeSource(url, (Certificate[]) null);
        return defineClass(name, bytes, 0, bytes.length, source);
    }

    private void definePackageFor(String className) {
        int dot = className.lastIndexOf('.');
        if (dot < 0) return;
        String pkg = className.substring(0, dot);
        if (getDefinedPackage(pkg) == null) {
            try {
                definePackage(pkg, null, null, null, null, null, null, null);
            } catch (IllegalArgumentException alreadyDefined) {
                // defined concurrently
            }
        }
    }

    /** Class bytes as they are on the class path (untransformed), for Mixin's bytecode provider. */
    byte[] readClassBytes(String name) throws IOException {
        String path = name.replace('.', '/') + ".class";
        URL url = getResource(path);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Map<String, URL> all = new LinkedHashMap<>();
        for (Enumeration<URL> e = findResources(name); e.hasMoreElements(); ) {
            URL u = e.nextElement();
            all.putIfAbsent(u.toString(), u);
        }
        // Results from this loader's own URLs come before the parent's, the reverse of
        // ClassLoader.getResources; a URL found by both is listed once.
        for (Enumeration<URL> e = getParent().getResources(name); e.hasMoreElements(); ) {
            URL u = e.nextElement();
            all.putIfAbsent(u.toString(), u);
        }
        List<URL> list = new ArrayList<>(all.values());
        return Collections.enumeration(list);
    }
}
