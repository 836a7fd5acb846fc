/*
 * Declares the app's REST endpoints as Retrofit calls, each path relative to the base URL of the
 * Retrofit that creates the service. Form-encoded posts cover sign-up, OTP send and verify, login,
 * and payment success and failure reports. GET calls with path segments fetch packages, tests,
 * questions, results and ranks. submit-test sends ExamSubmitRequestModel as a JSON body, and the
 * profile update is multipart. Every method returns a plain Call, so the caller chooses execute or
 * enqueue. The X-API-KEY header is added by ApiClient's interceptor, not by any parameter here.
 */
package com.app.pharma.network

import com.app.pharma.models.AboutUsResponseModel
import com.app.pharma.models.AllIndiaRankResponseModel
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.models.ContactUsResponseModel
import com.app.pharma.models.DashboardResponseModel
import com.app.pharma.models.DownloadResponseModel
import com.app.pharma.models.LoginResponseModel
import com.app.pharma.models.NewsResponseModel
import com.app.pharma.models.OrderResponseModel
import com.app.pharma.models.PackageResponseModel
import com.app.pharma.models.QuestionResponseModel
import com.app.pharma.models.ResultDetailsResponseModel
import com.app.pharma.models.ResultResponseModel
import com.app.pharma.models.ResultResponseOnTestCompleteModel
import com.app.pharma.models.SliderResponseModel
import com.app.pharma.models.TestCategoryResponseModel
import com.app.pharma.models.TestResponseModel
import com.app.pharma.models.request_model.ExamSubmitRequestModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ApiService {

    @FormUrlEncoded
    @POST("sign-up")
    fun userRegistration(
        @Field("first_name") firstName: String?,
        @Field("last_name") lastName: String?,
        @Field("email") email: String?,
        @Field("mobile_no") mobileNo: String?,
        @Field("password") password: String?,
        @Field("confirm_password") confirm_password: String?,
        @Field("college") college: String?,
        @Field("center") center: String?,
        @Field("city") city: String?,
        @Field("app_version") app_version: String?,
        @Field("device_token") device_token: String?,
        @Field("device_type") device_type: String?
    ): Call<LoginResponseModel>

    @FormUrlEncoded
    @POST("send-otp")
    fun sendOTP(@Field("mobile_no") mobile: String?): Call<BaseResponseModel>

    @FormUrlEncoded
    @POST("verify-otp")
    fun verifyOTP(
        @Field("mobile_no") mobile: String?,
        @Field("otp") otp: String?
    ): Call<BaseResponseModel>

    /**
     * The phone number key here is mobile, whereas the OTP calls use mobile_no.
     */
    @FormUrlEncoded
    @POST("login")
    fun userLogin(
        @Field("mobile") mobile: String?,
        @Field("app_version") app_version: String?,
        @Field("login_type") login_type: String?,
        @Field("device_token") device_token: String?,
        @Field("device_type") device_type: String?
    ): Call<LoginResponseModel>

    @GET("get-slider-list")
    fun getSliderData(): Call<SliderResponseModel>

    @GET("dashboard-details/{packageId}")
    fun getTestCategories(@Path("packageId") packageId: String?): Call<TestCategoryResponseModel>

    @GET("package-list/{packageId}")
    fun getPackageList(@Path("packageId") packageId: String?): Call<PackageResponseModel>

    @GET("available-test-list/{catId}")
    fun getAvailableTest(@Path("catId") catId: String?): Call<TestResponseModel>

    /**
     * The parameter is named catId, but it fills the testId segment of the path.
     */
    @GET("test-questions-list/{testId}")
    fun getTestQuestionList(@Path("testId") catId: String?): Call<QuestionResponseModel>

    /**
     * There is no form annotation, so the Gson converter turns the model into a JSON request body.
     */
    @POST("submit-test")
    fun submitAnswerOnServer(@Body requestModel: ExamSubmitRequestModel): Call<ResultResponseOnTestCompleteModel>

    @GET("get-order-id/{packageId}")
    fun getOrderId(@Path("packageId") packageId: String?): Call<OrderResponseModel>

    /**
     * Returns the same response type as getMyResult, but narrows the result to one test through
     * the path segment.
     */
    @GET("user-result/{testId}")
    fun getResultByTest(@Path("testId") testId: String?): Call<ResultResponseModel>

    @GET("user-result")
    fun getMyResult(): Call<ResultResponseModel>

    /**
     * Both values are path segments. For example, testId "12" and pageNo "2" request
     * test-result/12/2.
     */
    @GET("test-result/{testId}/{pageNo}")
    fun getAllIndiaRank(
        @Path("testId") testId: String?,
        @Path("pageNo") pageNo: String?
    ): Call<AllIndiaRankResponseModel>

    @GET("solved-paper/{resultId}")
    fun getResultDetails(@Path("resultId") resultId: String?): Call<ResultDetailsResponseModel>

    @GET("news")
    fun getNews(): Call<NewsResponseModel>

    @GET("get-aboutus-details")
    fun getAboutUs(): Call<AboutUsResponseModel>

    @GET("get-contactus-details")
    fun getContactUs(): Call<ContactUsResponseModel>

    @Multipart
    @POST("profile")
    fun updateProfile(
        @Part("name") name: RequestBody?,
        @Part("mobile_no") mobile_no: RequestBody?,
        @Part("collage") collage: RequestBody?,
        @Part("center") city_center: RequestBody?,
        @Part("state") state: RequestBody?,
        @Part image: MultipartBody.Part?
    ): Call<BaseResponseModel>

    @GET("my-packages")
    fun getMyPackageList(): Call<PackageResponseModel>

    @GET("get-menus")
    fun getDashboardMenus(): Call<DashboardResponseModel>

    @GET("downloads")
    fun getDownloadList(): Call<DownloadResponseModel>

    /**
     * Reports a completed payment: the transaction id, the debited amount, the mihpayid value, and
     * full_response sent as one string field.
     */
    @FormUrlEncoded
    @POST("success-payment-frm-app")
    fun paySuccess(
        @Field("txnid") txnId: String?,
        @Field("net_amount_debit") netAmountDebit: String?,
        @Field("mihpayid") mihpayId: String?,
        @Field("full_response") fullResponse: String?
    ): Call<BaseResponseModel>

    /**
     * The error_Message key keeps its capital M exactly as written, because form keys are sent
     * verbatim.
     */
    @FormUrlEncoded
    @POST("failed-payment-frm-app")
    fun payFailed(
        @Field("txnid") txnid: String?,
        @Field("status") status: String?,
        @Field("mihpayid") mihpayId: String?,
        @Field("full_response") fullResponse: String?,
        @Field("error_Message") errorMessage: String?
    ): Call<BaseResponseModel>
}
