/*
 * Shows a list of image paths passed in the intent and stitches them into one picture saved to the
 * device's DCIM album. The close button, the back key and the save button each open an
 * MJPuzzleDialog, and agreeing in it leads to save(). save() turns the paths into file Uris and,
 * inside Future.runAsync, hands them to BitmapUtils.puzzleUri. The stitched bitmap is then written
 * with saveBitmapAndroidQ on Android Q and later, or with saveBitmapBeforeAndroidQ on earlier
 * versions. A progress dialog is shown at the start of save() and dismissed by the handlers
 * chained after it; a confirmed save sets RESULT_OK and finishes the activity.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.adapter.MJPuzzleAdapter
import com.mc.camera.beautifulplus.dia.MJPuzzleDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.Future
import com.mc.camera.beautifulplus.util.MediaScannerConnectionUtils
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import com.mc.camera.beautifulplus.util.puzzle.BitmapUtils
import com.mc.camera.beautifulplus.util.puzzle.PuzzleCallback

import kotlinx.android.synthetic.main.activity_puzzle.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class MJPuzzleBaseActivity : BaseActivity() {

    private var puzzleAdapter = MJPuzzleAdapter()
    /**
     * File paths from the "imageUriList" intent extra, null when the extra is missing. save()
     * wraps each entry with Uri.fromFile, so entries are treated as plain paths, not uri strings.
     */
    private var imageUrisList: ArrayList<String>? = null
    /**
     * Holds the most recently opened dialog; each button press or back press builds a new one and
     * overwrites this reference.
     */
    private var puzzleDialog: MJPuzzleDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_puzzle
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Read only here and used later by initD and save(); nothing else assigns it.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        // 为状态栏预留内边距
        StatusBarUtil.setPaddingSmart(this, puzzle_rl)
        StatusBarUtil.darkMode(this)
        // Type 1 dialog for the close button: cancel leaves without saving, and agree starts the
        // save, which finishes the activity only once it succeeds.
        RxUtils.doubleClick(puzzle_close, object : RxUtils.OnEvent {

            override fun onEventClick() {
                puzzleDialog = MJPuzzleDialog(this@MJPuzzleBaseActivity, type = 1)
                if (puzzleDialog != null) {
                    puzzleDialog?.setOnSureListener(object : MJPuzzleDialog.OnClickListener {
                        override fun onClickCancel() {
                            finish()
                        }

                        override fun onClickAgree() {
                            toSavePuzzle()
                        }
                    })
                    puzzleDialog?.show()
                }
            }
        })
        // Type 0 dialog for the save button: cancel does nothing here, so the user stays on this
        // screen, unlike with the close button and back key.
        RxUtils.doubleClick(puzzle_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                puzzleDialog = MJPuzzleDialog(this@MJPuzzleBaseActivity, type = 0)
                if (puzzleDialog != null) {
                    puzzleDialog?.setOnSureListener(object : MJPuzzleDialog.OnClickListener {
                        override fun onClickCancel() {
                        }

                        override fun onClickAgree() {
                            toSavePuzzle()
                        }
                    })
                    puzzleDialog?.show()
                }
            }
        })

    }

    private fun save() {
        // Shown before the background work and dismissed by the onSuccess, onCompleted and
        // onFailure handlers below, and also by the callback's onFail.
        showProgressDialog(R.string.puzzle_saving)
        Future.runAsync {
            val uriList = mutableListOf<Uri>()
            // A null list yields an empty uriList, which is still passed to puzzleUri.
            imageUrisList?.forEach {
                var uri = Uri.fromFile(File(it))
                uriList.add(uri)
            }
            // True only once the stitched image was written; a failed write throws to onFailure.
            var saved = false
            // The value of saved is returned as soon as puzzleUri returns, so only an onSuccess
            // that has already run by then can mark the save as done.
            BitmapUtils.puzzleUri(this, uriList, object : PuzzleCallback() {
                override fun onSuccess(result: Bitmap?) {
                    super.onSuccess(result)
                    if (result != null) {
                        try {
                            // The application label becomes the album folder name, DCIM/<label>,
                            // on both save paths.
                            val appName = packageManager.getApplicationLabel(
                                    packageManager.getApplicationInfo(
                                            packageName, 0
                                    )
                            ) as String
                            // Below Q the bitmap goes to a PNG file in the public DCIM folder;
                            // from Q on it is inserted through MediaStore as a JPEG.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                saveBitmapBeforeAndroidQ(appName, result)
                            } else {
                                saveBitmapAndroidQ(this@MJPuzzleBaseActivity, appName, result)
                            }
                            // Reached only when the chosen save method returned without throwing;
                            // an IOException from either one skips this line and leaves the
                            // lambda.
                            saved = true
                        } catch (e: PackageManager.NameNotFoundException) {
                            // A missing package entry leaves saved false, so the activity stays
                            // open and no success toast is shown.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // Stitching failure leaves saved false, so the onSuccess handler below returns
                    // early and this toast is the only message.
                    dismissProgressDialog()
                    ToastUtils.showShort("图片过大，请重新选择图片")
                }
            })
            saved
        }.onSuccess { saved ->
            if (!saved) return@onSuccess
            // Reached only when saved is true; the caller then receives RESULT_OK and the activity
            // closes.
            dismissProgressDialog()
            ToastUtils.showShort("图片保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }.onCompleted {
            dismissProgressDialog()
        }.onFailure {
            dismissProgressDialog()
            ToastUtils.showShort("图片过大，请重新选择图片")
        }

    }

    /**
     * 适配Android Q及以上存储照片
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapAndroidQ(activity: Activity, appName: String, bmp: Bitmap) {
        //设置保存参数到ContentValues中
        var fileName: String = "IMG_" + System.currentTimeMillis() + ".jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH places the row in DCIM/<appName>; the display name carries the current
            // time in milliseconds.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + appName)
        }
        val resolver = activity.contentResolver
        // Uses the external content uri when shared storage is mounted and the internal one
        // otherwise; a null insert result is turned into an IOException below.
        val uri: Uri? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // 如果有外部储存，就保存到外部存储的DIRECTORY_DCIM目录
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            // 否则保存到内部存储的DIRECTORY_DCIM目录
            resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
        }
        // If no row could be created, or writing fails, the IOException reaches the caller.
        if (uri == null) throw IOException("no media row for $fileName")

        try {
            // use closes the stream even when compress or flush throws; quality 100 is the highest
            // JPEG setting.
            resolver.openOutputStream(uri)!!.use { imgOut: OutputStream ->
                // 将bitmap压缩jpg格式
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, imgOut)
                imgOut.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrown after logging so the failure propagates out of save()'s background lambda
            // instead of ending here.
            throw e
        }
    }


    /**
     * 将当前图片显示到相册或其他应用
     * @param appName
     * @param bmp
     */
    fun saveBitmapBeforeAndroidQ(appName: String, bmp: Bitmap) {
        // The path is <public DCIM>/<appName>; the directory may not exist yet, which the check
        // below handles.
        var file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + File.separator + appName
        )
        // Continues only when the album folder exists or could be created. Otherwise nothing is
        // written and an IOException reaches the caller.
        if ((file.exists() && file.isDirectory) || file.mkdirs()) {
            try {
                // createTempFile puts a generated number between prefix and suffix, such as
                // IMG_<digits>.png, and always creates a new file, so repeated saves do not
                // overwrite each other.
                val tempFile = File.createTempFile(
                    "IMG_",  /* prefix */
                    ".png",  /* suffix */
                    file /* directory */
                )
                // Written as PNG, which ignores the quality value. use closes the stream before
                // the media scanner is told about the file.
                FileOutputStream(tempFile).use { fileOutputStream ->
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                // 用于通知系统相册刷新
                MediaScannerConnectionUtils.refresh(applicationContext, tempFile)
            } catch (e: IOException) {
                // Rethrown unchanged so the caller sees the write failure and does not set saved.
                throw e
            }
        } else throw IOException("cannot create $file")
    }







    /**
     * Relies on initV having already read imageUrisList; setList receives null if the extra was
     * absent.
     */
    override fun initD() {
        puzzle_recycler.layoutManager = LinearLayoutManager(this)
        puzzle_recycler.itemAnimator = null
        puzzle_recycler.adapter = puzzleAdapter
        puzzleAdapter.setList(imageUrisList)
    }

    /**
     * Shared entry point for every dialog's agree button.
     */
    fun toSavePuzzle(){
        save()
    }

    /**
     * super is not called, so back never closes the screen directly; it shows the same type 1
     * dialog as the close button, where cancel finishes and agree saves.
     */
    override fun onBackPressed() {
        puzzleDialog = MJPuzzleDialog(this@MJPuzzleBaseActivity, type = 1)
        if (puzzleDialog != null) {
            puzzleDialog?.setOnSureListener(object : MJPuzzleDialog.OnClickListener {
                override fun onClickCancel() {
                    finish()
                }

                override fun onClickAgree() {
                 toSavePuzzle()
                }
            })
            puzzleDialog?.show()
        }
    }
}
