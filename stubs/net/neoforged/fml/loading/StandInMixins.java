// Stand-in: applies the mods' mixin configs as far as the mods use them: each @Inject at HEAD runs at the head of its target method, and @Accessors set their fields.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.util.JsonText;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Each handler becomes a static copy whose first parameter is the target (it takes the place of
 * {@code this}); the stand-in's target methods call {@link #head} first. An accessor mixin becomes a
 * subclass of its target that implements it, which {@link #create} makes in place of the target.
 * Other injection points and shadows are not applied.
 */
public final class StandInMixins {
    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static final Map<Class<?>, Class<?>> SUBCLASSES = new HashMap<>();
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    private record Handler(Class<?> target, String method, boolean cancellable, boolean returnable, Method copy) {
    }

    private StandInMixins() {
    }

    /** Applies every mixin config the mods' neoforge.mods.toml files name: "mixins" always, "client" on the client. */
    @SuppressWarnings("unchecked")
    static void apply(ClassLoader loader, Dist dist) {
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher m = CONFIG.matcher(read(toml.openStream()));
                while (m.find()) {
                    Map<String, Object> config = (Map<String, Object>) JsonText.parse(read(loader.getResourceAsStream(m.group(1))));
                    List<Object> names = new ArrayList<>((List<?>) config.getOrDefault("mixins", List.of()));
                    if (dist == Dist.CLIENT) names.addAll((List<?>) config.getOrDefault("client", List.of()));
                    for (Object name : names) applyMixin(loader, config.get("package") + "." + name);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the handlers injected at the head of the target's method with the target and the method's arguments;
     * returns the callback of the first one that cancelled (the method then returns at once), or null.
     */
    public static CallbackInfo head(Object target, String method, Object... args) {
        for (Handler h : HANDLERS) {
            if (!h.method.equals(method) || !h.target.isInstance(target)) continue;
            CallbackInfo ci = h.returnable ? new CallbackInfoReturnable<>(method, h.cancellable) : new CallbackInfo(method, h.cancellable);
            Object[] all = new Object[args.length + 2];
            all[0] = target;
            System.arraycopy(args, 0, all, 1, args.length);
            all[all.length - 1] = ci;
            try {
                h.copy.invoke(null, all);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (ci.isCancelled()) return ci;
        }
        return null;
    }

    /** A new instance of the type (of its subclass implementing the accessor mixins that target it), made with the constructor taking that many arguments. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, Object... args) {
        try {
            return (T) Arrays.stream(SUBCLASSES.getOrDefault(type, type).getConstructors())
                    .filter(c -> c.getParameterCount() == args.length).findFirst().orElseThrow().newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void applyMixin(ClassLoader loader, String name) throws IOException {
        ClassNode mixin = new ClassNode();
        new ClassReader(read(loader, name)).accept(mixin, 0);
        Type target = (Type) ((List<?>) value(annotation(mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;"), "value")).get(0);
        Class<?> targetClass;
        try {
            targetClass = Class.forName(target.getClassName(), false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((mixin.access & Opcodes.ACC_INTERFACE) != 0) {
            applyAccessors(mixin, targetClass);
            return;
        }
        ClassNode copies = new ClassNode();
        copies.visit(mixin.version, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, mixin.name + "$Applied", null, "java/lang/Object", null);
        List<MethodNode> injects = new ArrayList<>();
        for (MethodNode m : mixin.methods) {
            AnnotationNode inject = annotation(m.visibleAnnotations, INJECT);
            if (inject == null) continue;
            AnnotationNode at = (AnnotationNode) ((List<?>) value(inject, "at")).get(0);
            if (!"HEAD".equals(value(at, "value"))) throw new IllegalStateException(name + "." + m.name + ": only @At(\"HEAD\") is applied");
            // The copy is static, with the target in the slot that held this.
            m.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
            m.desc = "(" + target.getDescriptor() + m.desc.substring(1);
            m.localVariables = null;
            for (AbstractInsnNode insn : m.instructions)
                if (insn instanceof FrameNode frame && frame.local != null)
                    frame.local.replaceAll(l -> mixin.name.equals(l) ? target.getInternalName() : l);
            copies.methods.add(m);
            injects.add(m);
        }
        if (injects.isEmpty()) return;
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        copies.accept(writer);
        Class<?> defined = new Definer(loader).define(copies.name.replace('/', '.'), writer.toByteArray());
        for (MethodNode m : injects) {
            AnnotationNode inject = annotation(m.visibleAnnotations, INJECT);
            Type[] params = Type.getArgumentTypes(m.desc);
            Method copy = Arrays.stream(defined.getMethods())
                    .filter(c -> c.getName().equals(m.name) && c.getParameterCount() == params.length).findFirst().orElseThrow();
            for (Object method : (List<?>) value(inject, "method"))
                HANDLERS.add(new Handler(targetClass, ((String) method).split("\\(")[0], Boolean.TRUE.equals(value(inject, "cancellable")),
                        params[params.length - 1].getInternalName().endsWith("CallbackInfoReturnable"), copy));
        }
    }

    /**
     * Defines a subclass of the target (or of the subclass an earlier accessor mixin made) that implements the mixin:
     * its constructors call the target's, and each @Accessor method (a setter, as the mods' are) sets the named
     * field (@Mutable: the stand-in's fields are not final).
     */
    private static void applyAccessors(ClassNode mixin, Class<?> targetClass) {
        Class<?> superClass = SUBCLASSES.getOrDefault(targetClass, targetClass);
        String base = Type.getInternalName(superClass);
        ClassWriter sub = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        sub.visit(mixin.version, Opcodes.ACC_PUBLIC, mixin.name + "$Applied", null, base, new String[]{mixin.name});
        for (Constructor<?> c : superClass.getDeclaredConstructors()) {
            String desc = Type.getConstructorDescriptor(c);
            MethodVisitor init = sub.visitMethod(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
            init.visitVarInsn(Opcodes.ALOAD, 0);
            int slot = 1;
            for (Type p : Type.getArgumentTypes(desc)) {
                init.visitVarInsn(p.getOpcode(Opcodes.ILOAD), slot);
                slot += p.getSize();
            }
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", desc, false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(0, 0);
        }
        for (MethodNode m : mixin.methods) {
            AnnotationNode accessor = annotation(m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Accessor;");
            if (accessor == null) continue;
            Type field = Type.getArgumentTypes(m.desc)[0];
            MethodVisitor method = sub.visitMethod(Opcodes.ACC_PUBLIC, m.name, m.desc, null, null);
            method.visitVarInsn(Opcodes.ALOAD, 0);
            method.visitVarInsn(field.getOpcode(Opcodes.ILOAD), 1);
            method.visitFieldInsn(Opcodes.PUTFIELD, base, (String) value(accessor, "value"), field.getDescriptor());
            method.visitInsn(Opcodes.RETURN);
            method.visitMaxs(0, 0);
        }
        sub.visitEnd();
        SUBCLASSES.put(targetClass, new Definer(superClass.getClassLoader()).define(mixin.name.replace('/', '.') + "$Applied", sub.toByteArray()));
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        if (annotations != null)
            for (AnnotationNode a : annotations)
                if (a.desc.equals(desc)) return a;
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        return null;
    }

    private static byte[] read(ClassLoader loader, String className) throws IOException {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) throw new IllegalStateException("No mixin class " + className);
            return in.readAllBytes();
        }
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static final class Definer extends ClassLoader {
        Definer(ClassLoader parent) {
            super(parent);
        }

        Class<?> define(String name, byte[] bytes) {
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
