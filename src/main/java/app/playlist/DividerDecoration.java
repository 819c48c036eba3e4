/*
 * Draws the theme's listDivider drawable after each visible RecyclerView child and reserves
 * matching space for it. getItemOffsets adds the drawable's intrinsic height below each item in
 * vertical mode, or its intrinsic width to the right in horizontal mode. onDraw then paints into
 * that gap, inset by 4 dp.
 */
package app.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public Drawable divider;
    public Context context;
    public int orientation;

    public DividerDecoration(Context context, int orientation, int resId) {
        this.context = context;
        // Resolves listDivider against the context's theme; the TypedArray is recycled as soon as
        // the drawable has been read.
        TypedArray ta = context.obtainStyledAttributes(ATTRS);
        this.divider = ta.getDrawable(0);
        ta.recycle();
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }

        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (this.orientation == RecyclerView.VERTICAL) {

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child's bottom margin and is one intrinsic
                // height tall, the same gap getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                // Only the left end is inset by 4 dp, so lines start slightly in from the left
                // padding but run right up to the right padding.
                divider.setBounds(left + dpToPx(4), top, right, bottom);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();

                // In horizontal mode both the top and bottom ends are inset by 4 dp, for example
                // 12 px each at density 3.
                divider.setBounds(left, top + dpToPx(4), right, bottom - dpToPx(4));
                divider.draw(c);
            }
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Converts dp to pixels with the current display density, rounded to the nearest pixel; at
     * density 2.0, 4 dp gives 8 px.
     */
    public final int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
