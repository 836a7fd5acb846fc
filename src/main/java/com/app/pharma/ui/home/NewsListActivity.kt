/*
 * Shows a list of news items fetched from the server and opens a tapped item's link in a Custom
 * Tab. onCreate sets up the toolbar and list, reads an optional title from the launching intent,
 * then requests the news. The response callback either fills the list with a NewsItemAdapter or
 * shows the empty-state text, and the adapter calls back into onNewsItemClick when a row is
 * tapped.
 */
package com.app.pharma.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.pharma.adaptor.NewsItemAdapter
import com.app.pharma.models.NewsResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.OtherApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.bhaskar.utils.EasyDialogUtils
import kotlinx.android.synthetic.main.activity_news_list.*

class NewsListActivity : BaseActivity(), NewsItemAdapter.NewsItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_news_list)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initUI()
        readDataFromBundle()

        getNews()
    }

    private fun initUI() {
        rvItems.layoutManager = LinearLayoutManager(mBaseActivity)
    }

    private fun readDataFromBundle() {
        val title = intent.getStringExtra(BundleConstant.KEY_TITLE)
        // A missing title falls back to "News", and the leading space is kept either way, so an
        // intent without KEY_TITLE gives " News".
        supportActionBar?.title = " ${title ?: "News"}"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The Up arrow acts as Back, and the call still falls through to the base class, whose
        // result is returned.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getNews() {
        OtherApiProvider(mBaseActivity).getNews(object : RetroApiListener<NewsResponseModel> {
            override fun onApiSuccess(response: NewsResponseModel) {
                // A false status leaves the list untouched and shows the server's errors in a
                // dialog instead.
                if (response.status) {
                    val itemList = response.newsItems
                    // Null and empty lists both take the no-data branch, which hides the
                    // RecyclerView and shows tvNoData.
                    if (!itemList.isNullOrEmpty()) {
                        rvItems.adapter = NewsItemAdapter(
                            mBaseActivity,
                            itemList,
                            this@NewsListActivity
                        )
                        tvNoData.visibility = View.GONE
                        rvItems.visibility = View.VISIBLE
                    } else {
                        tvNoData.visibility = View.VISIBLE
                        rvItems.visibility = View.GONE
                    }

                } else {
                    // The string template turns a null errors value into the text "null".
                    EasyDialogUtils.showInfoDialog(mBaseActivity, "${response.errors}")
                }
            }

            // Network failures are only logged, so the views keep the visibility the layout gave
            // them.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getNews() $errorMsg")
            }
        })
    }

    override fun onNewsItemClick(item: NewsResponseModel.News) {
        // Items without a URL are ignored.
        item.news_url?.let {
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(mBaseActivity, Uri.parse(it))
            } catch (e: Exception) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse("http://www.newsportal.example/"))
                Log.e(TAG, "${e.message}")
            }
        }
    }

    companion object {
        private val TAG = NewsListActivity::class.java.simpleName

        /**
         * Any bundle given is copied into the intent extras, where readDataFromBundle looks for
         * KEY_TITLE; a null bundle starts the screen with the default title.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, NewsListActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
