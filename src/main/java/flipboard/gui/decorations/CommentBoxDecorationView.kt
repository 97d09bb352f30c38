/*
 * Draws a rounded rectangle outline the size of the view, one dp thick, in light gray, or in white
 * when inverted.
 */
package flipboard.gui.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The outline of a comment box drawn around an item's caption. */
class CommentBoxDecorationView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // density is pixels per dp, so the stroke is one dp wide on any screen.
        strokeWidth = resources.displayMetrics.density
        color = Color.LTGRAY
    }

    fun setInverted(inverted: Boolean) {
        paint.color = if (inverted) Color.WHITE else Color.LTGRAY
        // The redraw is requested so the new colour shows at once.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the bounds. For example, at density 3 the stroke is 3 px and the inset is 1.5 px.
        val inset = paint.strokeWidth / 2
        // A 4 dp corner radius, in pixels.
        val radius = 4 * resources.displayMetrics.density
        canvas.drawRoundRect(inset, inset, width - inset, height - inset, radius, radius, paint)
    }
}
