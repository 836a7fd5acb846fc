/*
 * Describes one test as the server sends it. Gson fills its 23 nullable string properties by their
 * JSON keys, and the class implements Android's Parcelable so an instance can be flattened into a
 * Parcel and rebuilt. writeToParcel writes every property as a string in a fixed order. The Parcel
 * constructor reads them back in that same order, and the CREATOR companion calls that constructor
 * when the framework unpacks the object. Numeric-looking values such as marks, question counts or
 * time stay as text.
 */
package com.app.pharma.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson and the Parcel constructor a blank instance whose
 * properties all start null.
 */
class TestModel() :Parcelable{
    @SerializedName("test_id")
    @Expose
    var testId: String? = null
    @SerializedName("test_name")
    @Expose
    var testName: String? = null
    @SerializedName("test_questions")
    @Expose
    var testQuestions: String? = null
    @SerializedName("test_time")
    @Expose
    var testTime: String? = null
    @SerializedName("test_instructions")
    @Expose
    var testInstructions: String? = null
    @SerializedName("test_language")
    @Expose
    var testLanguage: String? = null
    @SerializedName("syllabus_dtls")
    @Expose
    var syllabusDtls: String? = null
    @SerializedName("test_level")
    @Expose
    var testLevel: String? = null
    @SerializedName("test_negative_marking")
    @Expose
    var test_negative_marking: String? = null
    @SerializedName("test_added_on")
    @Expose
    var test_added_on: String? = null
    @SerializedName("package_id")
    @Expose
    var package_id: String? = null
    @SerializedName("package_name")
    @Expose
    var package_name: String? = null
    @SerializedName("cateory_id")
    @Expose
    var cateory_id: String? = null
    @SerializedName("package_cateory")
    @Expose
    var package_cateory: String? = null
    @SerializedName("subject_id")
    @Expose
    var subject_id: String? = null
    @SerializedName("subject_name")
    @Expose
    var subject_name: String? = null
    @SerializedName("test_type")
    @Expose
    var test_type: String? = null
    @SerializedName("test_publishdata")
    @Expose
    var test_publishdata: String? = null
    @SerializedName("test_marks_per_question")
    @Expose
    var test_marks_per_question: String? = null
    @SerializedName("test_status")
    @Expose
    var test_status: String? = null
    @SerializedName("test_result_publish")
    @Expose
    var test_result_publish: String? = null
    @SerializedName("test_show_status")
    @Expose
    var test_show_status: String? = null
    @SerializedName("is_test_submitted")
    @Expose
    var is_test_submitted: String? = null


    /**
     * Reads the 23 strings in exactly the order writeToParcel writes them. A Parcel stores no
     * field names, so adding, removing or swapping a property here without the same change there
     * shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        // readString gives back null wherever writeString wrote null, so properties missing from
        // the JSON stay null after the round trip.
        testId = parcel.readString()
        testName = parcel.readString()
        testQuestions = parcel.readString()
        testTime = parcel.readString()
        testInstructions = parcel.readString()
        testLanguage = parcel.readString()
        syllabusDtls = parcel.readString()
        testLevel = parcel.readString()
        test_negative_marking = parcel.readString()
        test_added_on = parcel.readString()
        package_id = parcel.readString()
        package_name = parcel.readString()
        cateory_id = parcel.readString()
        package_cateory = parcel.readString()
        subject_id = parcel.readString()
        subject_name = parcel.readString()
        test_type = parcel.readString()
        test_publishdata = parcel.readString()
        test_marks_per_question = parcel.readString()
        test_status = parcel.readString()
        test_result_publish = parcel.readString()
        test_show_status = parcel.readString()
        is_test_submitted = parcel.readString()
    }

    /**
     * flags is not consulted; each property goes out as one string, in the same sequence the
     * Parcel constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(testId)
        parcel.writeString(testName)
        parcel.writeString(testQuestions)
        parcel.writeString(testTime)
        parcel.writeString(testInstructions)
        parcel.writeString(testLanguage)
        parcel.writeString(syllabusDtls)
        parcel.writeString(testLevel)
        parcel.writeString(test_negative_marking)
        parcel.writeString(test_added_on)
        parcel.writeString(package_id)
        parcel.writeString(package_name)
        parcel.writeString(cateory_id)
        parcel.writeString(package_cateory)
        parcel.writeString(subject_id)
        parcel.writeString(subject_name)
        parcel.writeString(test_type)
        parcel.writeString(test_publishdata)
        parcel.writeString(test_marks_per_question)
        parcel.writeString(test_status)
        parcel.writeString(test_result_publish)
        parcel.writeString(test_show_status)
        // This last write pairs with the last read in the Parcel constructor; a new property
        // belongs at the same position in both.
        parcel.writeString(is_test_submitted)
    }

    /**
     * Zero declares that the flattened form holds no file descriptors, which fits since only
     * strings are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static field of that name on TestModel,
     * which Android looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<TestModel> {
        override fun createFromParcel(parcel: Parcel): TestModel {
            return TestModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<TestModel?> {
            return arrayOfNulls(size)
        }
    }
}
