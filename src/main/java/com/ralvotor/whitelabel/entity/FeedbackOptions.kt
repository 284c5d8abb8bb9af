package com.ralvotor.whitelabel.entity

/**
 * One choice of the feedback form: its id, its text, its icons (drawable ids) when selected and when not, and
 * whether it is selected.
 */
class FeedbackOptions(
    val feedbackOptionId: Int,
    val feedbackOptionTitle: String,
    val feedbackOptionSelectedIcon: Int,
    val feedbackOptionNotSelectedIcon: Int,
    var isSelected: Boolean
)
