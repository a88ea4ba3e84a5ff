package cn.jalvilia.interpreter.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 语种数据模型
 * @property str  @StringRes 语种文字
 * @property icon @DrawableRes icon 资源
 * @property originalStr 语种原文
 * @property abbreviation @StringRes 语种简写
 */
internal data class FcrLanguageStoreData(
    @StringRes var str: Int,
    @DrawableRes var icon: Int,
    var originalStr: String,
    @StringRes var abbreviation: Int
)
