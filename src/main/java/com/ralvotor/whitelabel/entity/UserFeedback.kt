package com.ralvotor.whitelabel.entity

/**
 * One feedback message with the device it was sent from, as stored under "feedbacks".
 */
class UserFeedback(
    val appVersion: String,
    val androidId: String,
    val model: String,
    val feedbackType: String,
    val manufacturer: String,
    val phone: String,
    val osVersion: String,
    val platform: String,
    val resolution: String,
    val message: String,
    val email: String
)
