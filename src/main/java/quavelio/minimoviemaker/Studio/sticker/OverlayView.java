/*
 * Draws a white 3-pixel border around the whole view while edit mode is on, and nothing otherwise;
 * setInEdit stores the flag and asks for a redraw, so the border appears or vanishes on the next
 * frame.
 */
package quavelio.minimoviemaker.Studio.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A layer over the edited picture; in edit it shows a border.
 */
public class OverlayView extends View {
    private boolean inEdit;
    private final Paint borderPaint = new Paint();

    public OverlayView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right and bottom edges sit at width - 1 and height - 1, the last pixel column and
        // row, so the rectangle lies on the view's own edge.
        if (inEdit)
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
