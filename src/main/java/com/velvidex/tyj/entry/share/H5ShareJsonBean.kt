package com.velvidex.tyj.entry.share

/**
 * A  H5分享json数据实体
 *
 */
data class H5ShareJsonBean(
    val imgLink: String?,
    /**
     * ctxType 为0的时使用
     */
    val shareType: String?,
    val isConvertImg: String?,
    val shareLink: String?,
    val shareTitle: String?,
    val shareCtxTitle: String?,
    val shareDescribtion: String?,
    val shareCtxId: String?,
    val ctxType: Int = 0 //0是h5活动  1 是讲座的  2是自由市场分享的
)
