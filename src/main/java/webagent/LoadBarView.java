/*
 * Draws a blue strip whose width is the load percentage of the view's width. It starts hidden,
 * appears on the first progress report and hides again once progress reaches 100.
 */
package webagent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

// A thin bar across the top of the page, as wide as the load has come.
public final class LoadBarView extends View implements LoadIndicator {
    public float currentProgress;
    private final Paint paint = new Paint();

    public LoadBarView(Context context) {
        super(context);
        paint.setColor(Color.rgb(33, 150, 243));
        setVisibility(View.GONE);
    }

    @Override
    public void setProgress(int progress) {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        currentProgress = progress;
        // Progress 100 or more counts as finished.
        update(progress >= 100);
    }

    // Redraws the bar; a finished load takes it away.
    public void update(boolean finished) {
        if (finished) {
            setVisibility(View.GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At progress 40 on a view 1080 pixels wide, the strip runs from 0 to 432.
        canvas.drawRect(0, 0, getWidth() * currentProgress / 100, getHeight(), paint);
    }
}
