/*
 * Sets the gaps around each cell of a RecyclerView grid so that every column ends up the same
 * width. The column is taken from the item's adapter position, and the space is split between each
 * cell's left and right insets. When includeEdge is true the outer edges of the grid are padded as
 * well.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items fill the grid row by row, so with spanCount 3, position 7 falls in column 1.
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the left/right insets per column are 30/10, 20/20
            // and 10/30. Each cell gets 40 in total, and every gap between columns and both outer
            // edges come out at 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only positions in the first row get top space, so the top edge is padded once. Every
            // row gets bottom space.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, the insets per column are 0/20, 10/10 and 20/0. The
            // outer edges stay flush and each inner gap is 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first is spaced from the one above, so no outer edge is padded.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
