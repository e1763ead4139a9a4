/*
 * Paints soft shadow gradients from one color: setShadowColor makes three alpha levels of it,
 * drawRectShadow fills a vertical linear gradient, and drawArcShadow fills a radial gradient over
 * a pie wedge. Both draw methods modify the RectF they receive and apply the matrix inside a
 * save/restore pair. The gradient arrays are static, so every instance rewrites the same arrays.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer
{
  private static final float[] linearPositions = new float[3];
  private static final int[] radialColors = new int[4];
  private static final float[] radialPositions = {0.0F, 0.0F, 0.5F, 1.0F};
  private static final int[] linearColors = new int[3];
  private final Path arcPath;
  private final Paint arcPaint;
  private final Paint linearPaint;
  private final Paint radialPaint;
  private final Paint colorPaint;
  private int shadowEndColor;
  private int shadowMiddleColor;
  private int shadowStartColor;

  public ShadowRenderer()
  {
    // setShadowColor replaces the alpha, so only RGB matters.
    this(Color.BLACK);
  }

  public ShadowRenderer(int color)
  {
    Path path = new Path();
    arcPath = path;
    Paint paint = new Paint();
    colorPaint = paint;
    float[] positions = linearPositions;
    positions[0] = 0.0F;
    positions[1] = 0.5F;
    positions[2] = 1.0F;
    // colorPaint has to exist before this call, because setShadowColor sets its color.
    setShadowColor(color);
    Paint clearPaint = new Paint();
    arcPaint = clearPaint;
    clearPaint.setColor(Color.TRANSPARENT);
    radialPaint = new Paint(Paint.DITHER_FLAG);
    radialPaint.setStyle(Paint.Style.FILL);
    linearPaint = new Paint(radialPaint);
  }

  public Paint getColorPaint()
  {
    return colorPaint;
  }

  public void drawArcShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize, float startAngle, float sweepAngle)
  {
    // A negative sweep keeps the bounds and reverses the colors, so the shadow is darkest at the
    // edge and fades inward; otherwise the bounds grow outward and the wedge itself is clipped
    // away.
    boolean drawShadowInsideBounds = sweepAngle < 0.0F;
    Path path = arcPath;
    int[] colors = radialColors;
    if (drawShadowInsideBounds)
    {
      colors[0] = 0;
      colors[1] = shadowEndColor;
      colors[2] = shadowMiddleColor;
      colors[3] = shadowStartColor;
    }
    else
    {
      path.rewind();
      path.moveTo(bounds.centerX(), bounds.centerY());
      path.arcTo(bounds, startAngle, sweepAngle);
      path.close();
      float inset = -shadowSize;
      // A negative inset enlarges every side by shadowSize; for example 20 wide with shadowSize 10
      // becomes 40 wide.
      bounds.inset(inset, inset);
      colors[0] = 0;
      colors[1] = shadowStartColor;
      colors[2] = shadowMiddleColor;
      colors[3] = shadowEndColor;
    }
    float radius = bounds.width() / 2.0F;
    if (radius <= 0.0F)
      return;
    float[] positions = radialPositions;
    // Fraction of the radius where the shadow band starts: radius 20 and shadowSize 10 give 0.5,
    // so positions become 0, 0.5, 0.75, 1.
    float startRatio = 1.0F - shadowSize / radius;
    positions[1] = startRatio;
    positions[2] = (startRatio + (1.0F - startRatio) / 2.0F);
    RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, positions, Shader.TileMode.CLAMP);
    radialPaint.setShader(gradient);
    canvas.save();
    canvas.concat(matrix);
    // Stretches the circular gradient vertically by height/width to follow non-square bounds.
    canvas.scale(1.0F, bounds.height() / bounds.width());
    if (!drawShadowInsideBounds)
    {
      // The DIFFERENCE clip removes the wedge built above, leaving only the outer band to be
      // painted.
      canvas.clipPath(path, Region.Op.DIFFERENCE);
      canvas.drawPath(path, arcPaint);
    }
    canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
    canvas.restore();
  }

  public void setShadowColor(int color)
  {
    // Alphas 68, 20 and 0 out of 255 give about 27%, 8% and 0% opacity at the start, middle and
    // end of each gradient.
    shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
    shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
    shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
    colorPaint.setColor(shadowStartColor);
  }

  public void drawRectShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize)
  {
    // Moving bottom down and then the whole rect up by shadowSize keeps bottom and raises top; top
    // 0, bottom 10, size 4 becomes top -4, bottom 10.
    bounds.bottom = (bounds.bottom + shadowSize);
    float offset = -shadowSize;
    bounds.offset(0.0F, offset);
    int[] colors = linearColors;
    colors[0] = shadowEndColor;
    colors[1] = shadowMiddleColor;
    colors[2] = shadowStartColor;
    LinearGradient gradient = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, linearPositions, Shader.TileMode.CLAMP);
    linearPaint.setShader(gradient);
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, linearPaint);
    canvas.restore();
  }
}
