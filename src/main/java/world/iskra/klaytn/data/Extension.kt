/*
 * Extension helpers on Caver that wrap a contract address as a KIP-7 or KIP-17 object and fetch
 * event logs matching a filter.
 */
package world.iskra.klaytn.data

import com.klaytn.caver.Caver
import com.klaytn.caver.kct.kip17.KIP17
import com.klaytn.caver.kct.kip7.KIP7
import com.klaytn.caver.methods.request.KlayLogFilter
import com.klaytn.caver.methods.response.KlayLogs

fun Caver.getKip7(contractAddress: String): KIP7 = kct.kip7.create(contractAddress)

fun Caver.getKip17(contractAddress: String): KIP17 = kct.kip17.create(contractAddress)

fun Caver.getEventLogs(filter: KlayLogFilter): KlayLogs {
    // Sends the getLogs request synchronously and blocks until the node replies.
    return rpc.klay.getLogs(filter).send()
}
