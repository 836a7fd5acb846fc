/*
 * Shows a package's test categories in three grid sections and opens the test list for a tapped
 * category. onCreate sets up the toolbar and gives each of the three RecyclerViews a three-column
 * grid. It then reads the package id and name from the launching intent and asks
 * PackageApiProvider for the categories. On a successful response, each non-empty list gets its
 * own TestCategoryItemAdapter with this activity as the click listener, and a section with no
 * items is hidden. Tapping a category passes its id and name to TestListActivity.
 */
package com.app.pharma.ui.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.app.pharma.adaptor.TestCategoryItemAdapter
import com.app.pharma.models.TestCategoryResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.PackageApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils

import kotlinx.android.synthetic.main.activity_test_category.*

class TestCategoryActivity : BaseActivity(), TestCategoryItemAdapter.TestItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_category)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Layout managers are set before the request is made, so every RecyclerView already has
        // one by the time the callback attaches an adapter.
        initUI()
        readDataFromBundle()

    }

    private fun readDataFromBundle() {

        val packageId = intent.getStringExtra(BundleConstant.KEY_PACKAGE_ID)
        val packageName = intent.getStringExtra(BundleConstant.KEY_PACKAGE_NAME)

        // The title gets a leading space, and a missing name falls back to "My Package". For
        // example, a name of "Pharmacology" shows as " Pharmacology".
        supportActionBar?.title = " ${packageName ?: "My Package"}"

        // The id may be null when the extra is absent, and it is passed to the provider unchanged.
        getTestCategory(packageId)

    }


    private fun initUI() {

        // Items wrap three per row, so seven categories fill rows of 3, 3 and 1.
        rvPreparation.layoutManager = GridLayoutManager(getMBaseActivity(), 3)
        rvPractice.layoutManager = GridLayoutManager(getMBaseActivity(), 3)
        rvPrevious_year.layoutManager = GridLayoutManager(getMBaseActivity(), 3)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            // The toolbar arrow acts like the back key, and the call still falls through to super
            // for its return value.
            android.R.id.home -> this.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    // Only the category id and name are forwarded, under the keys that TestListActivity reads in
    // its readDataFromBundle.
    override fun onTestItemClick(testCategory: TestCategoryResponseModel.Category.TestCategory) {
        val bundle = Bundle()
        bundle.putString(BundleConstant.KEY_TEST_CAT_ID, testCategory.id)
        bundle.putString(BundleConstant.KEY_TEST_CAT_NAME, testCategory.name)
        TestListActivity.startActivity(getMBaseActivity(), bundle)
    }

    private fun getTestCategory(packageId: String?) {
        PackageApiProvider(getMBaseActivity()).getTestCategories(packageId, object :
            RetroApiListener<TestCategoryResponseModel> {
            override fun onApiSuccess(response: TestCategoryResponseModel) {
                // When status is false, the errors are shown in a dialog. The string template
                // prints "null" if errors is null.
                if (response.status) {
                    // If category is null, all three lists are null, so all three sections are
                    // hidden.
                    val category = response.category
                    val preparationList = category?.preparationCategoryList
                    val practiceList = category?.practiceCategoryList
                    val prevYearList = category?.prevYearCategoryList

                    // Each section is shown only when its list has items
                    if (!preparationList.isNullOrEmpty()) {
                        // After the isNullOrEmpty check, Kotlin smart-casts the list to non-null,
                        // which lets it be handed straight to the adapter.
                        layoutPrepration.visibility = View.VISIBLE
                        rvPreparation.adapter = TestCategoryItemAdapter(
                            getMBaseActivity(),
                            this@TestCategoryActivity,
                            preparationList
                        )
                    } else {
                        layoutPrepration.visibility = View.GONE
                    }

                    if (!practiceList.isNullOrEmpty()) {
                        layoutPractice.visibility = View.VISIBLE
                        rvPractice.adapter = TestCategoryItemAdapter(
                            getMBaseActivity(),
                            this@TestCategoryActivity,
                            practiceList
                        )
                    } else {
                        layoutPractice.visibility = View.GONE
                    }

                    if (!prevYearList.isNullOrEmpty()) {
                        layoutPrevYear.visibility = View.VISIBLE
                        rvPrevious_year.adapter = TestCategoryItemAdapter(
                            getMBaseActivity(),
                            this@TestCategoryActivity,
                            prevYearList
                        )
                    } else {
                        layoutPrevYear.visibility = View.GONE
                    }

                } else {
                    EasyDialogUtils.showInfoDialog(getMBaseActivity(), "${response.errors}")
                }
            }

            // A network failure is only logged, so the sections keep the visibility they had in
            // the layout.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getTestCategory() " + errorMsg)
            }
        })
    }

    companion object {
        private val TAG = TestCategoryActivity::class.java.simpleName

        /**
         * If the bundle is null, the activity starts with no extras, so the title falls back to
         * "My Package" and the package id is null.
         */
        fun startActivity(context: Activity, bundle: Bundle?) {
            val intent = Intent(context, TestCategoryActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
