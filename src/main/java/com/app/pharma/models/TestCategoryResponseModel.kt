/*
 * Maps a server reply carrying three lists of test categories, nested under one key, plus an app
 * version number. Gson fills each property from the JSON key named in its annotation. A key
 * missing from the reply leaves that property null, or 0 for the version.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TestCategoryResponseModel : BaseResponseModel() {
    @SerializedName("test_categories")
    @Expose
    var category: Category? = null

    @SerializedName("app_version")
    @Expose
    var appVersion: Int = 0

    /**
     * Groups three category lists that all share one item shape; any list whose key is absent
     * stays null rather than empty.
     */
    inner class Category {
        @SerializedName("preparation_category")
        @Expose
        var preparationCategoryList: List<TestCategory>? = null

        @SerializedName("practice_category")
        @Expose
        var practiceCategoryList: List<TestCategory>? = null

        @SerializedName("gpat_prev_year_category")
        @Expose
        var prevYearCategoryList: List<TestCategory>? = null


        /**
         * Every value, including the order and test count, arrives and stays as text, so callers
         * must convert before sorting or counting.
         */
        inner class TestCategory {
            @SerializedName("id")
            @Expose
            var id: String? = null
            @SerializedName("name")
            @Expose
            var name: String? = null
            @SerializedName("cat_order")
            @Expose
            var cat_order: String? = null
            @SerializedName("cat_for")
            @Expose
            var cat_for: String? = null
            @SerializedName("test_count")
            @Expose
            var test_count: String? = null
            @SerializedName("type")
            @Expose
            var type: String? = null
        }
    }
}
