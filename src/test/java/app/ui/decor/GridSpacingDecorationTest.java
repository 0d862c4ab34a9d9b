/*
 * Checks the Rect a grid spacing decoration gives items of a three-column grid with a 30 px gap,
 * with and without outer edges, by tagging a bare View with a position and passing it to
 * getItemOffsets against the shared parent.
 */
package app.ui.decor;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GridSpacingDecorationTest extends AppTestCase {
    /**
     * These views were never laid out by this RecyclerView, so the position is read back from the
     * tag that offsets sets.
     */
    public final RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication()) {
        @Override
        public int getChildAdapterPosition(View child) {
            return (Integer) child.getTag();
        }
    };

    public Rect offsets(GridSpacingDecoration decoration, int position) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag(position);
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, view, parent, null);
        return rect;
    }

    @Test
    public void withEdgesEveryColumnIsSpacedFromBothSidesAndTheFirstRowFromTheTop() {
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, true);
        // Columns 0, 1 and 2 get left/right 30/10, 20/20 and 10/30, so each inner gap sums to 30,
        // e.g. 10 + 20; position 5 is column 2 of row 1 (5 % 3, 5 / 3), so it gets no top.
        assertEquals(new Rect(30, 30, 10, 30), offsets(decoration, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(decoration, 1));
        assertEquals(new Rect(10, 0, 30, 30), offsets(decoration, 5));
    }

    @Test
    public void withoutEdgesNoOuterSideIsPadded() {
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, false);
        assertEquals(new Rect(0, 0, 20, 0), offsets(decoration, 0));
        assertEquals(new Rect(20, 30, 0, 0), offsets(decoration, 5));
    }
}
