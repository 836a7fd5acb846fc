/*
 * Runs the app's home screen: a navigation drawer whose header shows the stored user, a banner
 * pager and a two-column grid of dashboard items, both filled by two HomeApiProvider requests
 * started in onCreate. The test, result and profile drawer entries and every grid item first check
 * getMAppSharedPref().isUserRegistered(), and send an unregistered user to LoginActivity instead.
 * When login or profile editing comes back with RESULT_OK, onActivityResult reloads the header
 * from the shared preferences. Between onStart and onStop the activity also listens to the Play
 * in-app update manager: it starts a flexible update when one is offered and installs the update
 * once it has downloaded.
 */
package com.app.pharma.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.app.pharma.adaptor.BannerPagerAdapter
import com.app.pharma.models.DashboardResponseModel
import com.app.pharma.models.SliderResponseModel
import com.app.pharma.models.UserDataModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.provider.HomeApiProvider
import com.app.pharma.ui.BaseActivity
import com.app.pharma.ui.other.AboutUsActivity
import com.app.pharma.ui.other.ContactUsNewActivity
import com.app.pharma.ui.test.MyPackageActivity
import com.app.pharma.ui.test.MyResultListActivity
import com.app.pharma.ui.user.LoginActivity
import com.app.pharma.ui.user.UpdateProfileActivity
import com.app.pharma.utils.AppConstant
import com.app.pharma.utils.AppUtils
import com.app.pharma.utils.BundleConstant
import com.app.pharma.utils.ImageUtil
import com.bhaskar.utils.EasyDialogUtils
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.pratham.dse.adaptor.HomeItemAdapter
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    HomeItemAdapter.HomeItemClickListener, InstallStateUpdatedListener {

    // These are header views of the drawer, looked up by initUI, so they stay null until it has
    // run; every use goes through ?. for that reason.
    private var ivProfile: ImageView? = null
    private var tvUserName: TextView? = null
    private var tvMobile: TextView? = null
    // A new manager is created in each onStart. The install-state callback uses the same
    // reference, so it must be set before this activity registers as listener.
    private var mAppUpdateManager: AppUpdateManager? = null
    // This request code is passed with the update flow so that onActivityResult can tell the
    // update's result apart from the login and profile results.
    private val RC_APP_UPDATE = 11

    override fun onStart() {
        super.onStart()
        mAppUpdateManager = AppUpdateManagerFactory.create(this)

        // The listener is registered here and unregistered in onStop, so onStateUpdate only
        // receives install states while the activity is started.
        mAppUpdateManager?.registerListener(this)

        // The info arrives asynchronously, and only a success listener is attached, so a failed
        // lookup does nothing.
        val appUpdateInfoTask = mAppUpdateManager?.appUpdateInfo

        // There are three cases. An available update that allows the flexible type starts the
        // update UI. An update already in DOWNLOADED state is installed. Anything else is only
        // logged.
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    FLEXIBLE
                )
            ) {
                try {
                    // The user's answer returns to onActivityResult under RC_APP_UPDATE, and
                    // download progress then arrives through onStateUpdate.
                    mAppUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        FLEXIBLE,
                        this@MainActivity,
                        RC_APP_UPDATE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // This triggers the install of the downloaded update, which restarts the app.
                mAppUpdateManager?.completeUpdate()
            } else {
                Log.e(TAG, "checkForAppUpdateAvailability: something else")
            }
        }

    }

    // Both network calls start right after the views are wired. Their callbacks fill rvItem and
    // bannerPager later, in whichever order the responses return.
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)
        initUI()
        getDashboardMenus()
        getSliderList()
    }

    private fun initUI() {
        ivMenu.setOnClickListener {
            openCloseDrawer()
        }

        navView.setNavigationItemSelectedListener(this)

        // Index 0 is the drawer header whose views are cached in the fields above.
        val headerView = navView.getHeaderView(0)
        ivProfile = headerView.findViewById(R.id.ivProfile)
        tvUserName = headerView.findViewById(R.id.tvUserName)
        tvMobile = headerView.findViewById(R.id.tvMobile)
        ivProfile?.setOnClickListener {
            handleProfileClick()
        }

        // This must follow the lookups above, because setUserData writes into tvUserName, tvMobile
        // and ivProfile.
        setUserData()
        // A null greeting leaves the text empty.
        time_text.text = AppUtils.greetingMessage ?: ""
        // The grid has two columns; its adapter is attached only when the dashboard response
        // arrives.
        rvItem.layoutManager = GridLayoutManager(getMBaseActivity(), 2)
    }

    // Fills the greeting and the drawer header from the stored user. A missing name falls back to
    // "User" and a missing mobile to an empty string, so no stored user at all gives "Hello,
    // User". The image is loaded only when one is stored; otherwise ivProfile keeps whatever it
    // already showed.
    private fun setUserData() {
        val userData = getMAppSharedPref().getUserData()
        val userName = userData?.userName
        val userMobile = userData?.userMobile
        val image = userData?.image

        textUserName?.text = "Hello, ${userName ?: "User"}"
        tvUserName?.text = "${userName ?: "User"}"
        tvMobile?.text = "${userMobile ?: ""}"
        image?.let {
            ImageUtil.loadImage(image, ivProfile, R.mipmap.avtar)
        }

    }

    // Back first closes an open drawer; only when the drawer is closed does the activity handle
    // back itself.
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    // The drawer closes before any branch runs. Returning true for every id, unmatched ones
    // included, shows the tapped item as selected.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout.closeDrawer(GravityCompat.START)

        when (item.itemId) {
            R.id.nav_my_test -> {
                if (getMAppSharedPref().isUserRegistered()) {
                    MyPackageActivity.startActivity(getMBaseActivity(), null)
                } else {
                    LoginActivity.startActivity(
                        getMBaseActivity(),
                        null,
                        AppConstant.FLAG_ACTIVITY_LOGIN
                    )
                }
            }
            R.id.nav_my_result -> {
                if (getMAppSharedPref().isUserRegistered()) {
                    MyResultListActivity.startActivity(getMBaseActivity(), null)
                } else {
                    LoginActivity.startActivity(
                        getMBaseActivity(),
                        null,
                        AppConstant.FLAG_ACTIVITY_LOGIN
                    )
                }
            }
            R.id.nav_about -> {
                AboutUsActivity.startActivity(getMBaseActivity(), null)
            }
            R.id.nav_contact -> {
                ContactUsNewActivity.startActivity(getMBaseActivity(), null)
            }
            R.id.nav_share -> {
                shareApp()
            }
            R.id.nav_profile -> {
                handleProfileClick()
            }
            // Logout overwrites the stored user with an empty UserDataModel and clears the token.
            // It then starts a new MainActivity through the companion helper and finishes this
            // one, so the new instance builds its header from the cleared preferences.
            R.id.nav_logout -> {
                getMAppSharedPref().saveUserData(UserDataModel())
                getMAppSharedPref().saveApiToken("")
                startActivity(getMBaseActivity(), null)
                finish()
            }
        }
        return true
    }

    // The header image and the drawer profile entry both call this. Registered users open
    // UpdateProfileActivity for a result, so a saved profile comes back to onActivityResult under
    // FLAG_ACTIVITY_PROFILE.
    private fun handleProfileClick() {
        if (getMAppSharedPref().isUserRegistered()) {
            UpdateProfileActivity.startActivityForResult(
                this,
                null,
                AppConstant.FLAG_ACTIVITY_PROFILE
            )
        } else {
            LoginActivity.startActivity(getMBaseActivity(), null, AppConstant.FLAG_ACTIVITY_LOGIN)
        }
    }

    // The pager gets an adapter only when status is true and the list has items, so an empty list
    // leaves it untouched. A false status shows response.errors in a dialog, and onApiFailed only
    // logs.
    private fun getSliderList() {
        val homeApi = HomeApiProvider(getMBaseActivity())
        homeApi.getSliderData(object : RetroApiListener<SliderResponseModel> {
            override fun onApiSuccess(response: SliderResponseModel) {
                if (response.status) {
                    // The !! below relies on this isNullOrEmpty check.
                    if (!response.slideImageList.isNullOrEmpty()) {
                        bannerPager.setAdapter(
                            BannerPagerAdapter(
                                getMBaseActivity(),
                                response.slideImageList!!
                            )
                        )
                    }
                } else {
                    EasyDialogUtils.showInfoDialog(this@MainActivity, "${response.errors}")
                }
            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getSliderList() " + errorMsg)
            }
        })
    }

    // This follows the same pattern as getSliderList. The adapter receives this activity as its
    // click listener, so taps on grid items arrive in onHomeItemClick.
    private fun getDashboardMenus() {
        val homeApiProvider = HomeApiProvider(getMBaseActivity())
        homeApiProvider.getDashboardMenus(object : RetroApiListener<DashboardResponseModel> {
            override fun onApiSuccess(response: DashboardResponseModel) {
                if (response.status) {
                    if (!response.dashBoardItems.isNullOrEmpty()) {
                        rvItem.adapter =
                            HomeItemAdapter(
                                getMBaseActivity(),
                                response.dashBoardItems!!,
                                this@MainActivity
                            )
                    }
                } else {
                    EasyDialogUtils.showInfoDialog(this@MainActivity, "${response.errors}")
                }

            }

            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "getDashboardMenus() " + errorMsg)
            }


        })
    }

    // The menu icon toggles the drawer using the same open test as onBackPressed.
    private fun openCloseDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    companion object {
        private val TAG = MainActivity::class.java.simpleName

        /**
         * Starts this screen for any caller; a null bundle adds no extras.
         */
        fun startActivity(context: Context, bundle: Bundle?) {
            val intent = Intent(context, MainActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    // A grid tap is routed by selectedItem.type. A package item passes the whole item as a
    // Parcelable, while download, news and video items pass only its name as the title. A type
    // that matches none of the four constants does nothing, and unregistered users go to login
    // whatever the type.
    override fun onHomeItemClick(selectedItem: DashboardResponseModel.DashBoardItem) {
        if (getMAppSharedPref().isUserRegistered()) {
            if (selectedItem.type == AppConstant.TYPE_PACKAGE) {
                val bundle = Bundle()
                bundle.putParcelable(BundleConstant.KEY_PACKAGE, selectedItem)
                PackageActivity.startActivity(getMBaseActivity(), bundle)
            } else if (selectedItem.type == AppConstant.TYPE_DOWNLOAD) {
                val bundle = Bundle()
                bundle.putString(BundleConstant.KEY_TITLE, selectedItem.name)
                DownloadListActivity.startActivity(getMBaseActivity(), bundle)
            } else if (selectedItem.type == AppConstant.TYPE_NEWS) {
                val bundle = Bundle()
                bundle.putString(BundleConstant.KEY_TITLE, selectedItem.name)
                NewsListActivity.startActivity(getMBaseActivity(), bundle)
            } else if (selectedItem.type == AppConstant.TYPE_VIDEO) {
                val bundle = Bundle()
                bundle.putString(BundleConstant.KEY_TITLE, selectedItem.name)
                VideoListActivity.startActivity(getMBaseActivity(), bundle)
            }
        } else {
            LoginActivity.startActivity(getMBaseActivity(), null, AppConstant.FLAG_ACTIVITY_LOGIN)
        }
    }

    // Login and profile results refresh the header only on RESULT_OK. For the update flow, only a
    // result other than OK is handled, by logging it. Other request codes fall through.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == AppConstant.FLAG_ACTIVITY_LOGIN && resultCode == Activity.RESULT_OK -> {
                setUserData()
            }
            requestCode == AppConstant.FLAG_ACTIVITY_PROFILE && resultCode == Activity.RESULT_OK -> {
                setUserData()
            }
            requestCode == RC_APP_UPDATE && resultCode != Activity.RESULT_OK -> {
                Log.e(TAG, "onActivityResult: app download failed")
            }
        }
    }

    // Sends the app name as the subject and the store link as plain text through a chooser, so the
    // user picks the target app.
    private fun shareApp() {
        val appName = getString(R.string.app_name)
        val appLink = "https://play.google.com/store/apps/details?id=com.app.pharma.pharmasapience"
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink)
        startActivity(Intent.createChooser(sharingIntent, "Share"))

    }

    override fun onStop() {
        super.onStop()
        // This pairs with the registration in onStart, so a restarted activity registers again
        // with its new manager.
        mAppUpdateManager?.unregisterListener(this)
    }

    // A finished download is installed right away without asking the user. INSTALLED removes the
    // listener, and every other state is only logged.
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            mAppUpdateManager?.completeUpdate()

        } else if(state.installStatus() == InstallStatus.INSTALLED) {
            mAppUpdateManager?.unregisterListener(this)
        }else{
            Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus())
        }
    }
}
