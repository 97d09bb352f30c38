package flipboard.gui

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet that holds a screen's content view. */
open class ContentBottomSheetDialog(context: Context) : BottomSheetDialog(context)
