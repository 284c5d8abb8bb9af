/*
 * Links a fixed vertex shader and a fragment shader chosen at construction into one GL program,
 * built lazily on the first draw, and draws a four-vertex strip that samples an external OES
 * texture on unit 0. init marks the program ready, then calls onInitialized, the hook where
 * subclasses set uniforms. destroy deletes the program and clears the flag, so a later draw builds
 * it again. Every GL call needs the context current.
 */
package app.gpu;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture as it is. Subclasses change the fragment shader and set their uniforms
 * in onInitialized. Runs on the GL thread.
 */
public class GpuFilter
{
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    public final String fragmentShader;
    public int program;
    public boolean initialized;

    public GpuFilter()
    {
        this(FRAGMENT_SHADER);
    }

    public GpuFilter(String fragmentShader)
    {
        this.fragmentShader = fragmentShader;
    }

    public void init()
    {
        // Stops a relink on every draw; clearing initialized from outside forces a rebuild, as the
        // renderer does when its surface is created.
        if (initialized) return;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        initialized = true;
        onInitialized();
    }

    public void onInitialized()
    {
    }

    public static int loadShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void destroy()
    {
        // Only an initialized filter holds a live program, so the flag keeps a second destroy from
        // deleting the same id again.
        if (initialized) GLES20.glDeleteProgram(program);
        initialized = false;
    }

    /**
     * Draws the texture over the bound viewport with the given vertex and texture coordinates.
     */
    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoordinates)
    {
        init();
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        cube.position(0);
        // Two floats per vertex, tightly packed (stride 0), read from the start of the rewound
        // buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        textureCoordinates.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices drawn as a strip form the two triangles of the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
    }
}
