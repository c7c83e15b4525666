/*
 * Screen that places a new ScanBarcodeFragment in its data-bound container every time it is
 * created.
 */
package com.dralevo.view.scan

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityScanBarcodeBinding

/**
 * Hosts ScanBarcodeFragment, which reads a card barcode with the camera.
 */
class ScanBarcodeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScanBarcodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scan_barcode)
        // replace swaps out any fragment the container already holds, so after recreation only the
        // new one remains.
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentScanbarcodeContainer.id, ScanBarcodeFragment())
            commit()
        }
    }
}
