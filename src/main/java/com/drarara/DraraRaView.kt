/*
 * Plain FrameLayout that DraraRaViewManager creates and uses as the container for each player
 * fragment.
 */
package com.drarara

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DraraRaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  FrameLayout(context, attrs, defStyleAttr)
