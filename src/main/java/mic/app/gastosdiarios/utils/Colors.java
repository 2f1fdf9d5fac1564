/*
 * Builds an ordered list of packed colour ints for a numeric colour scale, combining
 * MPAndroidChart's ColorTemplate arrays with the app's colour resources. Scales 1 to 3 join the
 * same five ColorTemplate arrays in three different orders. Scales 4, 5 and 6 read fixed runs of
 * resource colours through the held Context. Every call then adds the same 24 literal RGB colours,
 * so a scale outside 1 to 6 still gets a non-empty list. Each call builds a new list, so callers
 * can change the result without affecting later calls.
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import mic.app.gastosdiarios.R;

public class Colors {

    /**
     * Used only to resolve colour resource ids in getColor; it is kept for the object's lifetime,
     * so an Activity passed here stays reachable as long as this object is.
     */
    private final Context context;

    public Colors(Context context) {

        this.context = context;

    }
    /**
     * Context.getColor resolves the id against the Context's current theme and throws
     * Resources.NotFoundException for an id with no colour resource.
     */
    private int getColor(int id) {
        return context.getColor(id);
    }

    /**
     * The blocks are separate ifs rather than else-if, but each tests a different value of
     * colorScale, so at most one palette block runs before the shared tail.
     */
    public ArrayList<Integer> getListColors(int colorScale) {

        ArrayList<Integer> ret = new ArrayList<>();

        // Scales 1, 2 and 3 hold the same colours and differ only in order, so the leading entries
        // differ: scale 1 starts with VORDIPLOM, scale 2 with COLORFUL and scale 3 with PASTEL.
        if (colorScale == 1) {
            for (int i : ColorTemplate.VORDIPLOM_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.JOYFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.COLORFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.LIBERTY_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.PASTEL_COLORS) {
                ret.add(i);
            }
        }

        if (colorScale == 2) {
            for (int i : ColorTemplate.COLORFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.PASTEL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.JOYFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.VORDIPLOM_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.LIBERTY_COLORS) {
                ret.add(i);
            }
        }

        if (colorScale == 3) {
            for (int i : ColorTemplate.PASTEL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.LIBERTY_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.COLORFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.JOYFUL_COLORS) {
                ret.add(i);
            }
            for (int i : ColorTemplate.VORDIPLOM_COLORS) {
                ret.add(i);
            }
        }

        // Scale 4 adds deco_01 to deco_18 in order; each goes through getColor, so one missing
        // resource makes the whole call throw.
        if (colorScale == 4) {
            ret.add(getColor(R.color.deco_01));
            ret.add(getColor(R.color.deco_02));
            ret.add(getColor(R.color.deco_03));
            ret.add(getColor(R.color.deco_04));
            ret.add(getColor(R.color.deco_05));
            ret.add(getColor(R.color.deco_06));
            ret.add(getColor(R.color.deco_07));
            ret.add(getColor(R.color.deco_08));
            ret.add(getColor(R.color.deco_09));
            ret.add(getColor(R.color.deco_10));
            ret.add(getColor(R.color.deco_11));
            ret.add(getColor(R.color.deco_12));
            ret.add(getColor(R.color.deco_13));
            ret.add(getColor(R.color.deco_14));
            ret.add(getColor(R.color.deco_15));
            ret.add(getColor(R.color.deco_16));
            ret.add(getColor(R.color.deco_17));
            ret.add(getColor(R.color.deco_18));
        }

        // Scale 5 adds the 15 colours cute_01 to cute_15.
        if (colorScale == 5) {
            ret.add(getColor(R.color.cute_01));
            ret.add(getColor(R.color.cute_02));
            ret.add(getColor(R.color.cute_03));
            ret.add(getColor(R.color.cute_04));
            ret.add(getColor(R.color.cute_05));
            ret.add(getColor(R.color.cute_06));
            ret.add(getColor(R.color.cute_07));
            ret.add(getColor(R.color.cute_08));
            ret.add(getColor(R.color.cute_09));
            ret.add(getColor(R.color.cute_10));
            ret.add(getColor(R.color.cute_11));
            ret.add(getColor(R.color.cute_12));
            ret.add(getColor(R.color.cute_13));
            ret.add(getColor(R.color.cute_14));
            ret.add(getColor(R.color.cute_15));
        }

        // Scale 6 adds the 15 colours greytone_01 to greytone_15.
        if (colorScale == 6) {
            ret.add(getColor(R.color.greytone_01));
            ret.add(getColor(R.color.greytone_02));
            ret.add(getColor(R.color.greytone_03));
            ret.add(getColor(R.color.greytone_04));
            ret.add(getColor(R.color.greytone_05));
            ret.add(getColor(R.color.greytone_06));
            ret.add(getColor(R.color.greytone_07));
            ret.add(getColor(R.color.greytone_08));
            ret.add(getColor(R.color.greytone_09));
            ret.add(getColor(R.color.greytone_10));
            ret.add(getColor(R.color.greytone_11));
            ret.add(getColor(R.color.greytone_12));
            ret.add(getColor(R.color.greytone_13));
            ret.add(getColor(R.color.greytone_14));
            ret.add(getColor(R.color.greytone_15));
        }

        // The complete list
        ret.add(Color.rgb(255, 0, 0));
        ret.add(Color.rgb(168, 13, 13));
        ret.add(Color.rgb(173, 55, 16));
        ret.add(Color.rgb(201, 80, 0));
        ret.add(Color.rgb(255, 102, 0));
        ret.add(Color.rgb(219, 151, 48));
        ret.add(Color.rgb(247, 247, 81));
        ret.add(Color.rgb(222, 222, 100));
        ret.add(Color.rgb(247, 247, 183));
        ret.add(Color.rgb(238, 252, 237));
        ret.add(Color.rgb(144, 130, 120));
        ret.add(Color.rgb(122, 64, 118));
        ret.add(Color.rgb(95, 58, 116));
        ret.add(Color.rgb(28, 68, 97));
        ret.add(Color.rgb(19, 96, 138));
        ret.add(Color.rgb(0, 125, 182));
        ret.add(Color.rgb(0, 147, 221));
        ret.add(Color.rgb(118, 175, 201));
        ret.add(Color.rgb(159, 200, 218));
        ret.add(Color.rgb(115, 190, 142));
        ret.add(Color.rgb(74, 168, 94));
        ret.add(Color.rgb(0, 125, 65));
        ret.add(Color.rgb(6, 101, 58));
        ret.add(Color.rgb(255, 153, 255));

        // The length is the palette block plus 24. For example, scale 4 gives 18 + 24 = 42
        // entries, and scale 0 or 7 gives only the 24 literal colours.
        return ret;

    }

}
