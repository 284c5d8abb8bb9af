/*
 * Sets both uniforms once, right after the program links; they are fixed at construction, so
 * changing them takes a new filter instance.
 */
package app.model.gpu;

import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Multiplies each camera pixel by a 4x4 colour matrix, mixed with the original colour by intensity (1 gives
 * the matrix result alone).
 */
public class ColorMatrixFilter extends GpuFilter
{
    /**
     * color * colorMatrix treats the colour as a row vector, so output channel j is its dot
     * product with column j; mix then blends, so intensity 0.5 averages the original and the
     * result.
     */
    public static final String COLOR_MATRIX_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "uniform mat4 colorMatrix;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  gl_FragColor = mix(color, color * colorMatrix, intensity);\n"
            + "}\n";

    public final float intensity;
    public final float[] colorMatrix;

    public ColorMatrixFilter(float intensity, float[] colorMatrix)
    {
        super(COLOR_MATRIX_FRAGMENT_SHADER);
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    public void onInitialized()
    {
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"), intensity);
        // With transpose false, the 16 floats are read column by column.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "colorMatrix"), 1, false, colorMatrix, 0);
    }
}
