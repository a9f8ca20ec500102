/*
 * Backs the detail screen with one socket connection, reached through a lazily built
 * DetailRepository. Each subscription request is turned into message text and sent with the same
 * callback used to connect. That callback posts the open or closed state and every incoming text
 * to LiveData for observers. Clearing the ViewModel closes the connection.
 */
package com.belnotix.fine.detail

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.SocketMessage
import com.belnotix.fine.base.stick.StickLiveData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.versionbean.FlagBean
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import org.java_websocket.enums.ReadyState
import org.java_websocket.handshake.ServerHandshake

class DetailViewModel : ViewModel() {
    private val TAG = DetailViewModel::class.java.simpleName
    private val detailRepository by lazy { DetailRepository() }
    val currentCoinMapLiveData = MutableLiveData<CoinMapBean>()
    val flagBeanLiveData = MutableLiveData<FlagBean>()
    val socketConnectStateLiveData = MutableLiveData<ReadyState>()
    val socketMessageLiveData = StickLiveData(MutableLiveData<String>())

    /**
     * One shared callback is used for connecting and for every outgoing message, so state and
     * replies all land in the same LiveData.
     */
    private val detailSocketCallback = object : SocketCallback(100) {
        override fun onOpen(handshake: ServerHandshake?) {
            // postValue is used because socket events may arrive off the main thread.
            socketConnectStateLiveData.postValue(ReadyState.OPEN)
        }

        override fun onMessage(message: String) {
            super.onMessage(message)
            LogUtils.i(TAG, "DetailViewModel -->onMessage: $message")
            LogUtils.i("============detail", "1:$message")
            // Every raw message is forwarded unparsed; observers must work out which subscription
            // it answers.
            socketMessageLiveData.postValue(message)
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            super.onClose(code, reason, remote)
            socketConnectStateLiveData.postValue(ReadyState.CLOSED)
        }
    }

    fun connectSocket() {
        detailRepository.connectSocket(detailSocketCallback)
    }

    /**
     * send socket message
     */
    fun sendSocketMsg(msg: String) {
        LogUtils.d("------------->", "send socket: $msg")
        // Each message carries the socket address and the shared callback alongside the text.
        detailRepository.sendSocketMsg(
            SocketMessage(
                ApiConstants.SOCKET_ADDRESS,
                msg,
                detailSocketCallback,
                100
            )
        )
    }

    fun request24InfoData(
        symbol: String,
        isSub: Boolean = true,
        isChannel: Boolean = false
    ) {
        sendSocketMsg(
            SubscribeUtils.request24Info(
                symbol,
                isSub,
                isChannel
            )
        )
    }

    fun requestKLineHistoryData(symbol: String, time: String) {
        // The history and new-link builders return an object whose json text is sent, while
        // request24Info's result is passed on directly.
        sendSocketMsg(SubscribeUtils.requestKLineHistory(symbol, time).json)
    }

    fun requestKlineNewLinkData(symbol: String, time: String, isSub: Boolean = true) {
        sendSocketMsg(SubscribeUtils.requestKlineNewLink(symbol, time, isSub).json)
    }

    override fun onCleared() {
        // The socket is closed here so it does not outlive the ViewModel.
        detailRepository.close()
        super.onCleared()
    }
}
