/*
 * Builds a ColorMatrixColorFilter from brightness, contrast, saturation and hue settings, each
 * clamped to a symmetric range. createFilter starts from the identity matrix and post-concatenates
 * hue, contrast, brightness and saturation in that order. Each adjustment therefore acts on the
 * output of the previous one, and a zero setting adds no matrix.
 */
package org.renvaren.app.android.common.components;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterFactory {
    /**
     * Contrast multipliers indexed by a positive contrast value from 0 to 100; the 101 entries
     * cover that whole range.
     */
    private static double[] SCALE_TABLE = new double[] {0.0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11, 0.12,
            0.14, 0.15, 0.16, 0.17, 0.18, 0.2, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.3, 0.32, 0.34, 0.36, 0.38, 0.4,
            0.42, 0.44, 0.46, 0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71, 0.74, 0.77, 0.8, 0.83, 0.86, 0.89,
            0.92, 0.95, 0.98, 1.0, 1.06, 1.12, 1.18, 1.24, 1.3, 1.36, 1.42, 1.48, 1.54, 1.6, 1.66, 1.72, 1.78, 1.84,
            1.9, 1.96, 2.0, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6, 3.8, 4.0, 4.3, 4.7, 4.9, 5.0,
            5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8, 10.0};

    /**
     * Limits value to the range -max to max; for example, clamp(250, 100) is 100 and clamp(-250,
     * 100) is -100.
     */
    protected static float clamp(final float value, final float max) {
        return Math.min(max, Math.max(-max, value));
    }

    public static ColorFilter createFilter(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHue(colorMatrix, hue);
        applyContrast(colorMatrix, contrast);
        applyBrightness(colorMatrix, brightness);
        applySaturation(colorMatrix, saturation);

        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static void applyHue(ColorMatrix cm, float degree) {

        final float LUM_R = 0.213f;
        final float LUM_G = 0.715f;
        final float LUM_B = 0.072f;

        float s, c;
        float r, g, b, rt, gt, bt;
        // Hue is clamped to -180..180 degrees and converted to radians, so 90 becomes pi/2.
        degree = clamp(degree, 180f) / 180f * (float) Math.PI;
        if (degree != 0) {
            c = (float) Math.cos(degree);
            s = (float) Math.sin(degree);
            // The rows rotate colors while weighting channels by luminance. At angle zero (cos 1,
            // sin 0) they form the identity, which is why that case is skipped.
            r = LUM_R + (1f - LUM_R) * c - LUM_R * s;
            g = LUM_G - LUM_G * c - LUM_G * s;
            b = LUM_B - LUM_B * c + (1f - LUM_B) * s;
            rt = LUM_R - LUM_R * c + 0.143f * s;
            gt = LUM_G + (1f - LUM_G) * c + 0.140f * s;
            bt = LUM_B - LUM_B * c - 0.283f * s;
            float[] mat = new float[] {r, g, b, 0, 0, rt, gt, bt, 0, 0, LUM_R - LUM_R * c - (1f - LUM_R) * s,
                    LUM_G + LUM_G * s - LUM_G * c, LUM_B + (1f - LUM_B) * c + LUM_B * s, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
                    0, 1};
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    public static void applyContrast(ColorMatrix cm, int contrast) {

        contrast = (int) clamp(contrast, 100);

        if (contrast == 0) {
            return;
        }

        float contrastLevel = 0.f;

        // Negative contrast scales linearly toward a flat level: -50 gives level 127 - 63.5 =
        // 63.5, so scale 0.5 and translate 31.75.
        if (contrast < 0) {
            contrastLevel = 127 + contrast / 100f * 127;
        } else {
            float x = contrast % 1;
            if (x == 0) {
                // Positive contrast looks up a multiplier: 50 reads 1.0, giving level 254, scale 2
                // and translate -63.5.
                contrastLevel = (float) SCALE_TABLE[contrast];
            } else {
                contrastLevel = (float) (SCALE_TABLE[(contrast << 0)] * (1 - x) + SCALE_TABLE[(contrast << 0) + 1] * x
                    /* SCALE_TABLE[a] is the integral part, a << 0 == (int)a*/);
            }
            contrastLevel *= 127;
            contrastLevel += 127;
        }

        // Each color channel becomes value * scale + translate; alpha is left unchanged.
        final float scale = contrastLevel / 127f;
        final float translate = (.5f * (127 - contrastLevel));

        float[] mat = new float[] {scale, 0, 0, 0, translate, 0, scale, 0, 0, translate, 0, 0, scale, 0, translate, 0,
                0, 0, 1, 0, 0, 0, 0, 0, 1};
        cm.postConcat(new ColorMatrix(mat));
    }

    public static void applyBrightness(ColorMatrix cm, float brightness) {
        brightness = clamp(brightness, 100);

        if (brightness == 0) {
            return;
        }

        // Brightness adds a fixed offset to red, green and blue; for example, 30 adds 30 to each
        // channel on the 0-255 scale.
        float[] mat = new float[] {1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1,
                0, 0, 0, 0, 0, 1};
        cm.postConcat(new ColorMatrix(mat));
    }

    public static void applySaturation(ColorMatrix cm, float saturation) {
        saturation = clamp(saturation, 100);

        if (saturation == 0) {
            return;
        }

        // Positive saturation is stretched three times as far: 100 gives x = 4, and -100 gives x =
        // 0. At x = 0 every row uses the same luminance weights, so the output is gray.
        float x = 1 + ((saturation > 0) ? 3 * saturation / 100 : saturation / 100);
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;

        float[] mat = new float[] {lumR * (1 - x) + x, lumG * (1 - x), lumB * (1 - x), 0, 0, lumR * (1 - x),
                lumG * (1 - x) + x, lumB * (1 - x), 0, 0, lumR * (1 - x), lumG * (1 - x), lumB * (1 - x) + x, 0, 0, 0,
                0, 0, 1, 0, 0, 0, 0, 0, 1};
        cm.postConcat(new ColorMatrix(mat));
    }
}
