package com.app.pharma.utils

/**
 * BASE_URL is built from WEB_BASE_URL, which must keep its trailing slash to give ".../api/".
 * The system property app.web.base.url, where set, points WEB_BASE_URL at another server.
 */
object AppConstant {


    val WEB_BASE_URL = System.getProperty("app.web.base.url") ?: "https://www.app-host.example/"
    val BASE_URL = WEB_BASE_URL + "api/"
    val SMS_BASE_URL="https://api.msg91.com/api/v5/"
    val PERMISSION_REQUEST_CODE_STORAGE = 50003
    val PERMISSION_REQUEST_CODE_CAMERA = 50004

    val DATE_FORMAT_YYYY_MM_DD="yyyy/MM/dd"


    val PACKAE_ID_FREE_TEST = 1
    val PACKAE_ID_GPAT = 2
    val PACKAE_ID_NIPER = 3
    val PACKAE_ID_INSPECTOR = 4
    val PACKAE_ID_PHARMACIST = 5
    /**
     * NEWS and DOWNLOAD both use 0, so these ids alone cannot tell them apart.
     */
    val PACKAE_ID_NEWS = 0
    val PACKAE_ID_DOWNLOAD = 0

    val DEVICE_TOKEN="device_token"
    val DEVICE_TYPE="device_type"


    val FLAG_ACTIVITY_LOGIN=5002
    val FLAG_ACTIVITY_PROFILE=5003

    val TYPE_PACKAGE="package"
    val TYPE_NEWS="news"
    val TYPE_DOWNLOAD="download"
    val TYPE_VIDEO="videos"


}
