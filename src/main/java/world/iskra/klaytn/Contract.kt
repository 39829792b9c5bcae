/*
 * Wraps one deployed contract, given by address and ABI, for read calls and event-log queries
 * through caver. Named calls resolve a ContractMethod from the lazily built caver contract and
 * return its decoded outputs, which subclasses cast. Event queries build a KlayLogFilter for this
 * address and pass it to the caver getEventLogs extension.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import com.klaytn.caver.abi.ABI
import com.klaytn.caver.abi.datatypes.Type
import com.klaytn.caver.contract.ContractEvent
import com.klaytn.caver.contract.ContractMethod
import com.klaytn.caver.methods.request.KlayLogFilter
import com.klaytn.caver.methods.response.KlayLogs
import org.web3j.protocol.core.DefaultBlockParameter
import world.iskra.klaytn.data.FilterTopic
import world.iskra.klaytn.data.getEventLogs
import com.klaytn.caver.contract.Contract as CaverContract

internal open class Contract(
    val caver: Caver,
    val contractAddress: String,
    abi: String
) {
    companion object {
        const val ZERO_ADDRESS = "0x0000000000000000000000000000000000000000"
    }

    /**
     * Built on first access, so any failure from parsing the ABI shows up at the first call rather
     * than at construction.
     */
    val contract by lazy {
        CaverContract.create(caver, abi, contractAddress)
    }

    fun getMethod(methodName: String): ContractMethod = contract.getMethod(methodName)

    fun call(methodName: String, arguments: List<Any>): List<Type<Any>> =
        getMethod(methodName).call(arguments)

    fun getEvent(eventName: String): ContractEvent =
        contract.getEvent(eventName)

    fun getEventSignature(eventName: String): String =
        getEventSignature(getEvent(eventName))

    fun getEventSignature(contractEvent: ContractEvent): String =
        ABI.encodeEventSignature(contractEvent)

    fun getEventLogs(
        fromBlock: DefaultBlockParameter,
        toBlock: DefaultBlockParameter,
        eventName: String,
        vararg optionalFilterTopics: FilterTopic
    ): KlayLogs {
        return getEventLogs(
            KlayLogFilter(
                fromBlock,
                toBlock,
                contractAddress,
                null
            ).apply {
                // Topic position 0 is always the event signature. Each optional topic fills the
                // next position in argument order: a SingleTopic matches one value and a ListTopic
                // matches any of several. For example, (SingleTopic a, ListTopic [b, c]) gives
                // [signature, a, [b, c]].
                addSingleTopic(getEventSignature(eventName))
                for (topic in optionalFilterTopics)
                    when (topic) {
                        is FilterTopic.SingleTopic -> addSingleTopic(topic.toAbiEncode())
                        is FilterTopic.ListTopic -> addOptionalTopics(*topic.topics.map { it.toAbiEncode() }.toTypedArray())
                    }
            }
        )
    }

    fun getEventLogs(filter: KlayLogFilter): KlayLogs =
        caver.getEventLogs(filter)
}
