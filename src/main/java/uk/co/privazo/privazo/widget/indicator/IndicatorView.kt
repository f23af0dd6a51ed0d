/*
 * Draws a row of count numbered circles joined by horizontal divider lines, sized from the view's
 * height and width. Selected circles get a gradient ring and fill, and unselected ones a flat
 * fill. Attributes are read once at construction into colours, sizes and an optional preselected
 * index, and one Item per circle is built then. The geometry is computed on the first draw and
 * reused. setSelectedItem changes one item's flag and redraws without clearing the others, so
 * several circles can show as selected.
 */
package uk.co.privazo.privazo.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import uk.co.privazo.privazo.R

class IndicatorView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Text size in pixels; it stays 0 when no attributes are given.
     */
    private var mTextSize: Float = 0F
    private var unSelectColor: Int = 0
    private var count = 3
    private var gradientStartSelectedColor = Color.BLUE
    private var gradientEndSelectedColor = Color.GRAY
    private var titleSelectColor = Color.WHITE
    private var titleUnSelectColor = Color.DKGRAY
    private var dividerColor = Color.GRAY
    private var mPaintDivider = Paint(ANTI_ALIAS_FLAG)
    private var mPaintCircleSelected = Paint(ANTI_ALIAS_FLAG)
    private var mPaintCircleUnSelect = Paint(ANTI_ALIAS_FLAG)
    private var mPaintTitle = Paint(ANTI_ALIAS_FLAG)
    /**
     * Circle radius and gap between circles in pixels; onDraw replaces these starting values on
     * the first draw.
     */
    private var mRadiusCircle = 5
    private var mWidthDivider = 20
    private var isFirstDraw = true
    private var mStrokeWidth = resources.getDimensionPixelSize(R.dimen._7sdp).toFloat()
    /**
     * The default -1 means no item starts selected.
     */
    private var mDefaultIndexSelected = -1
    private val mItems = arrayListOf<Item>()

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
            count = array.getInt(R.styleable.IndicatorView_indicatorCount, 3)
            unSelectColor =
                array.getColor(R.styleable.IndicatorView_indicatorUnselectedColor, Color.GRAY)
            gradientStartSelectedColor =
                array.getColor(R.styleable.IndicatorView_indicatorGradientStart, Color.GRAY)
            gradientEndSelectedColor =
                array.getColor(R.styleable.IndicatorView_indicatorGradientEnd, Color.GRAY)
            titleSelectColor =
                array.getColor(R.styleable.IndicatorView_indicatorTitleSelected, Color.WHITE)
            titleUnSelectColor =
                array.getColor(R.styleable.IndicatorView_indicatorTitleUnselected, Color.DKGRAY)
            dividerColor = array.getColor(R.styleable.IndicatorView_indicatorDividerColor, Color.GRAY)
            mTextSize = array.getDimension(
                R.styleable.IndicatorView_indicatorTextSize,
                resources.getDimension(R.dimen._13sdp)
            )
            mStrokeWidth = array.getDimensionPixelSize(
                R.styleable.IndicatorView_indicatorStrokeWidth,
                resources.getDimensionPixelSize(R.dimen._7sdp)
            ).toFloat()
            mDefaultIndexSelected = array.getInt(R.styleable.IndicatorView_indicatorSelectedIndex, -1)
            array.recycle()
        }

        // Titles are 1-based, so a count of 3 gives "1", "2" and "3".
        for (i in 0 until count) {
            val item = Item()
            item.title = (i + 1).toString()
            mItems.add(item)
        }

        val last: Int = count - 1
        // An index outside 0..last, including the default -1, leaves every item unselected.
        if (mDefaultIndexSelected in 0..last) {
            mItems[mDefaultIndexSelected].isSelected = true
        }

        mPaintDivider.run {
            style = Paint.Style.FILL
            color = dividerColor
            strokeWidth = resources.getDimensionPixelSize(R.dimen._1sdp).toFloat()
        }

        // drawItemSelected sets this paint's style, shader and stroke width on each draw,
        // switching it between STROKE and FILL.
        mPaintCircleSelected.style = Paint.Style.FILL

        mPaintCircleUnSelect.run {
            style = Paint.Style.FILL
            color = unSelectColor
        }

        val typeFace = Typeface.createFromAsset(resources.assets, "gothamrnd_medium.otf")

        // Titles are drawn centred horizontally on each circle's x in the typeface loaded from
        // assets above.
        mPaintTitle.run {
            color = titleUnSelectColor
            textSize = mTextSize
            textAlign = Paint.Align.CENTER
            typeface = typeFace
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isFirstDraw) {
            // With height 40, width 300 and count 3, the radius is 20 and each divider is (300 -
            // 120) / 2 = 90 px, so the circles and dividers span the full width.
            mRadiusCircle = height / 2
            // A single circle has no divider.
            mWidthDivider = if (count > 1) (width - 2 * count * mRadiusCircle) / (count - 1) else 0
            isFirstDraw = false
        }

        mItems.forEachIndexed { index, item ->
            onDrawItem(canvas, index, item)
        }
    }

    fun setSelectedItem(index: Int, isSelected: Boolean) {
        // Out-of-range indexes are clamped, so with count 3, -2 becomes 0 and 5 becomes 2.
        val correctIndex = getCorrectIndex(index)
        mItems[correctIndex].isSelected = isSelected
        invalidate()
    }

    private fun getCorrectIndex(index: Int): Int {
        return when {
            index < 0 -> 0
            index >= count -> count - 1
            else -> index
        }
    }

    private fun onDrawItem(canvas: Canvas?, index: Int, item: Item) {
        // The last item has no divider after it, which gives count - 1 lines.
        if (index < count - 1) {
            drawDivider(canvas, index)
        }
        if (item.isSelected) {
            drawItemSelected(canvas, index)
        } else {
            drawItemUnSelect(canvas, index)
        }
    }

    private fun drawDivider(canvas: Canvas?, index: Int) {
        // Divider i runs from the right edge of circle i to the left edge of circle i+1. With
        // radius 20 and gap 90, divider 0 spans x 40 to 130.
        val startX = (index * mWidthDivider + (index + 1) * 2 * mRadiusCircle)
        val endX = (startX + mWidthDivider)
        canvas?.drawLine(
            startX.toFloat(),
            (height / 2).toFloat(),
            endX.toFloat(),
            (height / 2).toFloat(),
            mPaintDivider
        )
    }

    private fun drawItemSelected(canvas: Canvas?, index: Int) {
        val item = mItems[index]
        // The radius is recomputed from the current height here, while the unselected path uses
        // the value set in onDraw.
        mRadiusCircle = height / 2
        // The centre of circle i is i gaps plus 2i+1 radii. With gap 90 and radius 20, the centres
        // are 20, 150 and 280.
        val startX = (index * mWidthDivider + (index * 2 + 1) * mRadiusCircle)
        mPaintCircleSelected.style = Paint.Style.STROKE
        // The gradient runs diagonally across this circle's bounding square, and both the ring and
        // the inner fill use it through the same paint.
        mPaintCircleSelected.shader = LinearGradient(
            (startX - mRadiusCircle).toFloat(), 0f, (startX + mRadiusCircle).toFloat(), height.toFloat(),
            gradientStartSelectedColor, gradientEndSelectedColor, Shader.TileMode.MIRROR
        )
        mPaintCircleSelected.strokeWidth = mStrokeWidth
        // The stroke is centred on the path, so shrinking the radius by half the stroke keeps the
        // ring inside the circle's bounds.
        canvas?.drawCircle(
            startX.toFloat(),
            (height / 2).toFloat(),
            (mRadiusCircle - mStrokeWidth / 2),
            mPaintCircleSelected
        )
        // The ring's inner edge lies at the radius minus one stroke, so this fill leaves a gap one
        // stroke wide. For example, radius 20 with stroke 4 gives a ring from 16 to 20 and a fill
        // of radius 12.
        val inRadiusCircle = mRadiusCircle - mStrokeWidth * 2
        mPaintCircleSelected.style = Paint.Style.FILL
        canvas?.drawCircle(
            startX.toFloat(),
            (height / 2).toFloat(),
            inRadiusCircle,
            mPaintCircleSelected
        )
        mPaintTitle.color = titleSelectColor
        // ascent is negative, so this is the offset from the baseline to the text's vertical
        // middle. Subtracting it from the centre y places the baseline so the glyphs sit
        // vertically centred.
        val offsetYTitle = (mPaintTitle.descent() + mPaintTitle.ascent()) / 2
        val offsetYCircle = height / 2
        canvas?.drawText(
            item.title,
            startX.toFloat(), offsetYCircle - offsetYTitle, mPaintTitle
        )
    }

    private fun drawItemUnSelect(canvas: Canvas?, index: Int) {
        val item = mItems[index]
        val startX = (index * mWidthDivider + (index * 2 + 1) * mRadiusCircle)
        // Unselected circles are filled to the full half-height radius and have no ring.
        canvas?.drawCircle(
            startX.toFloat(),
            (height / 2).toFloat(),
            (height / 2).toFloat(),
            mPaintCircleUnSelect
        )
        mPaintTitle.color = titleUnSelectColor
        val offsetYTitle = (mPaintTitle.descent() + mPaintTitle.ascent()) / 2
        val offsetYCircle = height / 2
        canvas?.drawText(
            item.title,
            startX.toFloat(),
            offsetYCircle - offsetYTitle,
            mPaintTitle
        )
    }

}
