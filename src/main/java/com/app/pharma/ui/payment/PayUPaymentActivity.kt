/*
 * Runs a payment for one package: the package name and id come from the launching intent, the
 * server returns an order for that id, and the order plus stored user data become PayUmoney
 * payment params with a merchant hash attached. The PayUmoney flow then runs, and onActivityResult
 * reads the gateway's JSON reply and reports success or failure back to the server through
 * PaymentApiProvider. Control passes from onCreate to readDataFromBundle, getOrderDetails,
 * makePayment, the hash step, the PayUmoney flow, onActivityResult, and then paySuccess or
 * payFailed. The back key and the toolbar home arrow both open a confirmation dialog instead of
 * leaving directly.
 */
package com.app.pharma.ui.payment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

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

import org.json.JSONObject

class PayUPaymentActivity : BaseActivity() {

    companion object {

        private val TAG = PayUPaymentActivity::class.java.simpleName

        /**
         * Starts the screen for a result, so the caller gets RESULT_OK only after paySuccess's
         * server call reports status true and the user presses OK. With a null bundle no extras
         * are set, no package id is read and no order is fetched.
         */
        fun startActivity(context: Activity, bundle: Bundle?, requestCode: Int) {
            val intent = Intent(context, PayUPaymentActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set only in readDataFromBundle from the intent extras. Each stays null when its key is
     * absent.
     */
    private var packagename: String? = null
    private var packagePrice: String? = null
    private var packageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_payupayment)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Runs after setSupportActionBar, so supportActionBar is already in place when the title
        // is set.
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        packagename = intent.extras?.getString(BundleConstant.KEY_PACKAGE_NAME)
        packagePrice = intent.extras?.getString(BundleConstant.KEY_PACKAGE_PRICE)
        packageId = intent.extras?.getString(BundleConstant.KEY_PACKAGE_ID)


        // With no package name the title is " Payment", with a leading space.
        supportActionBar?.title = " ${packagename ?: "Payment"}"

        // Without a package id no order is fetched and nothing else starts on this screen.
        packageId?.let { getOrderDetails(it) }
    }


    /**
     * The home arrow goes to the overridden onBackPressed, so it shows the same cancel dialog as
     * the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does not call super, so this activity closes only through finish(), for example from the
     * dialog's Yes button.
     */
    override fun onBackPressed() {
        onPressingBack()
    }

    private fun onPressingBack() {
        val builder = AlertDialog.Builder(mBaseActivity)
        // Not cancelable, so the dialog can be closed only with Yes (finish) or No (dismiss).
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.warning))
        builder.setMessage(getString(R.string.msg_you_want_to_cancel_transaction))
        builder.setPositiveButton(getString(R.string.yes)) { dialog, which -> finish() }
        builder.setNegativeButton(getString(R.string.no)) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Payment starts only when the server reports status true and returns a non-null order. Status
     * true with a null order does nothing visible. Status false or a call failure shows the error
     * in an info dialog.
     */
    private fun getOrderDetails(packageId: String) {
        val paymentProvider = PaymentApiProvider(mBaseActivity)
        paymentProvider.getOrderDetails(packageId, object : RetroApiListener<OrderResponseModel> {
            override fun onApiSuccess(response: OrderResponseModel) {
                if (response.status) {
                    response.order?.let {
                        makePayment(it)
                    }
                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getOrderDetails() $errorMsg")
                EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
            }
        })
    }

    private fun makePayment(order: OrderResponseModel.Order) {
        val order_id = order.order_id
        val amount = order.amount
        val product = order.product

        // If no user data is stored, name, email and phone are all null and go to the builder as
        // null.
        val savedData = mAppSharedPref.getUserData()
        val name = savedData?.userName
        val email = savedData?.emailId
        val phone = savedData?.userMobile

        // Configures the shared PayUmoney config instance that the flow started below uses.
        val payUmoneyConfig = PayUmoneyConfig.getInstance()

        payUmoneyConfig.doneButtonText = "Pay Now"
        payUmoneyConfig.payUmoneyActivityTitle = "Pay Amount Now"

        payUmoneyConfig.disableExitConfirmation(false)

        val builder = PaymentParam.Builder()
        // The amount is converted through its string form. For example, 499 becomes 499.0 and is
        // sent as "499.0". A value that cannot be parsed falls back to 0.0 and is sent as "0.0".
        val amountValue = try {
            amount.toString().toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }

        // The hash step reads udf1 to udf5 from the built params with !!, so these fields are set
        // here as empty strings.
        builder.setAmount(amountValue.toString())
            .setTxnId(order_id)
            .setPhone(phone)
            .setProductName(product)
            .setFirstName(name)
            .setEmail(email)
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

        // Any exception from build(), from the hash step's !! lookups or from starting the flow is
        // shown as a long toast, and the screen stays open.
        try {
            val mPaymentParams = builder.build()
            // The hash is attached before the flow starts. The flow's outcome comes back through
            // onActivityResult.
            PayUmoneyFlowManager.startPayUMoneyFlow(
                calculateServerSideHashAndInitiatePayment1(
                    mPaymentParams
                ),
                this, -1, true
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Computes the payment hash from the given params and the merchant salt
     * and attaches it to the params.
     *
     * @param paymentParam payments params used for hash generation
     */
    private fun calculateServerSideHashAndInitiatePayment1(paymentParam: PaymentParam): PaymentParam {

        // The fields are joined with "|" in a fixed order, followed by the salt, so any change in
        // order or separators changes the hash. With udf1 to udf5 empty, the text after the email
        // has eleven pipes in a row before the salt.
        val stringBuilder = StringBuilder()
        val params = paymentParam.params
        stringBuilder.append(params["key"]!!).append("|")
            .append(params["txnid"]!!).append("|")
            .append(params["amount"]!!).append("|")
            .append(params["productInfo"]!!).append("|")
            .append(params["firstName"]!!).append("|")
            .append(params["email"]!!).append("|")
            .append(params["udf1"]!!).append("|")
            .append(params["udf2"]!!).append("|")
            .append(params["udf3"]!!).append("|")
            .append(params["udf4"]!!).append("|")
            .append(params["udf5"]!!).append("||||||")
            .append("YOUR_MERCHANT_SALT")

        // The hash is set on the same param object, and that object is returned to makePayment.
        val hash = PaymentUtil.hashCal(stringBuilder.toString())
        paymentParam.setMerchantHash(hash)

        return paymentParam
    }

    /**
     * The result is handled only for the payment request code with RESULT_OK and non-null data.
     * Any other combination finishes the activity without setting a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "request code $requestCode resultcode $resultCode")
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            val transactionResponse = data.getParcelableExtra<TransactionResponse>(
                PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE
            )

            // Used only when the intent carries no transaction response with a payuResponse.
            val resultModel =
                data.getParcelableExtra<ResultModel>("result")


            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.payuResponse != null) {
                // Any status other than SUCCESSFUL goes to the failure branch.
                if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.SUCCESSFUL) {


                    var txnid: String? = null
                    var mihpayid: String? = null
                    var netAmountDebit: String? = null
                    val payuResponse = transactionResponse.payuResponse
                    // getString throws on a missing key, so the values after the first missing key
                    // stay null. paySuccess is still called with whatever was read and the raw
                    // response.
                    try {
                        val jsonObject = JSONObject(payuResponse)
                        val result = jsonObject.getJSONObject("result")
                        txnid = result.getString("txnid")
                        mihpayid = result.getString("mihpayid")
                        netAmountDebit = result.getString("amount")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    paySuccess(txnid, netAmountDebit, mihpayid, payuResponse)

                } else {
                    var mihpayid: String? = null
                    var txnid: String? = null
                    var error: String? = null
                    val payuResponse = transactionResponse.payuResponse
                    // This parse works like the success branch, but it reads error_Message in
                    // place of amount. A parse failure leaves the remaining values null and still
                    // reports the failure.
                    try {
                        val jsobj = JSONObject(payuResponse)
                        val result = jsobj.getJSONObject("result")
                        txnid = result.getString("txnid")
                        mihpayid = result.getString("mihpayid")
                        error = result.getString("error_Message")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The status is always sent as the literal "failure".
                    payFailed(txnid, "failure", mihpayid, payuResponse, error)

                }
            } else if (resultModel != null && resultModel.error != null) {
                // This branch only logs, and the activity stays open with no dialog.
                val error = resultModel.error
                Log.d(TAG, "Error response : " + error?.transactionResponse)
            } else {
                Log.d(TAG, "Both objects are null!")
            }
        } else {
            finish()
        }
    }

    /**
     * Reports a completed payment to the server. Only a response with status true leads to
     * setResult(RESULT_OK) and finish, after the user presses OK. Status false shows an info
     * dialog and keeps the screen open.
     */
    private fun paySuccess(
        txnid: String?,
        netAmountDebit: String?,
        mihpayid: String?,
        payuResponse: String?
    ) {
        PaymentApiProvider(mBaseActivity).paySuccess(txnid, netAmountDebit, mihpayid, payuResponse,
            object : RetroApiListener<BaseResponseModel> {
                override fun onApiSuccess(response: BaseResponseModel) {
                    if (response.status) {
                        EasyDialogUtils.showOkDialog(mBaseActivity,
                            getString(R.string.app_name),
                            "${response.successMessage}",
                            object : DialogOkInterface {
                                override fun doOnOkBtnClick(activity: Activity) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        )
                    } else {
                        EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                    }
                }

                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "paySuccess() $errorMsg")
                    // The payment went through, so OK reports it to the server again.
                    EasyDialogUtils.showOkDialog(mBaseActivity, getString(R.string.app_name), errorMsg,
                        object : DialogOkInterface {
                            override fun doOnOkBtnClick(activity: Activity) {
                                // Each OK press sends the same four values again, so this can
                                // repeat until a call reaches onApiSuccess.
                                paySuccess(txnid, netAmountDebit, mihpayid, payuResponse)
                            }
                        }
                    )
                }
            })
    }

    /**
     * Reports a failed payment to the server. On any API success, response.errors is shown
     * whatever the status, and OK finishes without setResult, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    private fun payFailed(
        txnid: String?,
        status: String?,
        mihpayid: String?,
        payuResponse: String?,
        errorMessage: String?
    ) {
        PaymentApiProvider(mBaseActivity).payFailed(txnid, status, mihpayid, payuResponse, errorMessage,
            object : RetroApiListener<BaseResponseModel> {
                override fun onApiSuccess(response: BaseResponseModel) {
                    EasyDialogUtils.showOkDialog(mBaseActivity,
                        getString(R.string.app_name),
                        "${response.errors}",
                        object : DialogOkInterface {
                            override fun doOnOkBtnClick(activity: Activity) {
                                finish()
                            }
                        }
                    )
                }

                override fun onApiFailed(errorMsg: String) {
                    Log.e(TAG, "payFailed() $errorMsg")
                    // There is no retry here, and the activity stays open after the info dialog.
                    EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
                }
            })
    }
}
