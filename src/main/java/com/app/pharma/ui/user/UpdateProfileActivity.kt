/*
 * Lets the signed-in user edit their stored profile and optionally replace the profile picture,
 * then sends the changes to the server as a multipart request. When the screen opens, the form is
 * filled from the user record held in mAppSharedPref. Tapping the picture goes through storage and
 * camera permission checks before the cropper starts, and the cropped image is compressed and kept
 * in mImagePath. Tapping update checks the fields and calls updateProfile. On success, the new
 * values are written back to the stored record only after the user taps OK in the confirmation
 * dialog, and then RESULT_OK goes back to the caller.
 */
package com.app.pharma.ui.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.widget.Spinner
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixdetix.accessories.provider.LoginApiProvider
import com.app.pharma.models.BaseResponseModel
import com.app.pharma.network.network.RetroApiListener
import com.app.pharma.pharmasapience.R
import com.app.pharma.ui.BaseActivity
import com.app.pharma.utils.AppConstant
import com.app.pharma.utils.ImageUtil
import com.app.pharma.utils.Utils
import com.bhaskar.utils.DialogOkInterface
import com.bhaskar.utils.EasyDialogUtils
import com.bhaskar.utils.TransAviLoader
import com.imageprovider.imageCompression.ImageCompression
import com.imageprovider.imageCompression.ImageCompressionListener
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import kotlinx.android.synthetic.main.activity_update_profile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UpdateProfileActivity : BaseActivity() {


    /**
     * Path of the seleced or capture image using camera
     */
    private var mImagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate runs, so its views already exist while the base
        // class sets itself up.
        setContentView(R.layout.activity_update_profile)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initUI()
        // The form is filled after initUI, so listeners and title are in place before the stored
        // values appear.
        setDataOnView()
    }

    /**
     * If there is no stored user, the fields keep their layout defaults. A null field becomes
     * empty text rather than the word null.
     */
    private fun setDataOnView() {
        val userDataModel = mAppSharedPref.getUserData()
        if (userDataModel != null) {
            etName.setText(userDataModel.userName ?: "")
            etEmail.setText(userDataModel.emailId ?: "")
            etMobile.setText(userDataModel.userMobile ?: "")
            etCollege.setText(userDataModel.collage ?: "")
            etCityCenter.setText(userDataModel.city_center ?: "")
            // getIndex returns 0 when the state is missing or matches no entry. The spinner then
            // shows its first entry, which the update check treats as no state chosen.
            spinnerState.setSelection(getIndex(spinnerState, userDataModel.state))
            // The avtar mipmap is passed as the placeholder; with no stored image, the picture is
            // left as the layout sets it.
            userDataModel.image?.let {
                ImageUtil.loadImage(it, ivProfile, R.mipmap.avtar)
            }
        }
    }

    /**
     * Initialize the UI controls, set the default data
     */
    private fun initUI() {

        supportActionBar?.title = " " + getString(R.string.menu_profile)
        ivProfile.setOnClickListener {
            checkAndOpenCamera()
        }
        // Checks run in order: name, then city center, then state. The first failure shows a
        // dialog and stops. Mobile and college are never checked, so they may be sent empty.
        tvBtnUpdate.setOnClickListener {
            val name = etName.text.toString().trim()
            val mobile = etMobile.text.toString().trim()
            val college = etCollege.text.toString().trim()
            val city_center = etCityCenter.text.toString().trim()
            // The spinner item's display text is what gets sent and stored as the state.
            val state = spinnerState.selectedItem.toString()

            if (TextUtils.isEmpty(name)) {
                EasyDialogUtils.showInfoDialog(mBaseActivity, getString(R.string.msg_please_enter_your_first_name))
                etName.requestFocus()
            } else if (TextUtils.isEmpty(city_center)) {
                EasyDialogUtils.showInfoDialog(mBaseActivity, getString(R.string.msg_please_enter_your_city_center))
                etCityCenter.requestFocus()
            } else if (spinnerState.selectedItemPosition == 0) {
                EasyDialogUtils.showInfoDialog(mBaseActivity, "Please select your state")
            } else {
                // mImagePath is null until a cropped image has been compressed, and in that case
                // no picture is uploaded.
                updateProfile(name, mobile, college, city_center, state, mImagePath)
            }
        }
    }

    /**
     * Go Back the previous activity
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow goes back, and the call still falls through to super, whose return value
        // is passed on.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * API call for the update user profile
     *
     * @param name  User Full name
     * @param mobile User mobile number
     * @param imagePath Path of the user image. If empty or null then no image is uploaded.
     * */
    private fun updateProfile(name: String, mobile: String, college: String, cityCenter: String, state: String, imagePath: String?) {

        // Each text value becomes its own form-typed part, in the order the provider's
        // updateProfile expects.
        val first_name: RequestBody = RequestBody.create(MultipartBody.FORM, name)
        val mob_num: RequestBody = RequestBody.create(MultipartBody.FORM, mobile)
        val college_name: RequestBody = RequestBody.create(MultipartBody.FORM, college)
        val city_center_name: RequestBody = RequestBody.create(MultipartBody.FORM, cityCenter)
        val state_name: RequestBody = RequestBody.create(MultipartBody.FORM, state)

        var imagePart: MultipartBody.Part? = null
        // The image part is added only for a non-empty path. It is sent under the field name
        // profile_pic and keeps the compressed file's own name.
        if (!TextUtils.isEmpty(imagePath)) {
            val file = File(imagePath!!)
            val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
            imagePart = MultipartBody.Part.createFormData("profile_pic", file.name, requestFile)
        }

        val loginApiProvider = LoginApiProvider(mBaseActivity)
        loginApiProvider.updateProfile(first_name, mob_num, college_name, city_center_name, state_name, imagePart, object : RetroApiListener<BaseResponseModel> {
            override fun onApiSuccess(response: BaseResponseModel) {
                if (response.status) {
                    EasyDialogUtils.showOkDialog(mBaseActivity, getString(R.string.app_name), getString(R.string.msg_update_profile), object : DialogOkInterface {
                        // The local record changes only inside the OK callback, so it is updated
                        // after the user confirms the server's success.
                        override fun doOnOkBtnClick(activity: Activity) {
                            //Update local data
                            val userData = mAppSharedPref.getUserData()
                            userData?.userName = name
                            userData?.userMobile = mobile
                            userData?.collage = college
                            userData?.city_center = cityCenter
                            userData?.state = state
                            // The stored image becomes the local path of the compressed file.
                            // setDataOnView later loads that same path through ImageUtil.
                            if (!TextUtils.isEmpty(imagePath) && userData != null) {
                                userData.image = imagePath
                            }
                            mAppSharedPref.saveUserData(userData!!)
                            // RESULT_OK tells the activity that opened this screen through
                            // startActivityForResult that the profile changed.
                            setResult(Activity.RESULT_OK)
                            onBackPressed()
                        }
                    })

                } else {
                    EasyDialogUtils.showInfoDialog(mBaseActivity, "" + response.errors)
                }
            }

            // On failure the form stays filled, so the user can tap update again.
            override fun onApiFailed(errorMsg: String) {
                Log.e(TAG, "updateProfile() $errorMsg")
                EasyDialogUtils.showInfoDialog(mBaseActivity, errorMsg)
            }

        })
    }

    /**
     * Request for the permission
     *
     * @param permission Permission string. For Camera is [Manifest.permission.CAMERA]
     * and for Storage is [Manifest.permission.WRITE_EXTERNAL_STORAGE]
     *
     */
    private fun requestPermission(permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }

    /**
     * A grant for either code reruns checkAndOpenCamera. A storage grant therefore leads on to the
     * camera request, and a camera grant opens the cropper. A denial does nothing until the
     * picture is tapped again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if ((requestCode == AppConstant.PERMISSION_REQUEST_CODE_STORAGE || requestCode == AppConstant.PERMISSION_REQUEST_CODE_CAMERA) && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAndOpenCamera()
        }
    }


    /**
     * Check the Perission for internal storage and Camera if both the permission is grant the open
     * a dialog for the Camera capture or select image from the Gallery
     */
    private fun checkAndOpenCamera() {
        // Storage permission is checked first, and camera permission only once storage is granted.
        if (Utils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Utils.checkPermission(this, Manifest.permission.CAMERA)) {
                // The crop result comes back to onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this@UpdateProfileActivity)
            } else {
                requestPermission(Manifest.permission.CAMERA, AppConstant.PERMISSION_REQUEST_CODE_CAMERA)
            }
        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppConstant.PERMISSION_REQUEST_CODE_STORAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only cropper results are handled here; any other request code is left to the super call.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri: Uri = result.getUri()
                // The local file path of the cropped image is what gets compressed.
                var pathToCompress = resultUri.path
                if (!TextUtils.isEmpty(pathToCompress)) {
                    // The loader appears when compression starts and is dismissed when it
                    // finishes.
                    val mAviLoader = TransAviLoader(mBaseActivity, true)
                    mAviLoader.setLoaderColor(ContextCompat.getColor(mBaseActivity, R.color.red))
                    ImageCompression(mBaseActivity, pathToCompress!!, object : ImageCompressionListener {
                        override fun onStart() {
                            mAviLoader.show()
                        }

                        // A null path still dismisses the loader but leaves mImagePath and the
                        // preview unchanged.
                        override fun onCompressed(filePath: String?) {
                            if (mAviLoader.isShowing) {
                                mAviLoader.dismiss()
                            }
                            filePath?.let {
                                // mImagePath is set only here, so the update sends the compressed
                                // file, not the raw crop.
                                mImagePath = filePath
                                ImageUtil.loadImage(it, ivProfile)
                            }
                        }
                    }).execute()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is shown with its message, or with "Error in Image" when the
                // message is null.
                val error: Exception = result.getError()
                EasyDialogUtils.showInfoDialog(mBaseActivity, getString(R.string.app_name), error.message
                        ?: "Error in Image")
            }
        }
    }

    /**
     * Scans items in order and compares their text without regard to case, so "kerala" matches an
     * item "Kerala" and the first match wins. Empty or null input, or no match, gives 0.
     */
    private fun getIndex(spinner: Spinner, myString: String?): Int {
        if (!TextUtils.isEmpty(myString)) {
            for (i in 0 until spinner.count) {
                if (spinner.getItemAtPosition(i).toString().equals(myString, ignoreCase = true)) {
                    return i
                }
            }
        }
        return 0
    }


    companion object {
        internal val TAG: String = UpdateProfileActivity::class.java.simpleName
        /**
         * The bundle's extras are copied onto the intent only when given. flag is the request code
         * that comes back to the caller's onActivityResult.
         */
        fun startActivityForResult(context: Activity, bundle: Bundle?, flag: Int) {
            val intent = Intent(context, UpdateProfileActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, flag)
        }
    }
}
