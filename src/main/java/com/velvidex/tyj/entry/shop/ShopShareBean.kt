/*
 * Holds product data for a shop share card, filled by Gson from JSON. Each field takes either a
 * snake_case key or its camelCase alternate, so both spellings set the same property, and absent
 * keys leave it null. Prices, points, end time and status all stay as strings.
 */
package com.velvidex.tyj.entry.shop

import com.google.gson.annotations.SerializedName
import com.velvidex.tyj.entry.BaseBean

class ShopShareBean:BaseBean() {


    @SerializedName(value = "product_img", alternate = ["productImg"])
    var productImg: List<ProductImgBean>? = null

    @SerializedName(value = "product_integral", alternate = ["productIntegral"])
    var productIntegral: String? = null

    @SerializedName(value = "product_name",alternate = ["productName"])
    var productName: String? = null

    @SerializedName(value = "product_original_price",alternate = ["productOriginalPrice"])
    var productOriginalPrice: String? = null

    @SerializedName(value = "product_price",alternate = ["productPrice"])
    var productPrice: String? = null

    @SerializedName(value = "end_time",alternate = ["endTime"])
    var endTime: String? = null

    @SerializedName(value = "product_qr_link",alternate = ["productQrLink"])
    var productQrLink: String? = null

    @SerializedName(value = "time_status",alternate = ["timeStatus"])
    var timeStatus: String? = null

    /**
     * One entry per product image, each carrying a single img string.
     */
    class ProductImgBean {

        var img: String? = null
    }
}
