/*
 * Models event log filter topics as either one typed value or a list of typed values.
 */
package world.iskra.klaytn.data

import com.klaytn.caver.abi.ABI
import org.web3j.utils.Numeric

sealed class FilterTopic {
    data class SingleTopic(val solidityType: String, val value: String) : FilterTopic() {
        /**
         * ABI-encodes the value as its Solidity type and adds a 0x prefix.
         */
        fun toAbiEncode(): String = ABI.encodeParameter(solidityType, value).let { Numeric.prependHexPrefix(it) }
    }

    data class ListTopic(val topics: List<SingleTopic>) : FilterTopic()
}
