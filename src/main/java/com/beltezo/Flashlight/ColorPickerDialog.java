/*
 * Shows a title-less dialog whose custom view paints a hue band that fades to white toward the
 * top, with the current colour in the bottom fifth. Each touch maps the finger to a hue and
 * saturation at full value and repaints the view. While the finger is down or moving, the colour
 * goes to the touch listener; lifting the finger sends it to the selection listener and closes the
 * dialog.
 */
package com.beltezo.Flashlight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * Colour picker: hue runs from left to right and saturation from white at the top to the full
 * colour at the bottom. The strip below shows the current colour. Touching or dragging reports the
 * colour under the finger at once; lifting the finger selects it and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public interface OnTouchEventColorSelect {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener selectedListener,
                             OnTouchEventColorSelect touchListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new PickerView(context, initialColor, selectedListener, touchListener));
    }

    private class PickerView extends View {
        /**
         * Seven evenly spaced stops, red back to red, give six 60-degree spans that match HSV hue:
         * yellow 60, green 120, cyan 180, blue 240, magenta 300.
         */
        private final int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        private final Paint paint = new Paint();
        private final int size;
        private int color;
        private final OnColorSelectedListener selectedListener;
        private final OnTouchEventColorSelect touchListener;

        PickerView(Context context, int initialColor, OnColorSelectedListener selectedListener,
                   OnTouchEventColorSelect touchListener) {
            super(context);
            this.color = initialColor;
            this.selectedListener = selectedListener;
            this.touchListener = touchListener;
            size = (int) (280 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }

        private int spectrumHeight() {
            // Integer maths: a view 280 px high gives a 224 px spectrum and a 56 px strip.
            return getHeight() * 4 / 5;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth(), height = spectrumHeight();
            paint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            // Drawn over the hue band, the white-to-clear fade whitens the top, which matches
            // saturation 0 at the top in onTouchEvent.
            paint.setShader(new LinearGradient(0, 0, 0, height, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            // Without clearing the shader, the strip would be painted with the fade instead of the
            // plain colour.
            paint.setShader(null);
            paint.setColor(color);
            canvas.drawRect(0, height, width, getHeight(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Clamping x to width - 1 keeps the hue under 360, and a touch on the strip counts as
            // full saturation.
            float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
            float y = Math.max(0, Math.min(event.getY(), spectrumHeight()));
            // Example: on a view 300 px wide and 280 high, x = 150 and y = 112 give hue 180 and
            // saturation 112 / 224 = 0.5, a pale cyan.
            color = Color.HSVToColor(new float[]{360f * x / getWidth(), y / spectrumHeight(), 1f});
            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                selectedListener.onColorSelected(color);
                dismiss();
            } else {
                touchListener.onColorSelected(color);
            }
            // Returning true claims the gesture, so the move and up events keep arriving.
            return true;
        }
    }
}
