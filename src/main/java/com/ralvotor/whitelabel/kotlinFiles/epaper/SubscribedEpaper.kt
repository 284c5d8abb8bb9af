package com.ralvotor.whitelabel.kotlinFiles.epaper

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A title the reader chose to follow (or un-followed) on SubscribeEpaperCollection, stored through Realm,
 * one row per title id.
 */
open class SubscribedEpaper : RealmObject() {
    @PrimaryKey
    var titleId: Int = 0
    var titleName: String? = null
    var isSelected: Boolean = false
    var isSubscribed: Boolean = false
}
