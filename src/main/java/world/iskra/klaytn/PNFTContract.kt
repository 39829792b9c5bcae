/*
 * Reads state of the PNFT token contract. Each getter calls one contract method by name through
 * the inherited call and casts the first decoded output to its Kotlin type. A different decoded
 * type throws ClassCastException.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import java.math.BigInteger
import world.iskra.klaytn.data.PNFTSupplyType

internal class PNFTContract(caver: Caver, contractAddress: String, abi: String) :
    KIP17Contract(caver, contractAddress, abi) {
    companion object {
        const val METHOD_GET_MINTER = "minters"
        const val METHOD_GET_SUPPLY = "supplyForType"
        const val METHOD_GET_STAKING = "stakingPool"
        const val METHOD_GET_BASE_URI = "baseURI"
        const val METHOD_IS_PAUSED = "paused"
        const val METHOD_APPROVE_AND_CALL = "approveAndCall"
        const val METHOD_APPROVE_BATCH_AND_CALL = "approveBatchAndCall"
        const val METHOD_SET_STAKING_POOL = "setStakingPool"
    }

    /**
     * The supply type is sent as its enum ordinal, so the declaration order of PNFTSupplyType must
     * match the contract's numbering; for example, the second constant is sent as 1.
     */
    @Suppress("UNCHECKED_CAST")
    fun getMinter(supplyType: PNFTSupplyType): String =
        call(METHOD_GET_MINTER, listOf(supplyType.ordinal))[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun getSupply(supplyType: PNFTSupplyType): BigInteger =
        call(METHOD_GET_SUPPLY, listOf(supplyType.ordinal))[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getStakingPool(): String =
        call(METHOD_GET_STAKING, emptyList())[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun getBaseURI(): String =
        call(METHOD_GET_BASE_URI, emptyList())[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun isPaused(): Boolean =
        call(METHOD_IS_PAUSED, emptyList())[0].value as Boolean
}
