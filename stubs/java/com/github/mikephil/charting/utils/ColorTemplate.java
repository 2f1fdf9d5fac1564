// Stand-in for MPAndroidChart's ColorTemplate (not served here): five colour sets of five colours each (own values).
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFB5E3A1, 0xFFF7F1A0, 0xFFF9CB9C, 0xFF9FD3F2, 0xFFF4A7B9
    };

    public static final int[] JOYFUL_COLORS = {
            0xFFE8486C, 0xFFF7A23B, 0xFFF9D548, 0xFF6CC24A, 0xFF3A9BDC
    };

    public static final int[] COLORFUL_COLORS = {
            0xFFC2185B, 0xFFEF6C00, 0xFFFBC02D, 0xFF2E7D32, 0xFF1565C0
    };

    public static final int[] LIBERTY_COLORS = {
            0xFFD4E9E2, 0xFF9CC9BC, 0xFF6FAE9C, 0xFF43897A, 0xFF2B5F55
    };

    public static final int[] PASTEL_COLORS = {
            0xFF7E6B8F, 0xFF96A7C2, 0xFFA3C4A8, 0xFFD9B48F, 0xFFC98C8C
    };

    private ColorTemplate() {
    }
}
