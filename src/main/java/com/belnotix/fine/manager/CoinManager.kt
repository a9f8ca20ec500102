package com.belnotix.fine.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belnotix.fine.R
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.bean.coin.CoinBean
import com.belnotix.fine.bean.coin.CoinBean_
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.new_version.fragment.ContractFragment
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.utils.ObjectBox
import com.belnotix.fine.utils.SubscribeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * The coins kept on the device, and the exchange's contracts from its public information with the one chosen.
 */
class CoinManager private constructor() {
    companion object {
        /**
         * The MMKV key under which the chosen contract's id is stored.
         */
        private const val CONTRACT_ID = "contract_id"

        /** The coin of that name (e.g. "BTC"), or null when it is not kept (or the box store is not open). */
        @JvmStatic
        fun getCoinBean(name: String): CoinBean? = if (!ObjectBox.isOpen) null else
            ObjectBox.boxStore.boxFor(CoinBean::class.java).query(CoinBean_.name.equal(name)).build().findFirst()

        /** The contracts by pair ("BTC/USD"), each pair's in the exchange's order, as the public information last gave them. */
        @JvmStatic
        val contracts: LinkedHashMap<String, ArrayList<ContractBean>>
            get() = parseContracts(MMKV.defaultMMKV().decodeString(PublicInfoManager.CONTRACT))

        /**
         * Null or empty text, or a null result from Gson, gives an empty map instead of null.
         */
        private fun parseContracts(json: String?): LinkedHashMap<String, ArrayList<ContractBean>> =
            json?.takeIf { it.isNotEmpty() }?.let {
                // The TypeToken keeps the generic types, so the map is a LinkedHashMap of
                // ArrayLists of ContractBean and keeps the stored order.
                Gson().fromJson<LinkedHashMap<String, ArrayList<ContractBean>>>(
                    it, object : TypeToken<LinkedHashMap<String, ArrayList<ContractBean>>>() {}.type)
            } ?: LinkedHashMap()

        /** Every contract as last parsed for readContract, with the text it was parsed from. */
        private var readContracts: Pair<String?, List<ContractBean>>? = null

        /** The contract of that id for lookups that hand no bean out: parsed again only once the public information's text changes. */
        private fun readContract(contractId: Int): ContractBean? {
            // The stored text is read on every call; only the parse is reused.
            val json = MMKV.defaultMMKV().decodeString(PublicInfoManager.CONTRACT)
            // The cached list is reused only while the stored text equals the text it was parsed
            // from; any change, including to or from null, parses again.
            val list = readContracts?.takeIf { it.first == json }?.second
                ?: parseContracts(json).values.flatten().also { readContracts = json to it }
            // Null when no contract has that id.
            return list.firstOrNull { it.id == contractId }
        }

        /** Every contract, pair by pair. */
        @JvmStatic
        fun getContractList(): ArrayList<ContractBean> = ArrayList(contracts.values.flatten())

        /**
         * Parses afresh on every call, so the returned bean can be changed (as lastSymbol is)
         * without touching readContract's shared list.
         */
        @JvmStatic
        fun getContractBean(contractId: Int): ContractBean? = getContractList().firstOrNull { it.id == contractId }

        /** The contract chosen last (the first one before any), told the symbol a screen showed before it. */
        @JvmStatic
        fun getContractBean(lastSymbol: String = ""): ContractBean? =
            getContractBean(getCurrentContractId())?.also { it.lastSymbol = lastSymbol }

        /**
         * Before any choice, this is the first contract's id, or 0 when there are none. A stored
         * id may no longer be listed, and getContractBean then returns null.
         */
        @JvmStatic
        fun getCurrentContractId(): Int =
            MMKV.defaultMMKV().decodeInt(CONTRACT_ID, getContractList().firstOrNull()?.id ?: 0)

        /** Makes the contract the chosen one; with post, the contract tab follows it (on the main thread). */
        @JvmStatic
        fun select(contractId: Int, post: Boolean) {
            // Stored even when no contract has that id.
            MMKV.defaultMMKV().encode(CONTRACT_ID, contractId)
            // The value is assigned directly, so this needs the main thread; with post false only
            // the stored id changes.
            if (post) ContractFragment.liveData4Contract.value = getContractBean(contractId)
        }

        /** The type's name ("Quarter"), with the settle day ("0326") but for perpetual contracts. */
        @JvmStatic
        fun getContractName(context: Context, contractType: Int?, settleTime: String?): String {
            // Any type outside 1 to 4, including 0 and null, gets the perpetual name.
            val name = context.getString(
                when (contractType) {
                    1 -> R.string.contract_text_currentWeek
                    2 -> R.string.contract_text_nextWeek
                    3 -> R.string.noun_date_month
                    4 -> R.string.noun_date_quarter
                    else -> R.string.contract_text_perpetual
                }
            )
            // Takes the text before the space and splits it on "-"; the month and day parts are
            // then joined as MMdd.
            val day = settleTime?.substringBefore(" ")?.split("-")
            // Type 0, a missing settle time or one with fewer than three parts gives the bare
            // name. A null type still gets the day when the settle time splits.
            return if (contractType == 0 || day == null || day.size < 3) name else "$name ${day[1]}${day[2]}"
        }

        /** The name of the contract's type and settle day. */
        @JvmStatic
        fun getContractType(context: Context, contractId: Int?): String =
            readContract(contractId ?: 0).let { getContractName(context, it?.contractType, it?.settleTime) }

        /** Whether the lever is set per contract (adjusted on its positions); else each position keeps its own. */
        @JvmStatic
        fun isContractMode(): Boolean = MMKV.defaultMMKV().decodeInt(PublicInfoManager.CONTRACT_MODE, 0) == 1

        /** The levers the contract offers ("5", "10", ...). */
        @JvmStatic
        fun getLevers(contractId: Int): ArrayList<String> =
            ArrayList(readContract(contractId)?.levers?.split(",")?.filter { it.isNotEmpty() } ?: emptyList())

        /**
         * Empty means no ticker is followed, and onMessage then drops every message.
         */
        private var tickerSymbol = ""
        /**
         * Four decimals are used when the contract gives no precision.
         */
        private var tickerPrecision = 4

        /** Hands the followed contract's last price, with its change for the colour, to the contract tab. */
        private val tickerCallback = object : SocketCallback(105) {
            override fun onMessage(message: String) {
                // Messages arriving after the last unsubscribe are dropped.
                if (tickerSymbol.isEmpty()) return
                // Text that is not JSON is ignored rather than thrown out of the callback.
                val json = try {
                    JSONObject(message)
                } catch (e: Exception) {
                    return
                }
                // A null result stops here, so nothing is posted.
                val tick = SubscribeUtils.tick24(json, message, tickerSymbol) ?: return
                // A one-entry map: the close cut to the precision is the key, and its change is
                // the value.
                val price = hashMapOf(DecimalUtil.cutValueByPrecision(tick.close, tickerPrecision) to tick.rose)
                // Posted to the main looper, where the LiveData value may be set.
                Handler(Looper.getMainLooper()).post { ContractFragment.liveData4ClosePrice.value = price }
            }
        }

        /** Follows the contract's 24h ticker on the shared market socket, leaving the one followed before (isSub false: none). */
        @JvmStatic
        fun updateSubscribe(contractId: Int?, isSub: Boolean) {
            val client = SocketManager.getSocketClient()
            // Unsubscribes the previous symbol first, so at most one ticker stays followed.
            if (tickerSymbol.isNotEmpty()) client.setMsg(SubscribeUtils.request24Info(tickerSymbol, false))
            // With isSub false, the symbol becomes empty and the call only unsubscribes.
            val contract = if (isSub) getContractBean(contractId ?: 0) else null
            // A contract that is not found, or has no symbol, leaves it empty.
            tickerSymbol = contract?.symbol?.toLowerCase() ?: ""
            tickerPrecision = contract?.pricePrecision ?: 4
            // Nothing new is followed when no symbol was found.
            if (tickerSymbol.isEmpty()) return
            // The callback is set before the request goes out, so the first reply has somewhere to
            // go.
            client.setSocketCallback(tickerCallback)
            client.setMsg(SubscribeUtils.request24Info(tickerSymbol))
        }
    }
}
