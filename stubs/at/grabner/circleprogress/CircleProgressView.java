/*
 * Stand-in for the CircleProgressView view library (not served): a ring (the rim) with an arc (the
 * bar) over it for value / maxValue (100 unless cpv_maxValue says otherwise). setValueAnimated
 * moves the bar to the new value over a short animation.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import uk.co.privazo.privazo.R;

public class CircleProgressView extends View {
  private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private float maxValue = 100f;
  private float value;
  private ValueAnimator animator;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    int rimColor = Color.LTGRAY;
    int barColor = Color.rgb(0x16, 0xA3, 0x4A);
    float rimWidth = 8 * density;
    float barWidth = 8 * density;
    if (attrs != null) {
      // This stub reads only the rim and bar colours and widths, the maximum and the value. Unlike
      // the library, it ignores any other cpv_ attribute, such as the text and unit ones.
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
      rimColor = array.getColor(R.styleable.CircleProgressView_cpv_rimColor, rimColor);
      barColor = array.getColor(R.styleable.CircleProgressView_cpv_barColor, barColor);
      rimWidth = array.getDimension(R.styleable.CircleProgressView_cpv_rimWidth, rimWidth);
      barWidth = array.getDimension(R.styleable.CircleProgressView_cpv_barWidth, barWidth);
      maxValue = array.getFloat(R.styleable.CircleProgressView_cpv_maxValue, maxValue);
      value = array.getFloat(R.styleable.CircleProgressView_cpv_value, 0f);
      array.recycle();
    }
    rimPaint.setStyle(Paint.Style.STROKE);
    rimPaint.setColor(rimColor);
    rimPaint.setStrokeWidth(rimWidth);
    barPaint.setStyle(Paint.Style.STROKE);
    barPaint.setColor(barColor);
    barPaint.setStrokeWidth(barWidth);
    barPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  public void setValueAnimated(float value) {
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofFloat(this.value, Math.max(0f, Math.min(value, maxValue)));
    animator.setDuration(600);
    animator.addUpdateListener(a -> {
      this.value = (float) a.getAnimatedValue();
      invalidate();
    });
    animator.start();
  }

  public void setRimColor(int color) {
    rimPaint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float inset = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth()) / 2;
    bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
    canvas.drawArc(bounds, 0, 360, false, rimPaint);
    canvas.drawArc(bounds, -90, 360 * value / maxValue, false, barPaint);
  }
}
