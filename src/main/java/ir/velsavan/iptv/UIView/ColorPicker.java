/*
 * Holds PinView, the draggable eyedropper pin. A drag calls savePosition once when it starts, then
 * translateBy with the total offset on each move. translateBy rebuilds the place from the saved
 * one and passes it to moveBy, which clamps it to the parent and moves the view with setX and
 * setY. setPosition only records numbers and does not move the view. onDraw paints a white disc
 * with the current colour inside it and a line from the disc down to the bottom.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/** The eyedropper of the story editor. */
public class ColorPicker {
    /**
     * A pin the user drags over the story; it shows the colour under its tip. Its place is kept
     * in positionX/positionY and stays inside its parent.
     */
    public static class PinView extends View {
        public int positionX;
        public int positionY;
        /**
         * The place recorded by the last savePosition; translateBy measures its offset from here,
         * not from the current place.
         */
        private int savedX;
        private int savedY;
        private int color = Color.WHITE;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PinView(Context context) {
            super(context);
        }

        public void setColor(int color) {
            this.color = color;
            invalidate();
        }

        public int getColor() {
            return color;
        }

        public void setPosition(int x, int y) {
            positionX = x;
            positionY = y;
        }

        /** Keeps the place the next translateBy starts from. */
        public void savePosition() {
            savedX = positionX;
            savedY = positionY;
        }

        /** Moves the pin by the offset from its saved place. */
        public void translateBy(int dx, int dy) {
            positionX = savedX + dx;
            positionY = savedY + dy;
            // A zero move reuses moveBy's clamping and its setX/setY without adding the offset a
            // second time.
            moveBy(0, 0);
        }

        /** Moves the pin by the offset, keeping it inside its parent, and shows it there. */
        public void moveBy(int dx, int dy) {
            positionX += dx;
            positionY += dy;
            // Without a ViewGroup parent, the place is applied as it is, without clamping.
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                // Keeps the whole pin inside the parent: with a parent 1080 px wide and a pin 90
                // px wide, x stays in 0..990. If the pin is wider than the parent, x becomes 0.
                positionX = Math.max(0, Math.min(positionX, parent.getWidth() - getWidth()));
                positionY = Math.max(0, Math.min(positionY, parent.getHeight() - getHeight()));
            }
            setX(positionX);
            setY(positionY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius comes from the width, so the disc fills the top square and the line runs
            // from its lower edge at 2r down to the view's bottom.
            float r = getWidth() / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(r, r, r, paint);
            paint.setColor(color);
            // The inner disc is drawn at 80% of the radius, which leaves a white rim around the
            // colour.
            canvas.drawCircle(r, r, r * 0.8f, paint);
            canvas.drawLine(r, 2 * r, r, getHeight(), paint);
        }
    }
}
