// Part of the stand-in for the exchange's servers (they can't be had here): the community, held in memory.
// The activity centre (seed.json's "community" activities, each under way until its end); computing power: a
// landing record for each day the user signed in and an invitation record for each invitee whose real name is
// verified, each lasting the seed's days; the invitations (Accounts' users registered with the user's code, and
// those they invited in turn); red packets sent and taken, paid from and to the spot balances of Funds; the user's
// messages, made from the sign-ins, deposits and withdrawals, read once the mail is opened; the exchange's notices.
package standin.exchange

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class Community(private val accounts: Accounts, private val funds: Funds, private val data: Data) {
    class Activity(val title: String, val subTitle: String, val image: String, val httpUrl: String, val nativeUrl: String, val end: Long)

    /**
     * Power rules: each day signed in earns landingRate, each verified invitee invitationRate, for days days; a
     * power earns profitPerPower profitCoin a day; the account's pages (landing, trading, holding); whether a note
     * explains the team (teamNote 1) and the names of the two invitation levels.
     */
    class Power(
        val landingTitle: String, val landingRate: String, val invitationTitle: String, val invitationRate: String,
        val days: Int, val profitPerPower: String, val profitCoin: String, val pages: List<String>, val teamNote: Int,
        val levels: List<String>
    )

    class Notice(val title: String, val content: String, val notice: Boolean)
    class MessageType(val tid: Int, val title: String)
    class Data(val activities: List<Activity>, val power: Power, val messageTypes: List<MessageType>, val notices: List<Notice>)

    class PowerRecord(val title: String, val rate: BigDecimal, val ctime: Long, val prescription: Int)
    class Message(val messageType: Int, val ctime: Long, val messageContent: String)

    /** A red packet: its shares are equal (type 0) or random; taken shares until all are or the day is over. */
    class Packet(
        val sn: String, val sender: Long, val coin: String, val amount: BigDecimal, val count: Int, val type: Int,
        val tip: String, val time: Long
    ) {
        val shares = CopyOnWriteArrayList<Share>()
        var refunded = false
    }

    class Share(val user: Long, val amount: BigDecimal, val time: Long)

    private val packets = ConcurrentHashMap<String, Packet>()
    /** When each user last opened the mail: messages up to then are read. */
    private val readUntil = ConcurrentHashMap<Long, Long>()

    /** A page of the activities, each under way (1) until its end, then over (2). */
    fun center(page: Int, size: Int): Map<String, Any> {
        val now = System.currentTimeMillis()
        val rows = data.activities.map {
            mapOf("title" to it.title, "subTitle" to it.subTitle, "image" to it.image, "httpUrl" to it.httpUrl,
                "nativeUrl" to it.nativeUrl, "status" to if (now < it.end) 1 else 2)
        }
        return mapOf("list" to rows.page(page, size), "total" to rows.size)
    }

    /** The user's invitees, the latest registered first (ids go up as users register). */
    private fun invitees(user: Accounts.User) = accounts.invitees(user).sortedByDescending { it.id }

    /** The user's power records, the latest first: a landing one per day signed in, one per verified invitee. */
    fun powerRecords(user: Accounts.User): List<PowerRecord> {
        val landings = user.logins.groupBy { it / DAY }.values.map {
            PowerRecord(data.power.landingTitle, BigDecimal(data.power.landingRate), it.minOrNull()!!, data.power.days)
        }
        val invitations = invitees(user).filter { it.authLevel == 1 }.map {
            PowerRecord(data.power.invitationTitle, BigDecimal(data.power.invitationRate), it.registerTime, data.power.days)
        }
        return (landings + invitations).sortedByDescending { it.ctime }
    }

    private fun PowerRecord.lastsAt(time: Long) = time >= ctime && time < ctime + prescription * DAY

    fun records(user: Accounts.User, page: Int, size: Int): Map<String, Any> {
        val now = System.currentTimeMillis()
        val rows = powerRecords(user).map {
            mapOf("title" to it.title, "rate" to it.rate.toPlainString(), "status" to if (it.lastsAt(now)) 1 else 2,
                "ctime" to it.ctime, "prescription" to it.prescription.toString())
        }
        return mapOf("list" to rows.page(page, size), "total" to rows.size)
    }

    /** The power under way now, that gained yesterday and yesterday's income from the power under way then. */
    fun account(user: Accounts.User): Map<String, Any> {
        val records = powerRecords(user)
        val now = System.currentTimeMillis()
        val yesterday = (now / DAY - 1) * DAY
        val available = records.filter { it.lastsAt(now) }.sumOf { it.rate }
        val gained = records.filter { it.ctime in yesterday until yesterday + DAY }.sumOf { it.rate }
        val income = records.filter { it.lastsAt(yesterday + DAY - 1) }.sumOf { it.rate } * BigDecimal(data.power.profitPerPower)
        return mapOf(
            "availableRate" to available.toPlainString(), "yesterdayGetRate" to gained.toPlainString(),
            "yesterdayProfit" to "${income.stripTrailingZeros().toPlainString()} ${data.power.profitCoin}",
            "activityList" to data.power.pages.map { mapOf("home" to it) }
        )
    }

    /** The power the user's verified invitees earn, and the invitees of each level (direct, then theirs). */
    fun inviteInfo(user: Accounts.User): Map<String, Any> {
        val direct = invitees(user)
        val team = direct.flatMap { invitees(it) }
        val awarded = BigDecimal(data.power.invitationRate) * BigDecimal(direct.count { it.authLevel == 1 })
        return mapOf(
            "awarded" to awarded.toPlainString(), "isCreateNote" to data.power.teamNote,
            "list" to listOf(direct, team).mapIndexed { level, users ->
                mapOf("title" to data.power.levels[level], "total" to users.size, "validTotal" to users.count { it.authLevel == 1 })
            }
        )
    }

    /** A page of the people the user invited, the latest first; one counts (available 1) once verified. */
    fun inviteRecords(user: Accounts.User, page: Int, size: Int): Map<String, Any> {
        val rows = invitees(user).map {
            mapOf("available" to it.authLevel, "email" to it.email, "invitationTime" to it.registerTime,
                "mobileNumber" to it.mobileNumber, "uid" to it.id)
        }
        return mapOf("list" to rows.page(page, size), "total" to rows.size)
    }

    /** Sends a red packet of amount coin in count shares, paid from the sender's spot balance. */
    fun send(sender: Long, coin: String, amount: String, count: Int, type: Int, tip: String, time: Long = System.currentTimeMillis()): Packet {
        val value = amount.toBigDecimalOrNull()
        if (value == null || value.signum() <= 0 || count <= 0) throw Accounts.Refused(Accounts.PARAM_ERROR, "amount or count is wrong")
        synchronized(funds) {
            val slot = funds.slot(sender, Funds.NORMAL, coin)
            if (slot[0] < value) throw Accounts.Refused(Funds.BALANCE_LOW, "balance is not enough")
            slot[0] -= value
        }
        val packet = Packet(randomId(), sender, coin.uppercase(), value, count, type, tip, time)
        packets[packet.sn] = packet
        return packet
    }

    /** 1 open, 2 all taken, 3 expired (a day after it was sent; what is left goes back to the sender). */
    private fun status(packet: Packet): Int = synchronized(packet) {
        when {
            packet.shares.size == packet.count -> 2
            System.currentTimeMillis() < packet.time + DAY -> 1
            else -> {
                if (!packet.refunded) {
                    synchronized(funds) { funds.slot(packet.sender, Funds.NORMAL, packet.coin)[0] += left(packet) }
                    packet.refunded = true
                }
                3
            }
        }
    }

    private fun left(packet: Packet) = packet.amount - packet.shares.sumOf { it.amount }

    /** The user takes a share of an open packet, once: equal, or random (the last takes what is left). */
    fun take(user: Long, sn: String): Share {
        val packet = packets[sn] ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such red packet")
        return synchronized(packet) {
            if (status(packet) != 1) throw Accounts.Refused(PACKET_CLOSED, "the red packet is closed")
            if (packet.shares.any { it.user == user }) throw Accounts.Refused(PACKET_CLOSED, "a share is taken already")
            val remaining = packet.count - packet.shares.size
            val left = left(packet)
            val amount = when {
                remaining == 1 -> left
                packet.type == 0 -> packet.amount.divide(BigDecimal(packet.count), 8, RoundingMode.DOWN)
                else -> (left.divide(BigDecimal(remaining), 8, RoundingMode.DOWN) * BigDecimal(Random.nextDouble(0.1, 1.9)))
                    .setScale(8, RoundingMode.DOWN)
            }
            val share = Share(user, amount, System.currentTimeMillis())
            packet.shares.add(share)
            synchronized(funds) { funds.slot(user, Funds.NORMAL, packet.coin)[0] += amount }
            share
        }
    }

    /** A packet as the one asking sees it (their own share when they took one), the shares the latest first. */
    fun detail(token: String, sn: String): Map<String, Any?> {
        val packet = packets[sn] ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such red packet")
        val me = runCatching { accounts.user(token).id }.getOrNull()
        val status = status(packet)
        val lucky = if (status == 2 && packet.type != 0) packet.shares.maxByOrNull { it.amount } else null
        fun name(user: Accounts.User) = user.nickName.ifEmpty { user.mobileNumber.ifEmpty { user.email } }
        return mapOf(
            "nickName" to name(accounts.byId(packet.sender)), "coinSymbol" to packet.coin, "amount" to plain(packet.amount),
            "count" to packet.count, "getAmount" to plain(packet.amount - left(packet)), "getCount" to packet.shares.size,
            "myAmount" to plain(packet.shares.firstOrNull { it.user == me }?.amount ?: BigDecimal.ZERO), "status" to status,
            "tip" to packet.tip, "background" to "", "url" to PACKET_LINK + packet.sn,
            "mapList" to packet.shares.reversed().map {
                val taker = accounts.byId(it.user)
                mapOf("nickName" to name(taker), "ctime" to it.time, "amount" to plain(it.amount), "coinSymbol" to packet.coin,
                    "isNew" to if (taker.registerTime >= packet.time) 1 else 0, "isLucky" to if (it === lucky) 1 else 0)
            }
        )
    }

    private fun plain(value: BigDecimal) = value.stripTrailingZeros().toPlainString()

    /** The user's messages of a type (0 all), the latest first, with the types to filter by. */
    fun messages(user: Accounts.User, type: Int): Map<String, Any> {
        val list = made(user).filter { type == 0 || it.messageType == type }
        return mapOf("userMessageList" to list, "typeList" to data.messageTypes)
    }

    private fun made(user: Accounts.User): List<Message> {
        val signIns = user.logins.map { Message(SECURITY, it, "Signed in") }
        val moves = funds.records.filter { it.userId == user.id && (it.scene == Funds.DEPOSIT || it.scene == Funds.WITHDRAW) }.map {
            val kind = if (it.scene == Funds.DEPOSIT) "Deposit" else "Withdrawal"
            Message(FUNDS, it.createdAt, "$kind of ${plain(it.amount)} ${it.coin}")
        }
        return (signIns + moves).sortedByDescending { it.ctime }
    }

    /** Marks the user's messages read. */
    fun read(user: Accounts.User) {
        readUntil[user.id] = System.currentTimeMillis()
    }

    /** How many of the user's messages came after they last opened the mail. */
    fun unread(user: Accounts.User): Int = made(user).count { it.ctime > (readUntil[user.id] ?: 0L) }

    /** A page of the notices (notice) or of the announcements, their titles and texts. */
    fun notices(notice: Boolean, page: Int, size: Int): List<Map<String, String>> =
        data.notices.filter { it.notice == notice }.page(page, size).map { mapOf("title" to it.title, "content" to it.content) }

    companion object {
        const val DAY = 86_400_000L
        const val SECURITY = 3
        const val FUNDS = 2
        const val PACKET_CLOSED = "10040"
        const val PACKET_LINK = "https://fine.example/redpacket?sn="
    }
}
