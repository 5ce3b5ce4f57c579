package colors;

import android.graphics.Color;

public final class ColorUtils {
    public static final int TRANSPARENT = 0;

    static {
        new ThreadLocal<>();
    }

    // Converts CIE XYZ values (scaled 0..100) to an sRGB color.
    public static int xyzToColor(double x, double y, double z) {
        // x3 ends up as blue and z3 as red: the 3.2406 row is the red one. For the white point
        // (95.047, 100, 108.883) each channel is about 1.0, so 255.
        double x3 = ((1.057D * z) + ((-0.204D * y) + (0.0557D * x))) / 100.0D;
        double y3 = ((0.0415D * z) + ((1.8758D * y) + (-0.9689D * x))) / 100.0D;
        double z3 = ((-0.4986D * z) + ((-1.5372D * y) + (3.2406D * x))) / 100.0D;

        // Above 0.0031308 the gamma curve applies, with exponent 1/2.4; below it the curve is
        // linear.
        if (z3 > 0.0031308D) {
            z3 = (1.055D * Math.pow(z3, 0.4166666666666667D)) - 0.055D;
        } else {
            z3 *= 12.92D;
        }

        if (y3 > 0.0031308D) {
            y3 = (1.055D * Math.pow(y3, 0.4166666666666667D)) - 0.055D;
        } else {
            y3 *= 12.92D;
        }

        if (x3 > 0.0031308D) {
            x3 = (1.055D * Math.pow(x3, 0.4166666666666667D)) - 0.055D;
        } else {
            x3 *= 12.92D;
        }

        // Out-of-gamut colors give values outside 0..255, which are clamped.
        int r = (int) Math.round(z3 * 255.0D);
        if (r < 0) {
            r = 0;
        } else if (r > 255) {
            r = 255;
        }
        int g = (int) Math.round(y3 * 255.0D);
        if (g < 0) {
            g = 0;
        } else if (g > 255) {
            g = 255;
        }
        int b = (int) Math.round(x3 * 255.0D);
        if (b < 0) {
            b = 0;
        } else if (b > 255) {
            b = 255;
        }
        return Color.rgb(r, g, b);
    }

    public static int blendColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Union of the coverages: 128 over 128 gives 255 - 127*127/255 = 192. An opaque layer on
        // either side gives 255.
        int alpha = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        int red = compositeComponent(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha);
        int green = compositeComponent(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha);
        int blue = compositeComponent(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha);
        return Color.argb(alpha, red, green, blue);
    }

    // Blends one color channel of a foreground over a background by their alphas.
    public static int compositeComponent(int fgComponent, int fgAlpha, int bgComponent, int bgAlpha, int alpha) {
        // Both layers fully transparent; without this the division would be by zero.
        if (alpha == 0) {
            return 0;
        }
        return ((255 - fgAlpha) * (bgComponent * bgAlpha) + fgComponent * 255 * fgAlpha) / (alpha * 255);
    }
}
