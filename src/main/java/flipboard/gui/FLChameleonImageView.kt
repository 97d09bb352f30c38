package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose icon is tinted to match its background (see util.setInvertedColors). */
open class FLChameleonImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
