/*
 * Lists the packages that belong to a dashboard item passed in the launching intent, and routes
 * taps either to a package detail screen or to its test categories. onCreate sets up the list,
 * then readDataFromBundle reads the item and requests its packages through HomeApiProvider. A
 * successful response refills mPackageList and installs a fresh PackageItemAdapter. When the
 * detail screen returns RESULT_OK, onActivityResult fetches the list again for the same stored
 * item.
 */
package com.app.pharma.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.pharma.adaptor.PackageItemAdapter
import com.app.pharma.models.DashboardResponseModel.DashBoardItem
import com.app.pharma.models.PackageResponseModel
import com.app.pharma.models.PackageResponseModel.Package
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.HomeApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.ui.test.TestCategoryActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_package.*

class PackageActivity : BaseActivity(), PackageItemAdapter.PackageItemClickListener {

    // This is kept so onActivityResult can refetch with the same packageId; it stays null if the
    // intent carries no KEY_PACKAGE parcelable.
    private var dataItem: DashBoardItem? = null
    private var mPackageItemAdapter: PackageItemAdapter? = null
    // This backing list is shared with the adapter and is cleared and refilled on each successful,
    // non-empty fetch.
    private val mPackageList = arrayListOf<Package>()
    // This request code is sent with the detail screen launch and matched in onActivityResult.
    private val FLAG_ACTIVITY_PACKAGE = 0xCB8A

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_package)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        readDataFromBundle()
    }

    private fun readDataFromBundle() {
        dataItem = intent.extras?.getParcelable(BundleConstant.KEY_PACKAGE)
        // With no item, the title is not changed and no fetch is made, so the bar keeps the app
        // name set in initUI.
        dataItem?.let {
            supportActionBar?.title = " ${it.name}"
            getPackageList("${it.packageId}")
        }
    }

    private fun initUI() {
        // This is a placeholder title that readDataFromBundle overwrites when an item is present,
        // which is why initUI must run first.
        supportActionBar?.title = " ${getString(R.string.app_name)}"
        rvItems.layoutManager = LinearLayoutManager(mBaseActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getPackageList(packageId: String) {
        HomeApiProvider(mBaseActivity)
            .getPackageList(packageId, object : RetroApiListener<PackageResponseModel> {
                override fun onApiSuccess(response: PackageResponseModel) {
                    if (response.status) {
                        // A null or empty packageList shows tvNoData but leaves mPackageList
                        // holding any earlier results.
                        if (!response.packageList.isNullOrEmpty()) {

                            mPackageList.clear()
                            // The !! holds because the null-or-empty check just above has passed.
                            mPackageList.addAll(response.packageList!!)

                            // A new adapter is built for each fetch rather than notifying the old
                            // one.
                            mPackageItemAdapter = PackageItemAdapter(
                                mBaseActivity,
                                mPackageList,
                                this@PackageActivity
                            )
                            rvItems.adapter = mPackageItemAdapter

                            tvNoData.visibility = View.GONE
                            rvItems.visibility = View.VISIBLE

                        } else {
                            tvNoData.visibility = View.VISIBLE
                            rvItems.visibility = View.GONE
                        }

                    } else {
                        // A false status shows the server errors in a dialog, and a null value
                        // prints as "null".
                        EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                    }
                }

                override fun onApiFailed(errorMsg: String) {
                    // Failures are only logged, and the list and empty view stay as they were.
                    Log.e(TAG, "getPackageList() $errorMsg")
                }
            })
    }

    override fun onPackageItemClick(item: Package) {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_PACKAGE_ID, item.id)
        bundle.putString(BundleConstant.KEY_PACKAGE_NAME, item.pkgName)
        bundle.putString(BundleConstant.KEY_PACKAGE_DES, item.pkgDesc)
        // The cost goes into the bundle as its string form, since the detail screen reads it with
        // the other string extras.
        bundle.putString(BundleConstant.KEY_PACKAGE_PRICE, "${item.pkgCost}")

        // Passing FLAG_ACTIVITY_PACKAGE lets onActivityResult recognise the detail screen's
        // return.
        PackageDetailsActivity.startActivity(mBaseActivity, bundle, FLAG_ACTIVITY_PACKAGE)
    }

    // Opens the test categories for the package, passing only its name and id.
    override fun onOpenPackageItemClick(item: Package) {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_PACKAGE_NAME, item.pkgName)
        bundle.putString(BundleConstant.KEY_PACKAGE_ID, item.id)

        TestCategoryActivity.startActivity(mBaseActivity, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and non-OK results are ignored; a RESULT_OK from the detail screen
        // reloads the packages for the stored item, and nothing happens if dataItem is null.
        if (requestCode == FLAG_ACTIVITY_PACKAGE && resultCode == Activity.RESULT_OK) {
            dataItem?.let { getPackageList("${it.packageId}") }
        }
    }

    companion object {
        private val TAG = PackageActivity::class.java.simpleName

        /**
         * The bundle is expected to carry a KEY_PACKAGE parcelable; without it the screen shows
         * only the app name and never fetches.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, PackageActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
