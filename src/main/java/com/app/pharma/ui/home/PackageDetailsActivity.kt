/*
 * Shows one package's name, price and HTML description taken from the launching intent, and runs
 * the purchase when the buy button is tapped. A tap asks the server for an order and copies its
 * id, amount and product into a PayUmoney payment request. That request carries a hash built from
 * its own fields, and the PayUmoney flow is then started. The outcome returns in onActivityResult,
 * where the transaction JSON is parsed and reported to the server through paySuccess or payFailed.
 * Only a server-confirmed success sets RESULT_OK before finishing, so the caller can tell a
 * completed purchase from any other exit.
 */
package com.app.pharma.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.models.OrderResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.PaymentApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.utils.PaymentUtil
import com.bhaskar.utils.DialogOkInterface
import com.bhaskar.utils.EasyDialogUtils
import com.payumoney.core.PayUmoneyConfig
import com.payumoney.core.PayUmoneySdkInitializer.PaymentParam
import com.payumoney.core.entity.TransactionResponse
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager
import com.payumoney.sdkui.ui.utils.ResultModel
import kotlinx.android.synthetic.main.activity_package_details.*
import org.json.JSONObject

class PackageDetailsActivity : BaseActivity() {

    /**
     * Set once by readDataFromBundle from intent extras. Each stays null when its extra is
     * missing, and the display code falls back to a default text.
     */
    private var packagename: String? = null
    private var packagePrice: String? = null
    private var packageId: String? = null
    private var packageDescription: String? = null

    companion object {
        val TAG = PackageDetailsActivity::class.java.simpleName
        /**
         * Starts for a result so the caller's onActivityResult learns about a confirmed purchase.
         * A null bundle starts with no extras, which leaves every package field null.
         */
        fun startActivity(context: Activity, bundle: Bundle?, requestCode: Int) {

            val intent = Intent(context, PackageDetailsActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val htmlText = """
        <html>
        <head>
        <style type="text/css">
        @font-face {
            font-family: MyFont;
            src: url("file:///android_asset/fonts/Lato_Regular.ttf")
        }
        body {
            font-family: MyFont;
            font-size: medium;
            text-align: justify;
        }
        </style>
        </head>
        <body>
        %s</body>
        </html>""".trimIndent()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_package_details)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Needs the layout inflated and the toolbar installed as the action bar first, because it
        // writes the title and the views.
        readDataFromBundle()
        // Each tap sends a separate order request with the id read from the intent, even when that
        // id is null.
        tvBtnBuyNow.setOnClickListener { getOrderDetails(packageId) }
    }

    private fun readDataFromBundle(){
        packagename = intent.extras?.getString(BundleConstant.KEY_PACKAGE_NAME)
        packagePrice = intent.extras?.getString(BundleConstant.KEY_PACKAGE_PRICE)
        packageId = intent.extras?.getString(BundleConstant.KEY_PACKAGE_ID)
        packageDescription = intent.extras?.getString(BundleConstant.KEY_PACKAGE_DES)
        // A missing name shows " Package", keeping the leading space.
        supportActionBar?.title = " ${packagename?: "Package"}"
        // A null price leaves only the rupee symbol followed by a space.
        tvSellPrice.text = "${getString(R.string.rupee)} ${packagePrice?: ""}"
        // The description is inserted as raw HTML. A null description gives an empty body.
        val dataHtml:String = String.format(htmlText, packageDescription ?: "")
        val settings = webViewDescription.settings
        settings.javaScriptEnabled
        webViewDescription.settings.builtInZoomControls = false
        // With a null base URL the page is still decoded as UTF-8.
        webViewDescription.loadDataWithBaseURL(null, dataHtml, "text/html", "UTF-8", null)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home arrow acts like the back button. The item is still passed to super.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Proceeds to payment only when status is true and an order is present. A true status with a
     * null order does nothing, and a transport failure is only logged, so the user sees no
     * message.
     */
    private fun getOrderDetails(packageId: String?) {
        PaymentApiProvider(mBaseActivity).getOrderDetails(packageId, object : RetroApiListener<OrderResponseModel> {
            override fun onApiSuccess(response: OrderResponseModel) {
                if (response.status) {
                    val order = response.order
                    if (order!=null){
                        makePayment(order)
                    }
                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, response.errors + "")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getOrderDetails() $errorMsg")
            }
        })
    }

    /**
     * User fields come from shared preferences and may be null when no user is stored. They are
     * passed to the builder as they are.
     */
    private fun makePayment(order: OrderResponseModel.Order) {
        val order_id = order.order_id
        val amount = order.amount
        val product = order.product
        val userData = mAppSharedPref.getUserData()
        val name = userData?.userName
        val emailId = userData?.emailId
        val mobile = userData?.userMobile

        val disableIntentFilter = false

        // Customize Payumoney UI params here
        val payUmoneyConfig = PayUmoneyConfig.getInstance()

        //Use this to set your custom text on result screen button
        payUmoneyConfig.doneButtonText = "Pay Now"

        //Use this to set your custom title for the activity
        payUmoneyConfig.payUmoneyActivityTitle = "Pay Amount Now"
        // Passes false, the value held in disableIntentFilter.
        payUmoneyConfig.disableExitConfirmation(disableIntentFilter)

        /**
         * Creating Payment Object
         * Set your Parameters Here
         */
        val builder = PaymentParam.Builder()
        // The amount is parsed from its string form, for example "499" becomes 499.0 and is sent
        // as "499.0". Text that cannot be parsed leaves 0.0, so the request amount becomes "0.0".
        var amountValue = 0.0
        try {
            amountValue = amount.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // All ten udf fields are set to empty strings. The hash step reads udf1 to udf5 back from
        // params with !!, so these fields must stay set.
        builder.setAmount(amountValue.toString())
                .setTxnId(order_id)
                .setPhone(mobile)
                .setProductName(product)
                .setFirstName(name)
                .setEmail(emailId)
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false)
                .setKey("YOUR_MERCHANT_KEY")
                .setMerchantId("YOUR_MERCHANT_ID")

        try {
            // Any exception from build() or from the hash step, including a !! failure, lands in
            // the catch and is shown as a toast instead of starting the flow.
            val mPaymentParams = builder.build()
            PayUmoneyFlowManager.startPayUMoneyFlow(calculateServerSideHashAndInitiatePayment1(mPaymentParams), this, -1, true)
        } catch (e: Exception) {
            // some exception occurred
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Computes the merchant hash locally and sets it on the payment params.
     *
     * @param paymentParam payments params used for hash generation
     */
    private fun calculateServerSideHashAndInitiatePayment1(paymentParam : PaymentParam) : PaymentParam {

        // Builds key|txnid|amount|productInfo|firstName|email|udf1|udf2|udf3|udf4|udf5 and then
        // appends six more pipes. With the five empty udfs, the email is followed by eleven pipes
        // and then the salt.
        val stringBuilder = StringBuilder()
        val params = paymentParam.params
        // These key names must match the ones build() stores in params. A missing key makes !!
        // throw.
        stringBuilder.append(params["key"]!!).append("|")
        stringBuilder.append(params["txnid"]!!).append("|")
        stringBuilder.append(params["amount"]!!).append("|")
        stringBuilder.append(params["productInfo"]!!).append("|")
        stringBuilder.append(params["firstName"]!!).append("|")
        stringBuilder.append(params["email"]!!).append("|")
        stringBuilder.append(params["udf1"]!!).append("|")
        stringBuilder.append(params["udf2"]!!).append("|")
        stringBuilder.append(params["udf3"]!!).append("|")
        stringBuilder.append(params["udf4"]!!).append("|")
        stringBuilder.append(params["udf5"]!!).append("||||||")
        stringBuilder.append("YOUR_MERCHANT_SALT")

        // The hash is written onto the same object that was passed in, and that object is returned
        // so it can go straight into startPayUMoneyFlow.
        val hash = PaymentUtil.hashCal(stringBuilder.toString())
        paymentParam.merchantHash = hash


        return paymentParam
    }


    /**
     * Only a payment result with RESULT_OK and data is handled. A cancelled flow or any other
     * request code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "request code $requestCode resultcode $resultCode")
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            val transactionResponse: TransactionResponse? = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE)

            // A ResultModel under "result" is used only when no usable transaction response is
            // present.
            val resultModel: ResultModel? = data.getParcelableExtra("result")

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.payuResponse != null) {
                // Every status other than SUCCESSFUL falls through to the failure branch.
                if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.SUCCESSFUL) {
                    //Success Transaction
                    val payuResponse = transactionResponse.payuResponse
                    var payuResponseTxnId: String? = null
                    var payuResponsePayuMoneyId: String? = null
                    var payuResponseMappedId: String? = null
                    // getString throws on the first missing key. Values read before it are kept
                    // and the rest stay null, so if "mihpayid" is absent, txnid is sent with a
                    // null id and amount. The server is called either way.
                    try {
                        val jsonResponse = JSONObject(payuResponse)
                        val jObj = jsonResponse.getJSONObject("result")
                        payuResponseTxnId = jObj.getString("txnid")
                        payuResponsePayuMoneyId = jObj.getString("mihpayid")
                        // The amount from the result is kept here and passed as the netAmountDebit
                        // argument of paySuccess.
                        payuResponseMappedId = jObj.getString("amount")

                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    // Argument order is txnid, amount, PayUmoney id, then the raw response JSON.
                    paySuccess(payuResponseTxnId,payuResponseMappedId, payuResponsePayuMoneyId,payuResponse)
                } else {
                    val payuResponse = transactionResponse.payuResponse
                    var payuResponseTxnId: String? = null
                    var payuResponsePayuMoneyId: String? = null
                    var errorMessage: String? = null
                    try {
                        val jsonResponse = JSONObject(payuResponse)
                        val jObj = jsonResponse.getJSONObject("result")
                        payuResponseTxnId = jObj.getString("txnid")
                        payuResponsePayuMoneyId = jObj.getString("mihpayid")
                        // The key is read with this exact casing, error_Message. A missing key
                        // leaves errorMessage null.
                        errorMessage = jObj.getString("error_Message")

                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                    // The status is always sent as the literal "failure".
                    payFailed(payuResponseTxnId,"failure",payuResponsePayuMoneyId,payuResponse,errorMessage)

                }
            } else if (resultModel != null && resultModel.error != null) {
                val error = resultModel.error
                Log.d(TAG, "Error response : " + error.transactionResponse)
            } else {
                Log.d(TAG, "Both objects are null!")
            }

        }
    }

    /**
     * On a true status, an OK dialog shows the server message, and pressing OK sets RESULT_OK and
     * closes the activity. A false status shows the errors and keeps the screen open. A transport
     * failure is only logged.
     */
    private fun paySuccess(txnid: String?, netAmountDebit: String?, mihpayid: String?, payuResponse: String?) {
        PaymentApiProvider(mBaseActivity).paySuccess(txnid,netAmountDebit,mihpayid,payuResponse,object : RetroApiListener<BaseResponseModel> {
            override fun onApiSuccess(response: BaseResponseModel) {
                if (response.status) {
                    EasyDialogUtils.showOkDialog(mBaseActivity, getString(R.string.app_name), response.successMessage+"",object : DialogOkInterface {
                        override fun doOnOkBtnClick(activity: Activity) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, response.errors + "")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "paySuccess() $errorMsg")
            }
        })
    }

    /**
     * Any server reply, whatever its status, shows the errors text and finishes on OK without
     * calling setResult. The caller therefore receives the default RESULT_CANCELED. A transport
     * failure is only logged and leaves the activity open.
     */
    private fun payFailed(txnid: String?, status: String?, mihpayid: String?, payuResponse: String?, errorMessage: String?) {
        PaymentApiProvider(mBaseActivity).payFailed(txnid,status,mihpayid,payuResponse,errorMessage,object : RetroApiListener<BaseResponseModel> {
            override fun onApiSuccess(response: BaseResponseModel) {
                EasyDialogUtils.showOkDialog(mBaseActivity, getString(R.string.app_name), response.errors+"",object : DialogOkInterface {
                    override fun doOnOkBtnClick(activity: Activity) {
                        finish()
                    }
                })
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "payFailed() $errorMsg")
            }
        })
    }


}
