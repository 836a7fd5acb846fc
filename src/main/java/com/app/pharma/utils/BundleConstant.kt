/*
 * Holds the key names for extras passed between screens. Sender and receiver must use the same
 * constant, since each value is only the key text and a mismatch reads back nothing.
 */
package com.app.pharma.utils

object BundleConstant {

    val KEY_IMAGE_URL = "key_image_url"
    val KEY_PACKAGE = "key_package"
    val KEY_PACKAGE_NAME = "key_package_name"
    val KEY_PACKAGE_ID = "key_package_id"
    val KEY_PACKAGE_PRICE = "key_package_price"
    val KEY_PACKAGE_DES = "key_package_description"
    val KEY_COLLEGE = "key_college"
    val KEY_CENTER = "key_center"
    val KEY_CITY = "key_city"
    val KEY_REG_DATA = "key_reg_data"
    val KEY_TEST_CAT_ID = "key_test_cat_id"
    val KEY_TEST_CAT_NAME = "key_test_cat_name"
    /**
     * These constants fix only the key names; the type of value stored under each one is set by
     * the code that writes it.
     */
    val KEY_TEST_BEAN = "key_test_bean"
    val KEY_TEST_NAME = "key_test_name"
    val KEY_TEST_ID = "key_test_id"
    val KEY_TEST_SYLLABUS = "key_test_syllabus"
    val KEY_RESULT_ID = "key_result_id"
    val KEY_MOBILE_NO = "key_mobile_no"
    val KEY_TEST_DATE = "key_test_date"
    val KEY_DOC_TITLE = "key_doc_title"
    val KEY_DOC_PATH = "key_doc_path"
    val KEY_TITLE = "key_title"
    val KEY_TEST_RESULT="key_test_result"



}
