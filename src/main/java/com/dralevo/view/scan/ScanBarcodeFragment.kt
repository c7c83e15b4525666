/*
 * Runs a rear-camera preview into a TextureView, reads EAN-13 card numbers from its frames, and
 * sends a confirmed number to a card-verify API. Each resume builds an ML Kit client. Once the
 * texture is ready, it picks a back camera and preview size, opens it under a one-permit semaphore
 * and starts a repeating preview request. Every new preview frame is copied from the TextureView
 * and decoded off the main thread with ZXing after grayscale, rotation and cropping. The volatile
 * isScanProcessRunning flag lets one frame through at a time, until the flow clears it. A number
 * with the card prefix goes to a yes/no dialog, then to verification, which either moves on to
 * phone-number input or shows an error and restarts scanning.
 */
package com.dralevo.view.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.FragmentScanBarcodeBinding
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.dralevo.api.SekiApiClient
import com.dralevo.api.SekiApiClientImpl
import com.dralevo.api.response.CardVerifyStatus
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.utils.DialogUtil
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.PermissionUtils

class ScanBarcodeFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws a NullPointerException if
     * it is read while _binding is null.
     */
    private var _binding: FragmentScanBarcodeBinding? = null
    private val binding get() = _binding!!

    /**
     * ML Kit client, replaced on each startScanBarcode; readBarcode closes it after a matching
     * result.
     */
    private lateinit var barcodeScanner: BarcodeScanner

    /**
     * Set only in onOpened while the fragment is resumed, and cleared by closeCamera,
     * onDisconnected and onError; openCamera does nothing while it is non-null.
     */
    private var cameraDevice: CameraDevice? = null
    /**
     * One permit: an open takes it and the device callback gives it back, so a second open waits,
     * up to the timeout, until the first has reported.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Chosen in setUpCameraOutputs and used by createCameraPreviewSession as the texture buffer
     * size, so setup must run before a session is built.
     */
    private lateinit var previewSize: Size
    private var captureSession: CameraCaptureSession? = null
    /**
     * Surface wrapping the TextureView's texture for the current session; closeCamera releases it.
     */
    private var previewSurface: Surface? = null
    /**
     * Built from previewRequestBuilder once the session is configured; the repeating request uses
     * a separate build of the same builder.
     */
    private var captureRequest: CaptureRequest? = null
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * Degrees from CameraCharacteristics.SENSOR_ORIENTATION, read in setUpCameraOutputs before
     * areDimensionsSwapped uses it.
     */
    private var sensorOrientation = 0
    /**
     * Dismissed in onPause if it is showing.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Counts presses of the confirm dialog's negative button over the fragment's life; it is never
     * reset, so from the fifth press on, each further press opens the inquiry page.
     */
    private var showDialogCount = 0

    @Volatile
    private var isScanProcessRunning = false

    /**
     * Parent job for every decode coroutine launched in readBarcodeOnZxing.
     */
    private var decodeJob: CompletableJob = Job()

    /**
     * Holds the verify API calls; cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Drives scanning from the TextureView: availability starts camera setup, and each new frame
     * feeds the decoder.
     */
    private val textureViewSurfaceTextureListener =
        object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // NOP
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                // getBitmap copies the current frame into a new bitmap on each call; when
                // readBarcodeOnZxing starts a decode, it recycles that copy in its finally block.
                binding.textureView.bitmap?.let {
                    readBarcodeOnZxing(it)
                }
            }

            override fun onSurfaceTextureDestroyed(
                surface: SurfaceTexture
            ): Boolean {
                // Returning true lets the TextureView release the SurfaceTexture; nothing here
                // keeps it.
                return true
            }

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Without a back camera that offers YUV_420_888 output, setup ends here and the
                // preview stays empty.
                val cameraId = setUpCameraOutputs(width, height) ?: return
                // Without camera permission nothing opens; the permission request itself is made
                // in onCreateView.
                openCameraWithPermissionCheck(cameraId)
            }
        }

    /**
     * Receives the result of CameraManager.openCamera on the main looper, since openCamera passes
     * a null handler and is called from the main thread.
     */
    private val cameraDeviceStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            // Releases the lock taken in openCamera once the open attempt has completed.
            // closeCamera can't close a device that is still opening, so a camera that opens
            // after this screen has paused is closed here.
            cameraOpenCloseLock.release()
            if (!isResumed) {
                cameraDevice.close()
                return
            }
            this@ScanBarcodeFragment.cameraDevice = cameraDevice

            // Builds the preview session only after the device is stored, since
            // createCameraPreviewSession reads cameraDevice.
            createCameraPreviewSession()
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            Log.e("ScanBarcodeFragment", "cameraDeviceStateCallback.onDisconnected")
            // Only an open still pending holds the lock; onOpened has released it for this device.
            if (this@ScanBarcodeFragment.cameraDevice !== cameraDevice) cameraOpenCloseLock.release()
            // Closing the device and nulling the field lets a later openCamera start afresh, since
            // openCamera skips while cameraDevice is set.
            cameraDevice.close()
            this@ScanBarcodeFragment.cameraDevice = null
        }

        // Handled like a disconnect; the error code is only logged.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            Log.e("ScanBarcodeFragment", "cameraDeviceStateCallback.onError:" + error)
            if (this@ScanBarcodeFragment.cameraDevice !== cameraDevice) cameraOpenCloseLock.release()
            cameraDevice.close()
            this@ScanBarcodeFragment.cameraDevice = null
        }
    }

    /**
     * Inflates the view, sets the toolbar as the action bar with a black back arrow, and asks for
     * the camera permission if it is missing; the camera itself is opened later, from onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScanBarcodeBinding.inflate(inflater, container, false)

        binding.toolBar.title = getString(R.string.card_scan_title)
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(binding.toolBar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.toolBar.navigationIcon
            ?.setTint(ContextCompat.getColor(requireContext(), R.color.black))

        // Tied to viewLifecycleOwner, so the provider is removed with the view; the home (up) item
        // finishes the whole activity.
        appCompatActivity.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_empty, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        appCompatActivity.finish()
                    }
                }
                return true
            }
        }, viewLifecycleOwner)

        // Asks only when the camera permission is missing; openCameraWithPermissionCheck checks
        // again before each open.
        if (!PermissionUtils.hasSelfPermissions(requireContext(), *PERMISSION_OPENCAMERA)) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                PERMISSION_OPENCAMERA,
                REQUEST_OPENCAMERA
            )
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Each resume restarts scanning, since onPause has closed the camera.
        startScanBarcode()
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the restart in onResume; a camera whose open is still pending is closed by
        // onOpened instead, because isResumed is false by then.
        closeCamera()
        alertDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Frees the texture's current frame before closeCamera runs a second time; repeat calls do
        // no harm because every field it closes is nulled.
        binding.textureView.surfaceTexture?.releaseTexImage()

        closeCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Nulling the binding lets the view go; any later binding access throws.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any verify call still pending.
        compositeDisposable.clear()
    }

    /**
     * Opens only when the camera permission is held; with it missing, the call does nothing.
     */
    fun openCameraWithPermissionCheck(cameraId: String) {
        if (PermissionUtils.hasSelfPermissions(requireContext(), *PERMISSION_OPENCAMERA)) {
            openCamera(cameraId)
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    fun openCamera(cameraId: String) {
        // A camera that is open already stays as it is (a restarted scan, say).
        if (cameraDevice != null) return
        // activity is nullable; the cast throws if the fragment is detached.
        val manager = activity?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var locked = false
        try {
            // Waits up to 5000 ms for a previous open to report back before starting another; the
            // permit is then held until a device callback releases it.
            locked = cameraOpenCloseLock.tryAcquire(
                CAMERA_OPEN_CLOSE_LOCK_TIMEOUT_MILLISECONDS,
                TimeUnit.MILLISECONDS
            )
            if (!locked) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            // Null handler: the state callback runs on this thread's looper.
            manager.openCamera(cameraId, cameraDeviceStateCallback, null)
        } catch (e: Exception) {
            // カメラオープン失敗時: the camera stays closed, and a lock taken for this open is
            // given back.
            Log.e("ScanBarcodeFragment", "openCamera failed: $e")
            if (locked) {
                cameraOpenCloseLock.release()
            }
        }
    }

    private fun closeCamera() {
        var locked = false
        try {
            // A pending open holds the lock until its callback, which comes on this same main
            // looper, so this does not wait for it (onOpened closes a camera that opens late). It
            // runs from both onPause and onStop, and the second call finds captureSession already
            // null.
            locked = cameraOpenCloseLock.tryAcquire(0, TimeUnit.MILLISECONDS)
            // The session is closed before the device it belongs to, then the Surface that fed it
            // is released.
            captureSession?.close()
            captureSession = null

            cameraDevice?.close()
            cameraDevice = null
            previewSurface?.release()
            previewSurface = null
        } catch (e: InterruptedException) {
            // An interruption while trying the lock reaches the caller as an unchecked exception.
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            if (locked) {
                cameraOpenCloseLock.release()
            }
        }
    }

    /**
     * Called from onOpened once cameraDevice is set; the session is built asynchronously on the
     * main thread, and a repeating preview starts once it is configured.
     */
    private fun createCameraPreviewSession() {
        try {
            val surfaceTexture = binding.textureView.surfaceTexture
            // Makes the texture's buffers match the previewSize chosen earlier by
            // setUpCameraOutputs.
            surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            val surface = Surface(surfaceTexture).also { previewSurface = it }

            // The !! relies on onOpened having just stored the device.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder.addTarget(surface)

            // The suspending session setup runs in a Main-dispatched coroutine, so the fields it
            // writes stay on the main thread; GlobalScope ties it to no lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                val captureSession =
                    this@ScanBarcodeFragment.cameraDevice?.let { captureSession(it, listOf(surface)) }
                this@ScanBarcodeFragment.captureSession = captureSession

                this@ScanBarcodeFragment.captureSession?.let {
                    // Cancels any pending autofocus trigger before the repeating preview starts.
                    previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
                    )

                    captureRequest = previewRequestBuilder.build()
                    it.setRepeatingRequest(previewRequestBuilder.build(), null, null)
                }
            }
        } catch (e: CameraAccessException) {
            Log.e("ScanBarcodeFragment", "createCameraPreviewSession failed")
        }
    }

    /**
     * Runs ML Kit on the bitmap with rotation 0 and acts only on the first barcode found.
     */
    private fun readBarcode(bitmap: Bitmap) {
        val image = InputImage.fromBitmap(bitmap, 0)
        barcodeScanner.process(image)
            .addOnSuccessListener { result ->
                //完了時の処理
                if (result.isEmpty()) {
                    return@addOnSuccessListener
                }
                val barcode = result[0]
                val barcodeValue = barcode.rawValue
                // A value without the card prefix is ignored and scanning goes on; a null rawValue
                // passes this check, closes the scanner and ends without calling finishBySuccess.
                if (barcodeValue != null && !barcodeValue.startsWith(PREFIX_CARD_NUMBER)) {
                    return@addOnSuccessListener
                }
                // Closing the client after a match stops it from serving later frames;
                // startScanBarcode creates a fresh one.
                barcodeScanner.close()
                Log.d(
                    "ScanBarcodeFragment",
                    "readBarcode BarcodeScanner.detectInImage onSuccess:" + (barcodeValue ?: "empty")
                )
                barcodeValue?.let {
                    finishBySuccess(it)
                }
            }
            .addOnFailureListener {
                //エラー処理
                Log.e("ScanBarcodeFragment", "readBarcode BarcodeScanner.detectInImage onFailure:" + it.toString())
            }
    }

    /**
     * Limits ML Kit to EAN-13, the same single format the ZXing path accepts.
     */
    private fun initBarcodeDetector() {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_EAN_13
            ).build()

        // Closes the client from the previous call before replacing it; on the first call the
        // lateinit field is still unset.
        if (::barcodeScanner.isInitialized) {
            barcodeScanner.close()
        }
        barcodeScanner = BarcodeScanning.getClient(options)
    }

    /**
     * If the texture already exists, the listener's availability callback is called directly with
     * the current view size; otherwise the listener is set after layout, so the TextureView calls
     * it when the texture appears.
     */
    private fun initTextureView() {
        if (binding.textureView.isAvailable) {
            binding.textureView.surfaceTexture?.let {
                textureViewSurfaceTextureListener.onSurfaceTextureAvailable(
                    it,
                    binding.textureView.width,
                    binding.textureView.height
                )
            }
        } else {
            afterMeasured(binding.textureView) {
                surfaceTextureListener = textureViewSurfaceTextureListener
            }
        }
    }

    @SuppressLint("Lifecycle")
    private fun <T : View> afterMeasured(view: T, f: T.() -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    view.f()
                }
            }
        })
    }

    /**
     * Runs on every onResume. Each call replaces the ML Kit client with a new one and then either
     * opens the camera or waits for layout.
     */
    fun startScanBarcode() {
        initBarcodeDetector()
        initTextureView()
    }

    /**
     * 使用してよい、どうかの判定を取得する
     *
     * @param cardNumber カード番号
     */
    private fun execCardVerify(cardNumber: String) {
        // A new client is made for each call; its disposable joins compositeDisposable so
        // onDestroy can dispose it.
        val client = SekiApiClientImpl(requireContext())
        compositeDisposable.add(client.execCardVerify(cardNumber, object : SekiApiClient.SekiApiCallBack {
            override fun <T : SekiApiResponseBase> onFinish(response: T) {
                // TextUtils.equals is null-safe here; only the UNREGISTERED code leads to
                // phone-number input, and every other status is shown as an error.
                if (TextUtils.equals(response.statusCode, CardVerifyStatus.UNREGISTERED.code)) {
                    transPhoneNumberInput(cardNumber)
                } else {
                    // ダイアログを閉じた後に再スキャンする (without a detail, the common API error)
                    (response.detail ?: getString(R.string.error_common_api)).let { detail ->
                        DialogUtil().showOkDialog(
                            requireActivity(),
                            detail,
                            { _, _ ->
                                isScanProcessRunning = false
                                // Clearing the flag before startScanBarcode lets the next frame be
                                // decoded again.
                                startScanBarcode()
                            },
                            false
                        )
                    }
                }
            }

            // On an API or network failure, the error's string resource is shown, and scanning
            // restarts on OK.
            override fun onError(error: SekiApiClient.ErrorType) {
                DialogUtil().showOkDialog(
                    requireActivity(),
                    getString(error.stringRes),
                    { _, _ ->
                        isScanProcessRunning = false
                        startScanBarcode()
                    },
                    false
                )
            }
        }))
    }

    /**
     * Shows the scanned number for confirmation; withContext(Main) is needed because the caller
     * runs on the IO dispatcher. Pressing yes leaves isScanProcessRunning set while verification
     * runs, so no frame is decoded meanwhile.
     */
    private suspend fun showCardNumberConfirmDialog(cardNumber: String) {
        withContext(Dispatchers.Main) {
            DialogUtil().showDualButtonDialog(
                requireActivity(),
                cardNumber,
                getString(R.string.card_scan_confirm_message),
                getString(R.string.dialog_button_yes),
                { _, _ -> execCardVerify(cardNumber) },
                getString(R.string.dialog_button_negation),
                { _, _ ->
                    showDialogCount++
                    if (showDialogCount >= DIALOG_CANCEL_ACTION_THRESHOLD) {
                        // Example: the fourth decline only counts, while the fifth and each later
                        // one also opens the inquiry page in a Custom Tab.
                        NautilusWebHelper.launchUrl(
                            requireActivity(),
                            Uri.parse(getString(R.string.card_scan_inquiry_url)),
                            URLBrowseType.CHROME_CUSTOM_TABS
                        )
                    }
                    // Decoding resumes on the next frame update without restarting the camera.
                    isScanProcessRunning = false
                },
                false
            )
        }
    }

    /**
     * The card number travels in a nested Bundle under extra_key_bundle, and finishing the
     * activity removes the scanner from the back stack.
     */
    private fun transPhoneNumberInput(cardNumber: String) {
        val intent = Intent(requireActivity(), PhoneNumberInputActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putString("extra_key_card_id", cardNumber)
            putExtra("extra_key_bundle", bundle)
        }
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Turns createCaptureSession's callback into a suspend call: it resumes with the session once
     * configured, or with null when configuration fails or the camera was closed meanwhile.
     */
    private suspend fun captureSession(
        cameraDevice: CameraDevice,
        outputs: List<Surface>
    ): CameraCaptureSession? = suspendCoroutine { continuation ->
        cameraDevice.createCaptureSession(
            outputs,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    // The device may have been closed by onPause while the session was being
                    // configured; null then skips the repeating request.
                    if (this@ScanBarcodeFragment.cameraDevice == null) {
                        continuation.resume(null)
                        return
                    }
                    continuation.resume(captureSession)
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    Log.e("ScanBarcodeFragment", "CameraDevice.captureSession onConfigureFailed:" + captureSession)
                    continuation.resume(null)
                }
            },
            null
        )
    }

    /**
     * Picks the first back-facing camera that lists YUV_420_888 output sizes, sizes the preview
     * for the current display, and returns that camera's id, or null if no camera qualifies.
     */
    private fun setUpCameraOutputs(width: Int, height: Int): String? {
        // 背面カメラ一覧から選定
        val cameraManager = activity?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraId = cameraManager.cameraIdList.firstOrNull { cameraId ->
            cameraManager.getCameraCharacteristics(cameraId).let { characteristics ->
                (characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    ?.getOutputSizes(ImageFormat.YUV_420_888)
                    ?.isNotEmpty() == true)
                        && characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            }
        } ?: return null

        // 画像サイズの設定
        val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
        // The !! holds because the filter above only passed a camera that has this map.
        val map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        // largest is the maximum YUV size under CompareSizesByArea, and is passed on to
        // chooseOptimalSize.
        val largest = Collections.max(
            listOf(*map.getOutputSizes(ImageFormat.YUV_420_888)),
            CompareSizesByArea()
        )

        // 画面サイズと合わせる
        val displayRotation = requireActivity().windowManager.defaultDisplay.rotation
        sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
        // sensorOrientation must be set before this call, since areDimensionsSwapped reads it.
        val swappedDimensions = areDimensionsSwapped(displayRotation)

        val displaySize = Point()
        requireActivity().windowManager.defaultDisplay.getSize(displaySize)
        // Example: a ROTATION_0 display with a sensor at 90 swaps, so a 1080x1920 view asks for
        // 1920x1080, and a 1080x2340 display gives maxima of 2340x1080, capped to 1920x1080.
        val rotatedPreviewWidth = if (swappedDimensions) height else width
        val rotatedPreviewHeight = if (swappedDimensions) width else height
        var maxPreviewWidth = if (swappedDimensions) displaySize.y else displaySize.x
        var maxPreviewHeight = if (swappedDimensions) displaySize.x else displaySize.y
        if (maxPreviewWidth > MAX_PREVIEW_WIDTH) {
            maxPreviewWidth = MAX_PREVIEW_WIDTH
        }
        if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) {
            maxPreviewHeight = MAX_PREVIEW_HEIGHT
        }

        // Candidates are the sizes offered for SurfaceTexture output, chosen against the rotated
        // view size, the capped maxima and largest.
        previewSize = ImageManager.chooseOptimalSize(
            map.getOutputSizes(SurfaceTexture::class.java),
            rotatedPreviewWidth,
            rotatedPreviewHeight,
            maxPreviewWidth,
            maxPreviewHeight,
            largest
        )

        // In portrait, width and height are passed swapped, so a 1920x1080 preview gives the view
        // a 1080:1920 ratio.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.textureView.setAspectRatio(
                previewSize.width,
                previewSize.height
            )
        } else {
            binding.textureView.setAspectRatio(
                previewSize.height,
                previewSize.width
            )
        }

        return cameraId
    }

    /**
     * True when the display rotation and the sensor orientation are a quarter turn apart, so width
     * and height must trade places. For example, ROTATION_90 with sensor 0 gives true, ROTATION_0
     * with sensor 90 gives true, and ROTATION_0 with sensor 0 gives false. Any other rotation
     * value is logged and treated as not swapped.
     */
    private fun areDimensionsSwapped(displayRotation: Int?): Boolean {
        var swappedDimensions = false
        when (displayRotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true
                }
            }
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true
                }
            }
            else -> Log.e("ScanBarcodeFragment", "Display rotation is invalid: $displayRotation")
        }
        return swappedDimensions
    }

    /**
     * Decodes one TextureView frame on the IO dispatcher; frames that arrive while a decode or
     * dialog is pending return at once because of the flag.
     */
    private fun readBarcodeOnZxing(bitmap: Bitmap) {
        if (isScanProcessRunning) {
            Plank.d("[readBarcodeOnZxing] already scan running")
            return
        }
        // Set on the main thread before launching, so the next frame update already sees it.
        isScanProcessRunning = true

        CoroutineScope(Dispatchers.IO + decodeJob).launch {
            val validList: ArrayList<BarcodeFormat> = arrayListOf(BarcodeFormat.EAN_13)
            // POSSIBLE_FORMATS restricts the reader to EAN-13, and TRY_HARDER has ZXing spend more
            // time looking for a code.
            val hintMap = hashMapOf(
                DecodeHintType.POSSIBLE_FORMATS to validList,
                DecodeHintType.TRY_HARDER to true,
            )
            val reader = MultiFormatReader()
            var resultText: String
            var targetBitmap = bitmap
            try {
                targetBitmap = targetBitmap.toGrayscale()
                Plank.d("[readBarcodeOnZxing]  width = " + targetBitmap.width + " height = " + targetBitmap.height)
                // A frame taller than it is wide is rotated 90 degrees clockwise, so a 1080x1920
                // frame becomes 1920x1080, and the unrotated grayscale copy is recycled.
                if (targetBitmap.height > targetBitmap.width) {
                    Plank.d("[readBarcodeOnZxing] image rotation start")
                    val grayscaleBitmap = targetBitmap
                    targetBitmap = targetBitmap.rotationBitmap()
                    grayscaleBitmap.recycle()
                    Plank.d("[readBarcodeOnZxing] image rotation end")
                }
                val binaryBitmap = targetBitmap.toBinaryBitmap()
                // decode throws when no EAN-13 code is found, and the catch then clears the flag
                // so the next frame is tried.
                resultText = reader.decode(binaryBitmap, hintMap).text
                Plank.d("[readBarcodeOnZxing] result = $resultText")

                // Only numbers starting with the card prefix reach the dialog, and the flag stays
                // set until the dialog is answered.
                if (resultText.startsWith(PREFIX_CARD_NUMBER)) {
                    showCardNumberConfirmDialog(resultText)
                } else {
                    isScanProcessRunning = false
                }
            } catch (e: Exception) {
                Plank.e("[readBarcodeOnZxing] $e")
                isScanProcessRunning = false
            } finally {
                // toGrayscale always returns a new bitmap, so the copy from the texture and the
                // final working bitmap are both freed here (a rotated frame's grayscale copy is
                // freed once turned).
                targetBitmap.recycle()
                bitmap.recycle()
            }
        }
    }

    /**
     * Example: a 1920x1080 bitmap keeps its top 1920x918 pixels, since 15% of 1080 is 162.
     */
    private fun Bitmap.toBinaryBitmap(): BinaryBitmap {
        val width = this.width

        //画像下部の15%を除いて切り抜き
        val height = this.height - (this.height * 0.15).toInt()

        val pixels = IntArray(width * height)
        // Reads the kept rows with stride width into pixels, the ARGB input that
        // RGBLuminanceSource takes.
        this.getPixels(pixels, 0, width, 0, 0, width, height)
        val source: LuminanceSource = RGBLuminanceSource(width, height, pixels)
        return BinaryBitmap(HybridBinarizer(source))
    }

    /**
     * Draws the bitmap with a zero-saturation colour matrix into a new ARGB_8888 bitmap of the
     * same size, leaving the source untouched.
     */
    private fun Bitmap.toGrayscale(): Bitmap {
        val bmpGrayscale: Bitmap =
            Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        val paint = Paint()
        paint.colorFilter = f
        val c = Canvas(bmpGrayscale)
        c.drawBitmap(this, 0f, 0f, paint)
        return bmpGrayscale
    }

    /**
     * Returns a new bitmap rotated 90 degrees clockwise with filtering, so width and height trade
     * places.
     */
    private fun Bitmap.rotationBitmap(): Bitmap {
        val mtx = Matrix()
        mtx.postRotate(90f)
        Plank.d("[rotationBitmap] image rotation")
        return Bitmap.createBitmap(this, 0, 0, this.width, this.height, mtx, true)
    }

    /**
     * Called from readBarcode after a match; it closes the camera only when a capture session
     * exists.
     */
    private fun finishBySuccess(barcodeValue: String) {
        Log.d("ScanBarcodeFragment", "finish success read barcode")
        if (captureSession != null) {
            closeCamera()
        }
    }

    companion object {
        /**
         * Longest wait in openCamera for a previous open to report back.
         */
        private const val CAMERA_OPEN_CLOSE_LOCK_TIMEOUT_MILLISECONDS = 5000L
        /**
         * Caps on the preview size passed to chooseOptimalSize.
         */
        private const val MAX_PREVIEW_WIDTH = 1920
        private const val MAX_PREVIEW_HEIGHT = 1080
        private const val BITMAP_REDUCTION_RATE = 2
        /**
         * A scanned value must start with this to count as a card number, in both the ZXing and ML
         * Kit paths.
         */
        private const val PREFIX_CARD_NUMBER = "99"

        /** Dialogのキャンセルボタン押下回数の閾値 */
        private const val DIALOG_CANCEL_ACTION_THRESHOLD = 5

        /**
         * Request code for the camera permission request made in onCreateView.
         */
        private const val REQUEST_OPENCAMERA = 0
        private val PERMISSION_OPENCAMERA = arrayOf(Manifest.permission.CAMERA)
    }
}
