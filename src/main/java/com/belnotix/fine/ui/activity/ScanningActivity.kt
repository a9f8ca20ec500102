package com.belnotix.fine.ui.activity

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The camera screen that reads a QR code for IntentIntegrator (an address to withdraw to).
 */
class ScanningActivity : CaptureActivity()
