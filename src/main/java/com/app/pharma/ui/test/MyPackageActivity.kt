/*
 * Lists the user's packages and opens a package's test categories when one is tapped. onCreate
 * sets up the toolbar and the list, whose adapter reports taps back through
 * PackageItemClickListener, then fetches the list once. The response decides between the list and
 * the empty message. Rows are shown only for a successful, non-empty list. Otherwise the empty
 * text appears, with an error dialog when the status is false.
 */
package com.app.pharma.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.pharma.adaptor.MyPackageItemAdapter
import com.app.pharma.models.PackageResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.PackageApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.widget.CustomBoldTextView
import com.bhaskar.utils.EasyDialogUtils

class MyPackageActivity : BaseActivity(),  MyPackageItemAdapter.PackageItemClickListener {

    /**
     * Created in initUI, which runs before getPackageList, so the response always has an adapter
     * to fill.
     */
    private var mMyPackageItemAdapter: MyPackageItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_my_package)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        getPackageList()
    }

    private fun initUI() {
        supportActionBar?.title = " ${getString(R.string.title_my_package)}"
        findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(mBaseActivity)
        mMyPackageItemAdapter = MyPackageItemAdapter(mBaseActivity, this)
        findViewById<RecyclerView>(R.id.rvItems).adapter = mMyPackageItemAdapter
    }

    /**
     * The toolbar's Up arrow acts like the back button, and the call then still falls through to
     * the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the package name and id under BundleConstant keys to TestCategoryActivity; this
     * activity is not finished, so back returns here.
     */
    override fun onPackageItemClick(item: PackageResponseModel.Package) {
        val args = Bundle()
        args.putString(BundleConstant.KEY_PACKAGE_NAME, item.pkgName)
        args.putString(BundleConstant.KEY_PACKAGE_ID, item.id)
        TestCategoryActivity.startActivity(mBaseActivity, args)
    }

    private fun getPackageList() {
        val provider = PackageApiProvider(mBaseActivity)
        provider.getMyPackageList(object : RetroApiListener<PackageResponseModel> {
            override fun onApiSuccess(response: PackageResponseModel) {
                if (response.status) {
                    if (!response.packageList.isNullOrEmpty()) {
                        findViewById<RecyclerView>(R.id.rvItems).visibility = View.VISIBLE
                        findViewById<CustomBoldTextView>(R.id.tvEmpty).visibility = View.GONE
                        // The non-null assertion holds because the isNullOrEmpty check just above
                        // rules out null.
                        mMyPackageItemAdapter?.setPackageList(response.packageList!!)
                    } else {
                        findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
                        findViewById<CustomBoldTextView>(R.id.tvEmpty).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
                    findViewById<CustomBoldTextView>(R.id.tvEmpty).visibility = View.VISIBLE
                    EasyDialogUtils.showInfoDialog(
                        mBaseActivity,
                        "${response.errors}"
                    )
                }
            }

            // Network failures are only logged, so the views keep whatever visibility the layout
            // gave them.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getPackageList() $errorMsg")
            }
        })
    }

    companion object {
        private val TAG = MyPackageActivity::class.java.simpleName

        /**
         * Same launcher pattern as the other screens: extras are copied only when a bundle is
         * given.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, MyPackageActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

}
