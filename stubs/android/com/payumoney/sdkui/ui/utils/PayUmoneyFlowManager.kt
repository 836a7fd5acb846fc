// Stands in for PayUmoneyFlowManager of the PayUmoney SDK (not served by any registry). This billing
// stand-in never takes a payment: every flow answers unpaid. On the main looper it hands the calling
// activity's onActivityResult REQUEST_CODE_PAYMENT, RESULT_OK and a FAILED TransactionResponse whose
// payuResponse is {"result":{"txnid":..,"mihpayid":..,"error_Message":"Payment not completed"}}.
package com.payumoney.sdkui.ui.utils

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.payumoney.core.PayUmoneySdkInitializer.PaymentParam
import com.payumoney.core.entity.TransactionResponse
import org.json.JSONObject

object PayUmoneyFlowManager {
    const val REQUEST_CODE_PAYMENT = 10000
    const val INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE"

    fun startPayUMoneyFlow(paymentParam: PaymentParam, activity: Activity, style: Int, overrideResultScreen: Boolean) {
        val result = JSONObject()
            .put("txnid", paymentParam.params["txnid"] ?: "")
            .put("mihpayid", System.currentTimeMillis().toString())
            .put("error_Message", "Payment not completed")
        val response = TransactionResponse(
            TransactionResponse.TransactionStatus.FAILED,
            JSONObject().put("result", result).toString()
        )
        val data = Intent().putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, response)
        // onActivityResult is protected, so it is reached through reflection, as the framework would call it.
        val onResult = Activity::class.java.getDeclaredMethod(
            "onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java
        ).apply { isAccessible = true }
        Handler(Looper.getMainLooper()).post {
            onResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data)
        }
    }
}
