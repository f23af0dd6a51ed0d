/*
 * Checks under Robolectric that the numeric indexes used on the HeaderView and IndicatorView
 * styleable arrays map to the intended attributes. Each test builds an AttributeSet with a
 * distinct value per attribute, obtains the styled array and reads it by bare index, so any shift
 * in the generated R.styleable order shows up as a wrong value. The last test only requires that
 * an indicator of one circle draws without throwing.
 */
package uk.co.privazo.privazo.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.widget.indicator.IndicatorView

/** ViewHeader and IndicatorView read their attributes through the R.styleable indexes; each index must name the right attribute. */
@RunWith(RobolectricTestRunner::class)
class StyleableOrderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun headerReadsIconShowIconAndTitleAtZeroOneTwo() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.headerIcon, "@drawable/ic_close")
            .addAttribute(R.attr.headerShowIcon, "false")
            .addAttribute(R.attr.headerTitle, "My subjects")
            .build()
        // Each attribute is read back by number, not by its R.styleable constant, so the
        // assertions pin the order itself.
        val array = context.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        assertEquals(R.drawable.ic_close, array.getResourceId(0, 0))
        assertEquals(false, array.getBoolean(1, true))
        assertEquals("My subjects", array.getString(2))
        array.recycle()
    }

    @Test
    fun indicatorReadsEachAttributeAtTheIndexItsCodeUses() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.indicatorCount, "4")
            .addAttribute(R.attr.indicatorDividerColor, "#000001")
            .addAttribute(R.attr.indicatorFont, "@font/gothamrnd_medium")
            .addAttribute(R.attr.indicatorGradientEnd, "#000003")
            .addAttribute(R.attr.indicatorGradientStart, "#000004")
            .addAttribute(R.attr.indicatorSelectedIndex, "2")
            .addAttribute(R.attr.indicatorStrokeWidth, "6px")
            .addAttribute(R.attr.indicatorTextSize, "7px")
            .addAttribute(R.attr.indicatorTitleSelected, "#000008")
            .addAttribute(R.attr.indicatorTitleUnselected, "#000009")
            .addAttribute(R.attr.indicatorUnselectedColor, "#00000A")
            .build()
        val array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        assertEquals(4, array.getInt(0, 0))
        // Colours given as #RRGGBB come back with full alpha, hence the 0xFF prefix; the distinct
        // low bytes tell each index apart.
        assertEquals(0xFF000001.toInt(), array.getColor(1, 0))
        assertEquals(R.font.gothamrnd_medium, array.getResourceId(2, 0))
        assertEquals(0xFF000003.toInt(), array.getColor(3, 0))
        assertEquals(0xFF000004.toInt(), array.getColor(4, 0))
        assertEquals(2, array.getInt(5, 0))
        // Pixel units are not scaled, so 6px reads back as 6 and 7px as 7f.
        assertEquals(6, array.getDimensionPixelSize(6, 0))
        assertEquals(7f, array.getDimension(7, 0f))
        assertEquals(0xFF000008.toInt(), array.getColor(8, 0))
        assertEquals(0xFF000009.toInt(), array.getColor(9, 0))
        assertEquals(0xFF00000A.toInt(), array.getColor(10, 0))
        array.recycle()
    }

    @Test
    fun anIndicatorOfOneCircleDraws() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.indicatorCount, "1").build()
        val indicator = IndicatorView(context, attrs)
        // The view is laid out at 40×40 without a measure pass; the test passes as long as drawing
        // onto the bitmap throws nothing.
        indicator.layout(0, 0, 40, 40)
        indicator.draw(Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
    }
}
