/*
 * Message reporting which swiper page was active and which share action was clicked.
 */
package com.velvidex.tyj.entry.shop.event

import com.velvidex.tyj.mvp.event.MsgBase
import com.velvidex.tyj.view.ShareView

class ShopShareEvent(

    val currIndex:Int,//当前swiper索引

    val clickType: ShareView.ClickType //当前点击事件

) : MsgBase()
