/*
 * Stand-in: the shader compiler and linker of a GL driver, for tests on Robolectric.
 *
 * Robolectric's own GLES20 shadow hands out shader and program names and reports every compile and
 * link as successful, but it keeps no sources, so every uniform and attribute lookup answers 0.
 * This shadow extends it: it keeps the source of each shader, checks it (a main function, balanced
 * braces, no marker left unprocessed), links the attached shaders (a vertex and a fragment shader,
 * every varying the fragment shader reads declared by the vertex shader) and gives locations only
 * to the uniforms and attributes the linked sources declare; any other name answers -1. It
 * computes no pixels; it lists the uniform names looked up that a program does not declare. Enable it with @Config(shadows = ShadowGLES20Programs.class).
 */
package ly.img.android.stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(GLES20.class)
public class ShadowGLES20Programs extends ShadowGLES20 {

    private static final Pattern DECLARATION = Pattern.compile(
            "\\b(uniform|attribute|varying)\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)\\s*(?:\\[[^\\]]*\\])?\\s*;");
    private static final Pattern MAIN = Pattern.compile("\\bvoid\\s+main\\s*\\(\\s*(void)?\\s*\\)\\s*\\{");

    private static final Map<Integer, Shader> shaders = new HashMap<>();
    private static final Map<Integer, Program> programs = new HashMap<>();
    private static final List<String> unknownUniformLookups = new ArrayList<>();
    private static int nextShader = 1;
    private static int nextProgram = 1;

    private static final class Shader {
        final int type;
        String source = "";
        String log = "";
        boolean compiled;

        Shader(int type) {
            this.type = type;
        }
    }

    private static final class Program {
        final List<Shader> attached = new ArrayList<>();
        final Map<String, Integer> uniforms = new LinkedHashMap<>();
        final Map<String, Integer> attributes = new LinkedHashMap<>();
        boolean linked;
        String log = "";
    }

    @Resetter
    public static void reset() {
        shaders.clear();
        programs.clear();
        unknownUniformLookups.clear();
        nextShader = 1;
        nextProgram = 1;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        int name = nextShader++;
        shaders.put(name, new Shader(type));
        return name;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        Shader s = shaders.get(shader);
        if (s != null) s.source = source;
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        Shader s = shaders.get(shader);
        if (s == null) return;
        String code = s.source.replaceAll("//[^\\n]*", "");
        int depth = 0;
        for (char c : code.toCharArray()) {
            if (c == '{') depth++;
            if (c == '}' && --depth < 0) break;
        }
        if (!MAIN.matcher(code).find()) {
            s.log = "no main function";
        } else if (depth != 0) {
            s.log = "unbalanced braces";
        } else if (code.contains("#ABSOLUTE") || code.contains("virtualMipMap2D#")) {
            s.log = "unprocessed marker";
        } else {
            s.log = "";
        }
        s.compiled = s.log.isEmpty();
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        Shader s = shaders.get(shader);
        // This stub fills in only GL_COMPILE_STATUS; other pnames such as GL_INFO_LOG_LENGTH leave
        // params as they were, where GL would write them. The same holds for programs below, which
        // answer only GL_LINK_STATUS.
        if (pname == GLES20.GL_COMPILE_STATUS) {
            params[offset] = s != null && s.compiled ? GLES20.GL_TRUE : GLES20.GL_FALSE;
        }
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        Shader s = shaders.get(shader);
        return s == null ? "no such shader" : s.log;
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        // GL only marks a shader that is still attached to a program for deletion and keeps it
        // until it is detached. This stub drops the name at once, so later calls with that name
        // find nothing.
        shaders.remove(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        int name = nextProgram++;
        programs.put(name, new Program());
        return name;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        Program p = programs.get(program);
        Shader s = shaders.get(shader);
        if (p != null && s != null) p.attached.add(s);
    }

    @Implementation
    protected static void glDetachShader(int program, int shader) {
        Program p = programs.get(program);
        Shader s = shaders.get(shader);
        if (p != null && s != null) p.attached.remove(s);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        Program p = programs.get(program);
        if (p == null) return;
        p.uniforms.clear();
        p.attributes.clear();
        Shader vertex = null;
        Shader fragment = null;
        for (Shader s : p.attached) {
            if (s.type == GLES20.GL_VERTEX_SHADER) vertex = s;
            if (s.type == GLES20.GL_FRAGMENT_SHADER) fragment = s;
        }
        if (vertex == null || fragment == null || !vertex.compiled || !fragment.compiled) {
            p.linked = false;
            p.log = "a compiled vertex and fragment shader are needed";
            return;
        }
        List<String> vertexVaryings = new ArrayList<>();
        collect(vertex, p, vertexVaryings);
        List<String> fragmentVaryings = new ArrayList<>();
        collect(fragment, p, fragmentVaryings);
        for (String varying : fragmentVaryings) {
            if (!vertexVaryings.contains(varying)) {
                p.linked = false;
                p.log = "varying " + varying + " is not written by the vertex shader";
                return;
            }
        }
        p.linked = true;
        p.log = "";
    }

    private static void collect(Shader shader, Program program, List<String> varyings) {
        Matcher m = DECLARATION.matcher(shader.source.replaceAll("//[^\\n]*", ""));
        while (m.find()) {
            String kind = m.group(1);
            String name = m.group(2);
            if (kind.equals("uniform")) {
                if (!program.uniforms.containsKey(name)) program.uniforms.put(name, program.uniforms.size());
            } else if (kind.equals("attribute")) {
                if (!program.attributes.containsKey(name)) program.attributes.put(name, program.attributes.size());
            } else {
                varyings.add(name);
            }
        }
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        Program p = programs.get(program);
        if (pname == GLES20.GL_LINK_STATUS) {
            params[offset] = p != null && p.linked ? GLES20.GL_TRUE : GLES20.GL_FALSE;
        }
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        Program p = programs.get(program);
        return p == null ? "no such program" : p.log;
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        programs.remove(program);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        Program p = programs.get(program);
        if (p == null || !p.linked) return -1;
        // Each uniform, arrays included, gets a single location numbered in declaration order, and
        // only the bare name or name[0] finds it. GL also answers element names such as name[1],
        // which give -1 here.
        Integer location = p.uniforms.get(name.endsWith("[0]") ? name.substring(0, name.length() - 3) : name);
        if (location == null) {
            unknownUniformLookups.add(name);
            return -1;
        }
        return location;
    }

    /** The uniform names looked up in a linked program that declares none of that name. */
    public static List<String> getUnknownUniformLookups() {
        return new ArrayList<>(unknownUniformLookups);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        Program p = programs.get(program);
        if (p == null || !p.linked) return -1;
        Integer location = p.attributes.get(name);
        return location == null ? -1 : location;
    }
}
