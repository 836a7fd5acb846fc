/*
 * Shows a list of downloadable documents fetched from the server and lets the user either open one
 * in a web document viewer or save it with the system download manager. On creation it sets up the
 * toolbar and list, takes the title from the launch extras, then requests the list. The adapter
 * calls back into the open and download handlers here. An empty or missing list shows the no-data
 * label instead, and a false status shows the server errors in a dialog. Saving needs both storage
 * permissions, and a tap made without them only asks for permission and does not start a download.
 */
package com.app.pharma.ui.home

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.pharma.adaptor.DowloadItemAdapter
import com.app.pharma.models.DownloadResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.OtherApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.BundleConstant
import com.app.pharma.widget.CustomNormalTextView
import com.bhaskar.utils.EasyDialogUtils

class DownloadListActivity : BaseActivity(),
    DowloadItemAdapter.DownloadItemClickListener {
    companion object {
        private val TAG = DownloadListActivity::class.java.simpleName
        /**
         * The bundle is optional; when given, all its extras, including the title key read by
         * readDataFromBundle, are copied onto the launch intent.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, DownloadListActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_download_list)
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar));

        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true);

        // initUI runs before getDownloadList so the RecyclerView already has a layout manager when
        // the adapter is attached in the success callback.
        initUI();
        readDataFromBundle()
        getDownloadList()
    }

    private fun readDataFromBundle() {
        // The title is the KEY_TITLE extra with a leading space, falling back to "Downloads" when
        // the extra is absent, so "Reports" becomes " Reports".
        supportActionBar?.setTitle(" " + (intent.getStringExtra(BundleConstant.KEY_TITLE)
                ?: "Downloads"));
    }

    private fun initUI() {
        findViewById<RecyclerView>(R.id.rvItems).layoutManager = LinearLayoutManager(getMBaseActivity());
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The Up arrow acts like Back; the call still falls through to super, whose result is
            // returned.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun getDownloadList() {
        OtherApiProvider(getMBaseActivity()).getDownloads(object :
            RetroApiListener<DownloadResponseModel> {
            override fun onApiSuccess(response: DownloadResponseModel) {
                if (response.status) {
                    // A null list and a zero-length list both count as no data and show tvNoData.
                    if (response.downLoadList != null && response.downLoadList!!.size > 0) {
                        findViewById<RecyclerView>(R.id.rvItems).adapter = DowloadItemAdapter(
                            getMBaseActivity(),
                            response.downLoadList!!, this@DownloadListActivity
                        )
                        findViewById<CustomNormalTextView>(R.id.tvNoData).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvItems).visibility = View.VISIBLE
                    } else {
                        findViewById<CustomNormalTextView>(R.id.tvNoData).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
                    }
                } else {
                    // Adding "" turns errors into a String, so a null value is shown as the text
                    // null.
                    EasyDialogUtils.showInfoDialog(
                        getMBaseActivity(),
                        response.errors + ""
                    )

                }
            }

            override fun onApiFailed(errorMsg: String) {
                // Failures are only logged, and the list and no-data label keep the visibility
                // they already had.
                Log.e(TAG, "getDownloadList() $errorMsg")
            }
        })
    }

    override fun onOpenButonClick(item: DownloadResponseModel.DownLoad) {
        if (item.docPath != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The document path is appended as-is to the viewer's url parameter; items with no
            // docPath are ignored, so the tap does nothing.
            intent.setDataAndType(
                Uri.parse("http://docs.google.com/viewer?url=" + item.docPath),
                "text/html"
            )
            startActivity(intent)
        }
    }

    override fun onDownloadButonClick(item: DownloadResponseModel.DownLoad) {
        if (item.docPath != null) {
            downloadFile(item.docPath!!)
        }
    }

    private fun downloadFile(url: String) {
        // Both read and write permissions must already be granted before anything is queued.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val manager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadUri: Uri = Uri.parse(url)
            val request: DownloadManager.Request =
                DownloadManager.Request(downloadUri)
            request.setVisibleInDownloadsUi(true)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The saved file is named after the URL's last path segment, so a URL ending in
            // /files/report.pdf is saved as report.pdf in the public Downloads folder.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                downloadUri.getLastPathSegment()
            )
            // enqueue hands the transfer to the system service, so the toast only confirms
            // queuing, not completion.
            manager.enqueue(request)
            Toast.makeText(
                getMBaseActivity(),
                "Your download start",
                Toast.LENGTH_LONG
            ).show()

        } else {
            // Request code 1 asks for both permissions at once, and the user must tap download
            // again after granting them.
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1
            )
        }
    }
}
