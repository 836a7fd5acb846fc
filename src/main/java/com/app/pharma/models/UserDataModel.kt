/*
 * Plain holder for a user's profile, contact, subscription and package details, all nullable
 * strings starting null. It carries no JSON key annotations, unlike the response models beside it.
 */
package com.app.pharma.models

class UserDataModel {

    var userName: String? = null
    var userMobile: String? = null
    var emailId: String? = null
    var userType: String? = null
    var userPackage: String? = null
    var packageId: String? = null
    var subscriptionStart: String? = null
    var subscriptionEnd: String? = null
    var collage: String? = null
    var state: String? = null
    var city_center: String? = null
    var userId: String? = null
    var image: String? = null
    var password: String? = null
    var packageName: String? = null
}
