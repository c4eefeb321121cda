/*
 * Fills the space below a fixed top area with an icon and a hint text, for screens whose list has
 * nothing to show.
 */
package com.velvidex.tyj.ui.person.credits

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvidex.tyj.R
import com.velvidex.tyj.util.AppUtil

class EmptyListHolder(itemView: View, topHeightPx:Int):RecyclerView.ViewHolder(itemView) {
    /**
     * Height is the window height minus topHeightPx, e.g. 1920 - 400 gives 1720; the view must
     * already carry layout params, or setting the height throws.
     */
    init{
        val windowHeight=AppUtil.getWindowHeight(itemView.context)
        itemView.layoutParams.height=windowHeight - topHeightPx
    }

    private val ivIcon=itemView.findViewById<ImageView>(R.id.lel_ivIcon)
    private val tvTips=itemView.findViewById<TextView>(R.id.lel_tvTips)
    fun setIconAndTips(icon:Int,tips:String){
        ivIcon.setImageResource(icon)
        tvTips.text=tips
    }
}
