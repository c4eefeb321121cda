/*
 * Shows a points history in a RecyclerView: one header row with the total points and a help link,
 * then one row per UserPointDetail. Position 0 is always the header, so the item count and list
 * indexes are offset by one. The hosting screen supplies rows through setData and addData. It
 * receives row taps, help taps and an empty-result signal through one OnClickItem listener, which
 * must be set before rows are bound for their clicks to reach it.
 */
package com.velvidex.tyj.ui.person.credits

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvidex.tyj.R
import com.velvidex.tyj.entry.UserPointDetail
import com.velvidex.tyj.util.TimeUtil

class CreditsListAdapter(private val context: Context,
                         private var totalPoint:String):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows after the header; the row at adapter position p is list[p-1].
     */
    private val list = ArrayList<UserPointDetail>()
    /**
     * Shared by the header and every row; while it is null, clicks and empty signals are ignored.
     */
    private var listener:OnClickItem? = null

    companion object{
        /**
         * getItemViewType returns 0 for position 0 and 2 for every other position, and
         * onCreateViewHolder treats any type other than 0 as a row.
         */
        private const val HEADER_ITEM = 0
        private const val COMM_ITEM = 2
    }

    /**
     * Replaces the rows only when the new list has items; an empty list keeps the old rows on
     * screen and just reports onEmptyBack(true).
     */
    fun setData(tempList: List<UserPointDetail>){
        if (tempList.isNotEmpty()){
            list.clear()
            list.addAll(tempList)
            notifyDataSetChanged()

            listener?.onEmptyBack(false)
        }else{
            listener?.onEmptyBack(true)
        }
    }

    /**
     * Appends a page of rows; an empty page changes nothing and sends no empty signal.
     */
    fun addData(tempList: List<UserPointDetail>){
        if (tempList.isNotEmpty()){
            list.addAll(tempList)
            notifyDataSetChanged()
        }
    }

    fun setListener(tempListener:OnClickItem){
        this.listener = tempListener
    }

    /**
     * Does not notify the adapter, so the header shows the new total only after it is next bound.
     */
    fun setTotalPoint(totalPoint:String){
        this.totalPoint = totalPoint
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder:RecyclerView.ViewHolder
        if (viewType == HEADER_ITEM){
            val view:View = LayoutInflater.from(context).inflate(R.layout.header_credit,parent,false)
            holder = CreditsListHeader(view)
        }else{
            val view:View = LayoutInflater.from(context).inflate(R.layout.item_credit,parent,false)
            holder = CreditsListHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // One extra slot for the header: 5 records give 6 positions, and an empty list still shows
        // the header.
        return list.size+1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CreditsListHeader){
            holder.setCreditsHeaderInfo(totalPoint)
            holder.setHelperClick(listener)
        }else if (holder is CreditsListHolder){
            // Minus one skips the header: position 3 binds list[2].
            holder.setCreditsItemInfo(list[position-1],listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            HEADER_ITEM
        else
            COMM_ITEM
    }

    class CreditsListHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val mTvCreditsSource = itemView.findViewById<TextView>(R.id.tv_creditSource)
        private val mTvCreditsGetTime = itemView.findViewById<TextView>(R.id.tv_credit_getTime)
        private val mTvCreditsPoint = itemView.findViewById<TextView>(R.id.tv_credit_point)

        @SuppressLint("SetTextI18n")
        fun setCreditsItemInfo(item: UserPointDetail,listener:OnClickItem?){
            // The click listener is set on every bind so that a recycled row reports its current
            // item, not the one it showed before.
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    listener?.onClickItem(item)
                }
            })
            mTvCreditsSource.text = item.remark
            mTvCreditsGetTime.text = TimeUtil.getFormatDate2("yyyy-MM-dd HH:mm",item.createTime)
            // Type 0 shows a plus sign and type 1 a minus sign, each with its own color; any other
            // type leaves the text and color from this view's previous binding.
            when(item.pointType){
                0->{
                    mTvCreditsPoint.setTextColor(Color.parseColor("#18C8A1"))
                    mTvCreditsPoint.text = "+${item.num}"
                }
                1->{
                    mTvCreditsPoint.setTextColor(Color.parseColor("#FF7C7C"))
                    mTvCreditsPoint.text = "-${item.num}"
                }
            }
        }

    }

    class CreditsListHeader(view: View):RecyclerView.ViewHolder(view){
        /**
         * Same id as the row's point view, but looked up in the header layout, where it shows the
         * total.
         */
        private val mTvTotalCredits = view.findViewById<TextView>(R.id.tv_credit_point)
        private val mTvHelper = view.findViewById<TextView>(R.id.tv_help)

        fun setHelperClick(listener: OnClickItem?){
            mTvHelper.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    listener?.onClickHelper()
                }
            })
        }

        fun setCreditsHeaderInfo(totalCredits:String){
            mTvTotalCredits.text = totalCredits
        }
    }

    /**
     * onEmptyBack comes only from setData, onClickItem from a row tap and onClickHelper from the
     * header's help text.
     */
    interface OnClickItem{
        fun onEmptyBack(isEmpty:Boolean)
        fun onClickItem(item: UserPointDetail)
        fun onClickHelper()
    }


}
