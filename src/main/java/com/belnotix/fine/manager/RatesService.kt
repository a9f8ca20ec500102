package com.belnotix.fine.manager

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Background service that the app starts once per process (ChainUpApp.enter2Service).
 */
class RatesService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
