/*
 * Room entity that stores, per section id (the primary key), a section name and whether that
 * section is shown.
 */
package com.ralvotor.whitelabel.newsforme.settings

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NewsForMeSettingTabel")
data class NewsForMeSettingModel(
        val sectionName:String ,
        @PrimaryKey
        val id:Int,
        val shouldDisplay:Boolean
)
