/*
 * Shows one bitmap at a floating position inside a view that fills its parent, and lets a drag
 * move it. bounds() places the bitmap centred the first time it is needed, and onDraw and
 * onTouchEvent both work from that rectangle. A press on the corner handle in edit mode calls
 * onDelete. A press on the bitmap selects it when not yet in edit, raises it above its siblings
 * and records the start point. Each move shifts the stored position by the finger's delta. A press
 * elsewhere is refused, so the gesture can reach the views beneath.
 */
package quavelio.minimoviemaker.Studio.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the edited picture, moved by a drag. In edit it shows a border and a delete
 * handle at its top-left corner. The view fills its parent; touches outside the bitmap pass on.
 */
public class StickerView extends View {
    /** Radius of the delete handle, in pixels. */
    static final float HANDLE_RADIUS = 24;

    /**
     * Callbacks for the sticker's owner; onDelete carries no view, unlike the other two, so the
     * receiver has to know by itself which sticker asked.
     */
    public interface StickerOperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private Bitmap bitmap;
    /**
     * NaN in left marks "not yet placed"; top has no meaning until bounds() has filled in both.
     */
    private float left = Float.NaN, top;
    private float lastX, lastY;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint();

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    /** Where the bitmap is; it starts in the middle of the view. */
    private RectF bounds() {
        if (Float.isNaN(left)) {
            // The centre is taken from the view's size at the first call; for example, a 64 by 48
            // view and a 40 by 20 bitmap give left 12 and top 14.
            left = (getWidth() - bitmap.getWidth()) / 2f;
            top = (getHeight() - bitmap.getHeight()) / 2f;
        }
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        RectF r = bounds();
        canvas.drawBitmap(bitmap, r.left, r.top, null);
        if (inEdit) {
            canvas.drawRect(r, borderPaint);
            canvas.drawCircle(r.left, r.top, HANDLE_RADIUS, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap bounds() could not be built, so the gesture is refused outright.
        if (bitmap == null)
            return false;
        RectF r = bounds();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle test runs before the bounds test because the circle is centred on the
                // corner, so three quarters of it lie outside the bitmap; a press there still
                // counts, and deletes rather than drags.
                if (inEdit && Math.hypot(x - r.left, y - r.top) <= HANDLE_RADIUS) {
                    if (operationListener != null)
                        operationListener.onDelete();
                    return true;
                }
                // Returning false on ACTION_DOWN means this view gets no later events of the
                // gesture, so the press goes on to the views under it.
                if (!r.contains(x, y))
                    return false;
                // Only a sticker that is not already in edit reports a selection; bringToFront
                // then draws it last and gives it touches first.
                if (!inEdit && operationListener != null)
                    operationListener.onSelect(this);
                bringToFront();
                if (operationListener != null)
                    operationListener.onBringToFront(this);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // bounds() above has already set left, so the deltas add to real numbers: a drag
                // from x 40 to 48 moves the bitmap 8 pixels right.
                left += x - lastX;
                top += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action are consumed without change, ending the drag.
            default:
                return true;
        }
    }
}
