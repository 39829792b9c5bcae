/*
 * Reads state of the PNFT sale contract. Every getter calls one view method by name through
 * Contract.call with zero or one argument, takes element 0 of the decoded outputs and casts it. An
 * empty output list throws IndexOutOfBoundsException, and a differently typed output throws
 * ClassCastException. Arguments go to caver unchanged, and their encoding follows each method's
 * ABI types.
 */
package world.iskra.klaytn

import com.klaytn.caver.Caver
import java.math.BigInteger

internal class PNFTSaleContract(caver: Caver, contractAddress: String, abi: String) :
    Contract(caver, contractAddress, abi) {
    /**
     * Method names must match the ABI exactly, since each getter looks its method up by this
     * string through getMethod.
     */
    companion object {
        const val METHOD_GET_PRICE = "getPriceUSD"
        const val METHOD_GET_TOTAL_SOLD = "totalSold"
        const val METHOD_GET_AMOUNT = "amount"
        const val METHOD_GET_NFT_CONTRACT_ADDRESS = "nft"
        const val METHOD_GET_NFT_STAKING_CONTRACT_ADDRESS = "nftStaking"
        const val METHOD_GET_PER_UNIT = "perUnit"
        const val METHOD_GET_INITIAL_PRICE = "initialPriceUSD"
        const val METHOD_GET_RISING_PRICE = "risingUSD"
        const val METHOD_GET_PURCHASE_COUNT = "purchase"
        const val METHOD_IS_SIGNER = "signers"
        const val METHOD_GET_BUYER = "buyers"
        const val METHOD_GET_TOKEN_ID_BY_TICKET_ID = "usedTicketId"
        const val METHOD_REGISTER_SIGNER = "registerSigner"
        const val METHOD_OPEN_SALE_PHASE = "openSalePhase"
        const val METHOD_BUY_WITH_KLAY = "buyPioneerNFTWithKlay"
        const val METHOD_SALE_PHASE_LIVE = "salePhaseLive"
        const val METHOD_SALE_PHASE_ORDER = "salePhaseOrder"
        const val METHOD_SALE_PHASE_AMOUNT = "salePhaseAmount"
        const val METHOD_SALE_CURRENCY_ARRAY = "salePhaseCurrencyArray"
        const val METHOD_SALE_CURRENCY = "salePhaseCurrency"
        const val KLAY_COIN_ADDRESS = "0x0D78Acf75Cd09E00D2013b700bd048F62a8B2EA3"
    }

    @Suppress("UNCHECKED_CAST")
    fun totalSold(): BigInteger =
        call(METHOD_GET_TOTAL_SOLD, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getPrice(): BigInteger =
        call(METHOD_GET_PRICE, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun amount(): BigInteger =
        call(METHOD_GET_AMOUNT, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getNftAddress(): String =
        call(METHOD_GET_NFT_CONTRACT_ADDRESS, emptyList())[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun getNftStakingAddress(): String =
        call(METHOD_GET_NFT_STAKING_CONTRACT_ADDRESS, emptyList())[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun getPerUnit(): BigInteger =
        call(METHOD_GET_PER_UNIT, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getInitialPrice(): BigInteger =
        call(METHOD_GET_INITIAL_PRICE, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getRisingPrice(): BigInteger =
        call(METHOD_GET_RISING_PRICE, emptyList())[0].value as BigInteger

    /**
     * Per-address getters pass the address string as given, and its format is not checked before
     * the call.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPurchaseCount(address: String): BigInteger =
        call(METHOD_GET_PURCHASE_COUNT, listOf(address))[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun isSigner(address: String): Boolean =
        call(METHOD_IS_SIGNER, listOf(address))[0].value as Boolean

    /**
     * Token and ticket ids are passed as BigInteger, which covers values beyond the Long range
     * that on-chain integer ids may take.
     */
    @Suppress("UNCHECKED_CAST")
    fun getBuyer(tokenId: BigInteger): String =
        call(METHOD_GET_BUYER, listOf(tokenId))[0].value as String

    @Suppress("UNCHECKED_CAST")
    fun getTokenIdByTicketId(ticketId: BigInteger): BigInteger =
        call(METHOD_GET_TOKEN_ID_BY_TICKET_ID, listOf(ticketId))[0].value as BigInteger

    /**
     * True when the contract's salePhaseLive getter returns true. Phase order and amount come from
     * separate calls, so the three values may come from different blocks if state changes between
     * them.
     */
    @Suppress("UNCHECKED_CAST")
    fun isOnSale(): Boolean =
        call(METHOD_SALE_PHASE_LIVE, emptyList())[0].value as Boolean

    @Suppress("UNCHECKED_CAST")
    fun getSalePhaseOrder(): BigInteger =
        call(METHOD_SALE_PHASE_ORDER, emptyList())[0].value as BigInteger

    @Suppress("UNCHECKED_CAST")
    fun getSalePhaseAmount(): BigInteger =
        call(METHOD_SALE_PHASE_AMOUNT, emptyList())[0].value as BigInteger

    /**
     * Reads element index of the contract's currency array; the index is not range-checked here,
     * so bounds are left to the contract.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSaleCurrency(index: BigInteger): String =
        call(METHOD_SALE_CURRENCY_ARRAY, listOf(index))[0].value as String

    /**
     * Unlike getSaleCurrency, this looks a currency up by address in salePhaseCurrency rather than
     * by position.
     */
    @Suppress("UNCHECKED_CAST")
    fun isSalePhaseCurrency(address: String): Boolean =
        call(METHOD_SALE_CURRENCY, listOf(address))[0].value as Boolean
}
