/*
 * Hooks a renderer into Fabric's after-entities world-render event without a compile-time
 * dependency on Fabric's rendering API: it finds the event and context classes by name, builds a
 * dynamic-proxy listener and calls a one-argument register method reflectively. register must run
 * before any callback, because it sets contextClass, which dispatch uses to look up the context
 * getters. On each callback, dispatch reads the matrix stack and consumer provider from the
 * context, falling back to the client's buffers or a model-view stack, then finds the camera
 * position and calls the renderer. Failures are logged once or swallowed, so an error does not
 * escape the render event.
 */
package com.aldanix.render;

import com.aldanix.util.AldaNix;
import com.aldanix.util.AldaNixStatus;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Registers a {@link Renderer} into Fabric's world-render event via reflection, trying both package layouts of
 * {@code WorldRenderEvents}/{@code WorldRenderContext}. If the event class can't be found the hook is skipped
 * with a WARN instead of throwing.
 */
public final class WorldRenderBridge {
    private WorldRenderBridge() {}

    public static boolean register(Renderer renderer) {
        Class<?> events = firstClass("net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents",
                "net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents");
        // Stored in a static field shared with dispatch; it stays null when neither layout is
        // present, and then nothing is registered.
        contextClass = firstClass("net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext",
                "net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext");
        if (events == null || contextClass == null) {
            AldaNix.LOGGER.warn("[AldaNix] Fabric world-render API not found; 3D ghosts disabled this session.");
            return false;
        }
        try {
            Object event = events.getField("AFTER_ENTITIES").get(null);
            // The listener type is the nested interface named AfterEntities, and the proxy must
            // implement it to be accepted by register.
            Class<?> listener = firstClass(events.getName() + "$AfterEntities");
            if (listener == null)
                return false;
            Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] { listener }, (p, m, a) -> {
                // The equals, hashCode and toString calls are answered here by identity, so event
                // code that stores or compares listeners treats the proxy as an ordinary object.
                if (m.getDeclaringClass() == Object.class) {
                    switch (m.getName()) {
                    case "equals" -> {
                        return p == (a == null ? null : a[0]);
                    }
                    case "hashCode" -> {
                        return System.identityHashCode(p);
                    }
                    default -> {
                        return "AldaNixGhostRenderListener";
                    }
                    }
                }
                // The first argument of any listener call is treated as the render context, and
                // errors are swallowed so one bad frame does not break the render loop.
                if (a != null && a.length >= 1 && a[0] != null) {
                    try {
                        dispatch(a[0], renderer);
                    } catch (Throwable ignored) {}
                }
                Class<?> rt = m.getReturnType();
                // A boolean-returning listener method gets TRUE, and anything else gets null,
                // which suits a void method.
                return (rt == boolean.class || rt == Boolean.class) ? Boolean.TRUE : null;
            });
            Class<?> eventApi = firstClass("net.fabricmc.fabric.api.event.Event");
            // The register method declared on the Event base class is tried first, then one found
            // on the runtime class of the event object.
            Method register = oneArg(eventApi, "register");
            if (register == null)
                register = oneArg(event.getClass(), "register");
            if (register == null)
                return false;
            register.setAccessible(true);
            register.invoke(event, proxy);
            AldaNixStatus.hookRegistered = true;
            AldaNix.LOGGER.debug("[AldaNix] 3D ghost renderer hooked into world render ({}).",
                    events.getSimpleName());
            return true;
        } catch (Throwable t) {
            AldaNix.LOGGER.warn("[AldaNix] Could not hook world render; 3D ghosts disabled this session.", t);
            return false;
        }
    }

    // ---- context dispatch (covers both getter spellings, falls back to the client's buffers / model-view) ----

    private static boolean loggedFired;
    private static boolean loggedBadContext;
    private static Class<?> contextClass;

    private static void dispatch(Object ctx, Renderer r) {
        if (!loggedFired) {
            loggedFired = true;
            AldaNix.LOGGER
                    .debug("[AldaNix] world-render callback is firing (good - the event hook works on this setup).");
        }
        // The getter names are tried in order, so a context exposing matrices() is used before
        // matrixStack().
        Object matrices = invoke(ctx, contextClass, "matrices", "matrixStack");
        Object consumers = invoke(ctx, contextClass, "consumers");
        class_310 mc = class_310.method_1551();
        // Record liveness/context before any early return.
        AldaNixStatus.callbackFired = true;
        AldaNixStatus.context = "matrices=" + (matrices == null ? "null" : matrices.getClass().getSimpleName())
                + " consumers=" + (consumers == null ? "null" : consumers.getClass().getSimpleName());
        // If the context's consumers are not a class_4597, the client's buffer provider is used
        // instead; if that is also missing, provider stays null.
        class_4597 provider = (consumers instanceof class_4597 b) ? b
                : (mc.method_22940() != null ? mc.method_22940().method_23000() : null);
        class_4587 stack;
        if (matrices instanceof class_4587 mstack)
            stack = mstack;
        else {
            try {
                stack = new class_4587();
                stack.method_34425(RenderSystem.getModelViewMatrix());
            } catch (Throwable t) {
                stack = null;
            }
        }
        // Without both a stack and a provider, nothing can be drawn, and loggedBadContext limits
        // the warning to one per session.
        if (stack == null || provider == null) {
            if (!loggedBadContext) {
                loggedBadContext = true;
                AldaNix.LOGGER.warn(
                        "[AldaNix] world-render context unusable (matrices={}, consumers={}); 3D ghosts / custom particles may not draw on this renderer.",
                        matrices == null ? "null" : matrices.getClass().getSimpleName(),
                        consumers == null ? "null" : consumers.getClass().getSimpleName());
            }
            return;
        }
        if (mc.field_1773 == null)
            return;
        Object cam = mc.field_1773.method_19418();
        if (cam == null)
            return;
        class_243 camPos = GhostGraphics.cameraPos(cam);

        if (camPos == null)
            return;
        r.render(stack, camPos, provider);
    }

    /**
     * With a null via, the target's runtime class is searched. A missing method moves on to the
     * next name, but any other failure returns null at once.
     */
    private static Object invoke(Object target, Class<?> via, String... names) {
        Class<?> c = via != null ? via : target.getClass();
        for (String n : names) {
            try {
                return c.getMethod(n).invoke(target);
            } catch (NoSuchMethodException ignored) {
                // next
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    // ---- reflection helpers ----

    private static Method oneArg(Class<?> c, String name) {
        if (c == null)
            return null;
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == 1)
                return m;
        return null;
    }

    /**
     * Returns the first class name that loads, or null when none do.
     */
    private static Class<?> firstClass(String... names) {
        for (String n : names)
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException ignored) {}
        return null;
    }

    /**
     * Called only when the stack, camera position and consumer provider are all non-null.
     */
    @FunctionalInterface
    public interface Renderer {
        void render(class_4587 matrices, class_243 cam, class_4597 consumers);
    }
}
